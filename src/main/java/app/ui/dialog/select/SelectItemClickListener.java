/*
 * Handles a row tap by position: with a listener set, it reads that position's text from the saver
 * history, starts the matching gallery or camera permission check, then dismisses the saver's
 * dialog.
 */
package app.ui.dialog.select;

import android.view.View;

import app.feedback.upload.SaveResultListener;

public class SelectItemClickListener implements View.OnClickListener {
    public final SelectAdapter adapter;

    public final int position;

    public SelectItemClickListener(SelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        OnSelectListener selectListener = adapter.selectListener;
        if (selectListener != null) {
            //按所点选项的文字打开相册或拍摄，然后关闭弹窗
            SaveResultListener resultListener = (SaveResultListener) selectListener;
            String text = resultListener.saver.history.get(position).text;
            if (text.equals("从相册选择")) {
                resultListener.saver.galleryPick.checkPermissions();
            } else if (text.equals("拍摄")) {
                resultListener.saver.cameraCapture.checkPermissions();
            }
            // Runs for any text, so unmatched rows just close the dialog.
            resultListener.saver.selectDialog.dismissIfShowing();
        }
    }
}
