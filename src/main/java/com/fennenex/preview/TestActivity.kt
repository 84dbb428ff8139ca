/*
 * Hosts a PreviewPictureView showing the intent's "data" images from the "index" position, and
 * reacts to its callbacks by closing through CallbackNotifyCenter and fading the view with id
 * view.
 */
package com.fennenex.preview

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.preview.gallery.PreviewCallback
import app.preview.gallery.WindowUtils
import com.cstlcn.hdcode.R

class TestActivity : AppCompatActivity(), PreviewCallback {
    private val dataList: ArrayList<String>? by lazy {
        intent?.getStringArrayListExtra("data")

    }

    private val indexValue: Int? by lazy {
        intent?.getIntExtra("index", 0)
    }

    private var previewView: PreviewPictureView<String>? = null

    override fun onDismiss() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Listeners are notified before finishAfterTransition runs the exit transition.
        CallbackNotifyCenter.notifyClose()
        finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setBarColors(this, Color.TRANSPARENT, Color.TRANSPARENT, false)
        WindowUtils.setBarColor(this, Color.TRANSPARENT)

        setContentView(R.layout.activity_test)
        // Only resolvable after setContentView has inflated the layout.
        previewView = findViewById(R.id.mPreviewPictureView)
        // Missing extras fall back to position 0 and an empty list.
        previewView?.bindData(indexValue ?: 0, dataList ?: ArrayList(), this)
    }

    override fun onAlphaChanged(alpha: Float) {
        val con = findViewById<View>(R.id.view)
        con.alpha = alpha
    }
}
