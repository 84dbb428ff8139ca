/*
 * Sends a click on one SelectPicAdapter item to the adapter's item listener, passing the position
 * fixed at construction. If no listener is set, the click is ignored.
 */
package app.feedback.upload;

import android.view.View;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.OnItemClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomClickListener implements View.OnClickListener {
    public final SelectPicAdapter owner;
    public final int position;

    @Override
    public final void onClick(View v) {
        BaseListAdapter adapter = this.owner;
        int index = this.position;
        // Throws if the owner is null, before the listener field is read.
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        OnItemClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemClick(index);
        }
    }

    public ZoomClickListener(SelectPicAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
