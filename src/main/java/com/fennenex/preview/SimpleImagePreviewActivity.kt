/*
 * Full-screen image gallery opened with a "data" list of image strings and an "index" extra.
 * onCreate makes the bars transparent, attaches an adapter whose items are bound by
 * PreviewBindFunction with this activity as the callback, and jumps to the index. Dismissing or
 * pressing back notifies CallbackNotifyCenter and finishes with the return transition, while alpha
 * changes fade the background view.
 */
package com.fennenex.preview

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.preview.gallery.LambdaItemBinder
import app.preview.gallery.PreviewAdapter
import app.preview.gallery.PreviewBindFunction
import app.preview.gallery.PreviewCallback
import app.preview.gallery.WindowUtils
import com.cstlcn.hdcode.R

class SimpleImagePreviewActivity :AppCompatActivity(), PreviewCallback {
    private val pagerView: ViewPager2 by lazy {
        findViewById(R.id.view_pager)
    }


    private val imageList: ArrayList<String>? by lazy {
        intent?.getStringArrayListExtra("data")

    }

    private val indexValue: Int? by lazy {
        // A missing extra gives DEFAULT_INDEX; the value is null only when there is no intent.
        intent?.getIntExtra("index", DEFAULT_INDEX)
    }

    fun getIndex() = indexValue

    fun getPager() = pagerView

    private val adapterHolder: PreviewAdapter<String> by lazy {
        val imageList: ArrayList<String>? = this.imageList
        // A null image list is passed through to the adapter unchanged.
        PreviewAdapter(this, imageList)
                .apply {
                    binder = LambdaItemBinder(PreviewBindFunction(this@SimpleImagePreviewActivity))
                }
    }

    override fun onDismiss() {
        onBackPressed()
    }

    override fun onBackPressed() {
        CallbackNotifyCenter.notifyClose()
        finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setBarColors(this, Color.TRANSPARENT, Color.TRANSPARENT, false)
        WindowUtils.setBarColor(this, Color.TRANSPARENT)

        setContentView(R.layout.activity_image_preview)

        // A null index falls back to DEFAULT_INDEX, the first image.
        getPager().setCurrentItem(getIndex() ?: DEFAULT_INDEX, false)
        getPager().adapter = adapterHolder
        getPager().setCurrentItem(getIndex() ?: DEFAULT_INDEX, false)



    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onAlphaChanged(alpha: Float) {
        findViewById<View>(R.id.background_view).alpha = alpha
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
