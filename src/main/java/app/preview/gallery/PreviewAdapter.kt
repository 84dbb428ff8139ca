/*
 * Inflates item_preview_image pages and gives each one, with its item, to the optional binder. A
 * null data list counts as empty.
 */
package app.preview.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cstlcn.hdcode.R

/**
 * Pages of a full-screen preview, one zoomable image per item; binder fills each page.
 */
class PreviewAdapter<E>(val context: Context, val data: ArrayList<E>?) :
    RecyclerView.Adapter<PreviewAdapter<E>.PreviewHolder>() {
    /**
     * Pages bound while this is null are left as inflated.
     */
    var binder: LambdaItemBinder<E>? = null

    inner class PreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null if the layout has no img_preview; PreviewBindFunction then skips the page through
         * its safe call.
         */
        var image: PreviewImageView? = itemView.findViewById(R.id.img_preview)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewHolder {
        return PreviewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_image, parent, false))
    }

    override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
        // data is non-null whenever a position is bound, because getItemCount reports 0 for null.
        binder?.bind(holder, position, data!![position])
    }

    override fun getItemCount(): Int = data?.size ?: 0
}
