/*
 * Binds a list of PhoneBrandData to item_phone_brand rows in a RecyclerView. Each row shows the
 * brand and model text, or only the empty text for an item whose isEmpty is true. The adapter
 * keeps a reference to the caller's list, so the row count and contents follow that list.
 */
package app.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cstlcn.hdcode.R;

import java.util.ArrayList;

import phonebrand.PhoneBrandData;

/**
 * One row per model with its brand; a row flagged isEmpty shows the "no result" text instead.
 */
public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandHolder> {
    private final Context context;
    private final ArrayList<PhoneBrandData> items;

    public BrandAdapter(Context context, ArrayList<PhoneBrandData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(BrandHolder holder, int position) {
        PhoneBrandData item = items.get(position);
        // The text is set even for empty-flagged items, although it is hidden just below.
        holder.brand.setText(item.getBrand());
        holder.model.setText(item.getBrandType());
        // All three visibilities are set on every bind because holders are recycled. Without this,
        // a holder that last showed an empty row would keep brand and model hidden for a normal
        // item.
        holder.brand.setVisibility(item.isEmpty() ? View.GONE : View.VISIBLE);
        holder.model.setVisibility(item.isEmpty() ? View.GONE : View.VISIBLE);
        holder.empty.setVisibility(item.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BrandHolder extends RecyclerView.ViewHolder {
        public final TextView brand;
        public final TextView model;
        public final TextView empty;

        /**
         * The three ids must exist in item_phone_brand. Otherwise findViewById returns null and
         * onBindViewHolder throws.
         */
        public BrandHolder(View itemView) {
            super(itemView);
            brand = itemView.findViewById(R.id.tv_brand);
            model = itemView.findViewById(R.id.tv_model);
            empty = itemView.findViewById(R.id.tv_empty);
        }
    }
}
