/*
 * Check with no logic of its own; the dispatcher uses it to post screen-result toasts.
 */
package app.check;

import android.content.Context;

public class ScreenCheck extends CheckBase {

    public ScreenCheck(Context context) {
        super(context);
    }
}
