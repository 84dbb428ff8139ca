/*
 * Builds a bottom-sheet dialog from a layout resource, then hands itself to SelectDialog.bind, so
 * only SelectDialog instances given SelectDialogOptions pass the casts. BottomDialogOptions make
 * it cancelable by back and outside taps, and the layout becomes the content view before bind runs
 * so bind can find its views.
 */
package alertdialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import app.ui.dialog.select.SelectDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

public abstract class BaseBottomDialog<E> extends BottomSheetDialog {

    public BaseBottomDialog(Context context, Integer viewResourceId, E options) {
        super(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }

        if (options instanceof BottomDialogOptions) {
            Objects.requireNonNull((BottomDialogOptions) options);
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(true);
        }

        this.setContentView(LayoutInflater.from(this.getContext()).inflate(viewResourceId, null));

        ((SelectDialog) this).bind((SelectDialog.SelectDialogOptions) options);
    }

    /**
     * Dismisses only while shown, so repeated calls do nothing extra.
     */
    public void dismissIfShowing() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    public static class BottomDialogOptions {
    }
}
