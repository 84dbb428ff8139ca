package app.preview.gallery

import androidx.recyclerview.widget.RecyclerView

/**
 * Binds one preview page (holder, position, item) through the given function.
 */
class LambdaItemBinder<E>(val function: (RecyclerView.ViewHolder, Int, E) -> Unit) {
    fun bind(holder: RecyclerView.ViewHolder, position: Int, item: E) {
        function(holder, position, item)
    }
}
