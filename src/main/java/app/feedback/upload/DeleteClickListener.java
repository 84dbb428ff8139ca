/*
 * Handles a tap on a picture tile's delete icon by passing the tile's position, fixed when the
 * listener is built, to the adapter's picListener.
 */
package app.feedback.upload;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteClickListener implements View.OnClickListener {
    public final SelectPicAdapter owner;
    public final int position;

    @Override
    public final void onClick(View view) {
        SelectPicAdapter adapter = this.owner;
        int index = this.position;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        PicActionListener listener = adapter.picListener;
        // With no listener set on the adapter, the tap does nothing.
        if (listener != null) {
            listener.onPicRemove(index);
        }
    }

    public DeleteClickListener(SelectPicAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
