/*
 * Callback that receives an activity result code and its returned Intent.
 */
package app.activityresult;

import android.content.Intent;

public interface ActivityResultListener {
    void deliverResult(int i, Intent intent);
}
