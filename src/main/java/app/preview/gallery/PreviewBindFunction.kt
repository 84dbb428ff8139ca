package app.preview.gallery

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fennenex.preview.SimpleImagePreviewActivity

/**
 * Binds a page of SimpleImagePreviewActivity: the activity gets the drag alpha, the opened page
 * takes the shared-element name "CONTENT", and the picture is loaded from its path.
 */
class PreviewBindFunction(val activity: SimpleImagePreviewActivity) : (RecyclerView.ViewHolder, Int, String) -> Unit {
    override fun invoke(holder: RecyclerView.ViewHolder, position: Int, data: String) {
        (holder as PreviewAdapter<*>.PreviewHolder).image?.run {
            setAlphaCallback(activity)
            if (position == activity.getIndex()) {
                transitionName = "CONTENT"
                activity.getPager().transitionName = "-1"
            } else {
                transitionName = "index$position"
            }
            Glide.with(activity).load(data).into(this)
        }
    }
}
