/*
 * A modal progress dialog: its options turn off back and outside-tap cancelling, and BaseDialog's
 * constructor inflates the layout and fills progressView.
 */
package alertdialog;

import android.content.Context;
import android.view.View;

//进度条
public class LoadingDialog extends BaseDialog<LoadingDialog.ProgressDialogOptions> {
    public View progressView;

    public LoadingDialog(Context context, Integer viewResourceId, ProgressDialogOptions options) {
        super(context, viewResourceId, options);

    }

    public static class ProgressDialogOptions extends DialogOptions {
        public Context context;
    /**
     * Both flags false, so only a programmatic dismiss closes it.
     */
    public ProgressDialogOptions(Context context) {
        this.context = context;
        this.cancelable = false;
        this.canceledOnTouchOutside = false;
        }

    }

}
