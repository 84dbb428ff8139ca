/*
 * Row holder that keeps its context and row view; the itemView field shadows RecyclerView's own
 * but holds the same view.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<Data> extends RecyclerView.ViewHolder  {
    public Context context;
    public View itemView;

    public BaseViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
    }
}
