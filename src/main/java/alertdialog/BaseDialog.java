/*
 * Builds a title-less dialog with a transparent window background from a layout resource, applying
 * the cancel flags carried by DialogOptions. After setting the content view it acts as a
 * LoadingDialog: it stores the tip_progress view in that dialog's progressView, makes it visible
 * and sets tv_tip to the loading string.
 */
package alertdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

import java.util.Objects;

//定义 dialog 弹窗

public abstract class BaseDialog<E> extends Dialog {
    /**
     * Null when the dialog was built from a non-Activity context.
     */
    public Activity activity;

    public BaseDialog(Context context, Integer viewResourceId, E options) {
        super(context);

        activity = context instanceof Activity ? (Activity) context : null;

        if (options instanceof DialogOptions) {
            this.setCancelable(((DialogOptions) options).cancelable);
            this.setCanceledOnTouchOutside(((DialogOptions) options).canceledOnTouchOutside);
        }

        // requestFeature has to precede setContentView; Android rejects feature requests once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        View contentView = LayoutInflater.from(context).inflate(viewResourceId, null);
        setContentView(contentView);

        // Only LoadingDialog works as a subclass, and options must be ProgressDialogOptions;
        // anything else fails these casts.
        LoadingDialog dialog = (LoadingDialog) this;
        LoadingDialog.ProgressDialogOptions progressDialogOptions = (LoadingDialog.ProgressDialogOptions) options;

        View progressView = contentView.findViewById(R.id.tip_progress);
        dialog.progressView = progressView;
        dialog.progressView.setVisibility(View.VISIBLE);
        // Looked up through the dialog, which works only because setContentView has already run.
        TextView tvTip = dialog.findViewById(R.id.tv_tip);
        tvTip.setText(dialog.getContext().getResources().getString(R.string.hd_loading));
        Objects.requireNonNull(progressDialogOptions);
        if (!TextUtils.isEmpty(null))
            tvTip.setText(null);


    }

    /**
     * Defaults allow closing by back and outside taps; LoadingDialog options turn both off.
     */
    public static class DialogOptions {
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
    }
}
