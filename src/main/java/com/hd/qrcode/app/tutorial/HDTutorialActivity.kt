/*
 * Shows the tutorial screen from activity_tutorial and hands clicks on its back image to a
 * TutorialBackListener that is given this activity.
 */
package com.hd.qrcode.app.tutorial

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.tutorial.ui.TutorialBackListener
import com.cstlcn.hdcode.R

class HDTutorialActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        findViewById<View>(R.id.img_back).setOnClickListener(TutorialBackListener(this))
    }
}
