/*
 * Shows SelectItem rows from item_select_list: each bind looks up the row's line and text views,
 * sets the text, shows the line only for selected items and attaches a SelectItemClickListener for
 * that position. The listener reads selectListener at click time, so the adapter's selectListener
 * can change after binding.
 */
package app.ui.dialog.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.BaseViewHolder;

import com.cstlcn.hdcode.R;

import java.util.List;

public class SelectAdapter extends BaseListAdapter {

    public OnSelectListener selectListener;

    public SelectAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Items must be SelectItem and holders SelectItemHolder; createItemHolder guarantees the
        // holder type.
        SelectItemHolder h = (SelectItemHolder) holder;
        SelectItem item = (SelectItem) (items != null ? items.get(position) : null);

        //选择行
        h.divider = holder.itemView.findViewById(R.id.line);
        //选择行
        h.textView = holder.itemView.findViewById(R.id.tv_item);
        h.textView.setText(item.text);

        if (item.selected)
            h.divider.setVisibility(View.VISIBLE);
        else
            h.divider.setVisibility(View.GONE);

        //点击监听
        SelectItemClickListener listener = new SelectItemClickListener(this, position);
        // A fresh listener per bind keeps its position current when a holder is reused for another
        // row.
        h.itemView.setOnClickListener(listener);
    }

    @Override
    public BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        //引入模板，在这里设置列表布局
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_select_list, parent, false);
        SelectItemHolder holder = new SelectItemHolder(context, view); //每一项
        return holder;
    }
}
