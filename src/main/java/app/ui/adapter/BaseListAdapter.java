/*
 * Base RecyclerView adapter that holds the data list and context and delegates holder creation to
 * createItemHolder, leaving binding to subclasses.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<Data, Holder extends BaseViewHolder> extends RecyclerView.Adapter {
    public List<Data> items;
    public Context context;
    public OnItemClickListener listener;

    public BaseListAdapter(Context context, List<Data> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Called for every new holder; the returned Holder goes straight back to RecyclerView.
     */
    public abstract Holder createItemHolder(@NonNull ViewGroup parent, int viewType);
}
