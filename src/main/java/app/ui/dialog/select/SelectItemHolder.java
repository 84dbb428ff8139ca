/*
 * Holds a selection row's divider and text views, which SelectAdapter fills on bind; both are null
 * before the first bind.
 */
package app.ui.dialog.select;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.adapter.BaseViewHolder;

public class SelectItemHolder extends BaseViewHolder<SelectItem> {
    public View divider;
    public TextView textView;

    public SelectItemHolder(@NonNull Context context, @NonNull View itemView) {
        super(context, itemView);
    }
}
