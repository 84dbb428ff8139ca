/*
 * Reuses the validation-error layout to report a verification timeout, with the timeout icon and a
 * fixed message. Scan-again and back both finish the activity.
 */
package com.hd.qrcode.app.decode.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cstlcn.hdcode.R

class TimeOutActivity :   BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_error)
        val img = findViewById<ImageView>(R.id.iv_icon)
        img.setImageResource(R.drawable.hd_timeout_error)
        val scanAgainTextView = findViewById<TextView>(R.id.tv_info)
        scanAgainTextView.text ="验证超时,请重新扫码"
        val scanAgainText = findViewById<TextView>(R.id.tv_scan)
        scanAgainText.setOnClickListener(this)
        val backView = findViewById<ImageView>(R.id.img_back)
        // The safe call skips the listener if the layout has no back view.
        backView?.setOnClickListener (this)

    }

    override fun onClick(v: View?) {
        finish()
    }

}
