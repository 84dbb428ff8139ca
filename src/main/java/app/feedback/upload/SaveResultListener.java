/*
 * An OnSelectListener that holds the PhotoSaver it was created with.
 */
package app.feedback.upload;

import app.ui.dialog.select.OnSelectListener;

public class SaveResultListener implements OnSelectListener {

    public final PhotoSaver saver;

    public SaveResultListener(PhotoSaver saver, String title, String message) {
        this.saver = saver;
    }

}
