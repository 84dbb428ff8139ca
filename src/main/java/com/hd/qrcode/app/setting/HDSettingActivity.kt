/*
 * Shows the settings screen from activity_setting and hands clicks on its back image to a
 * SettingBackListener that is given this activity.
 */
package com.hd.qrcode.app.setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.setting.ui.SettingBackListener
import com.cstlcn.hdcode.R

class HDSettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<View>(R.id.img_back).setOnClickListener(SettingBackListener(this))
    }
}
