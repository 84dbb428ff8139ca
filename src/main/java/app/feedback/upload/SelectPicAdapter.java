/*
 * Binds SelectPicData items to item_select_pic tiles through BaseListAdapter. A picture item loads
 * its path with Glide and shows the delete icon; any other item shows the add tile and its
 * drawable. Each bind attaches new zoom and delete click listeners that carry the bound position,
 * and delete taps reach picListener.
 */
package app.feedback.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.cstlcn.hdcode.R;

import java.util.List;

/**
 * The feedback form's picture row: picture tiles with a delete icon, and the add-picture tile.
 * Each row view is tagged with its position.
 */
public class SelectPicAdapter extends BaseListAdapter<SelectPicData, SelectPicAdapter.PicHolder> {
    /**
     * This stays null until assigned, and DeleteClickListener ignores taps while it is null.
     */
    public PicActionListener picListener;

    public SelectPicAdapter(Context context, List<SelectPicData> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PicHolder h = (PicHolder) holder;
        SelectPicData item = items.get(position);
        h.itemView.setTag(position);
        // The listeners are rebuilt on every bind because each captures a fixed position. A
        // recycled tile rebound elsewhere therefore reports its new index, not the old one.
        h.itemView.setOnClickListener(new ZoomClickListener(this, position));
        h.deleteView.setOnClickListener(new DeleteClickListener(this, position));
        // The empty marker depends only on showEmpty, independent of whether the item is a picture
        // or the add tile.
        h.emptyView.setVisibility(item.showEmpty ? View.VISIBLE : View.GONE);
        if (item.isPic) {
            h.deleteView.setVisibility(View.VISIBLE);
            h.addView.setVisibility(View.GONE);
            Glide.with(context).load(item.path).into(h.imageView);
        } else {
            h.deleteView.setVisibility(View.GONE);
            h.addView.setVisibility(View.VISIBLE);
            // Clearing the Glide request first stops a load started for an earlier picture in this
            // recycled tile from later overwriting the add drawable.
            Glide.with(context).clear(h.imageView);
            h.imageView.setImageResource(R.drawable.feedback_add_bg);
        }
    }

    @Override
    public PicHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_pic, parent, false);
        // The context is passed to the holder because BaseViewHolder's constructor takes it along
        // with the view.
        return new PicHolder(context, view);
    }

    public static class PicHolder extends BaseViewHolder<SelectPicData> {
        public final ImageView imageView;
        public final View deleteView;
        public final View addView;
        public final View emptyView;

        public PicHolder(@NonNull Context context, @NonNull View itemView) {
            super(context, itemView);
            imageView = itemView.findViewById(R.id.img_pic);
            deleteView = itemView.findViewById(R.id.img_delete);
            addView = itemView.findViewById(R.id.tv_add);
            emptyView = itemView.findViewById(R.id.v_empty);
        }
    }
}
