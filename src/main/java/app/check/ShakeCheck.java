/*
 * Check with no logic of its own; the dispatcher uses its handler and context to post shake-result
 * toasts.
 */
package app.check;

import android.content.Context;

public class ShakeCheck extends CheckBase {

    public ShakeCheck(Context context) {
        super(context);
    }
}
