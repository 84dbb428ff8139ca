/*
 * Custom layout that pages through images in a ViewPager2: bindData wraps the list in a
 * PreviewAdapter whose binder loads each image with Glide, forwards alpha changes to the caller's
 * callback and assigns transition names so the opened item takes part in the shared-element
 * transition.
 */
package com.fennenex.preview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.preview.gallery.LambdaItemBinder
import app.preview.gallery.PreviewAdapter
import app.preview.gallery.PreviewCallback
import com.bumptech.glide.Glide
import com.cstlcn.hdcode.R

class PreviewPictureView<E> : ConstraintLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
                .inflate(R.layout.preview_picture_view_layout, this, true)
    }

    /**
     * Lazy so the lookup runs after the constructor has inflated the layout.
     */
    private val viewPager: ViewPager2 by lazy {
        findViewById(R.id.view_pager_content)
    }

    private var adapter: PreviewAdapter<E>? = null

    @Suppress("UNCHECKED_CAST")
    fun bindData(index: Int, data: ArrayList<E>, mAlphaCallback: PreviewCallback) {
        val adapter: PreviewAdapter<E> = PreviewAdapter(context, data).apply {
            binder = LambdaItemBinder { holder, i, data -> (holder as PreviewAdapter<E>.PreviewHolder).image?.run {
                setAlphaCallback(mAlphaCallback)
                // The opened item carries the shared-element transition name
                if (i == index) {
                    // Renaming the pager to "-1" leaves this image as the only view named CONTENT.
                    transitionName = "CONTENT"
                    this@PreviewPictureView.viewPager.transitionName = "-1"
                } else {
                    // Other items get unique names, for example position 3 becomes "index3".
                    transitionName = "index$i"
                }
                Glide.with(context).load(data).into(this)
            }
            }
        }
        this.adapter = adapter
        viewPager.setCurrentItem(index, false)
        viewPager.adapter = adapter
        // Jumps to the opened item without animation once the adapter is attached.
        viewPager.setCurrentItem(index, false)
    }

}
