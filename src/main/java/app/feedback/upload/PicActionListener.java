package app.feedback.upload;

/**
 * Told when the delete icon of the picture at position is tapped.
 */
public interface PicActionListener {
    void onPicRemove(int position);
}
