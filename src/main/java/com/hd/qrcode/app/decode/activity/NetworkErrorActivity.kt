/*
 * Shows a network-failure message taken from the launching intent, and tapping scan-again finishes
 * the activity.
 */
package com.hd.qrcode.app.decode.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.cstlcn.hdcode.R

class NetworkErrorActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_error)
        val scanAgainTextView = findViewById<TextView>(R.id.tv_scan)
        scanAgainTextView.setOnClickListener(this)
        val tv_info = findViewById<TextView>(R.id.tv_info)
        val intent: Intent = intent
        val isLocalNetworkError = intent.getBooleanExtra("isLocalNetworkError", false)
        if (isLocalNetworkError) {
            tv_info.text=getString(R.string.hd_connect_network)
        }
        val errorMessage = intent.getStringExtra("error")
        // Applied after the flag check, so a non-empty "error" overrides the local-connection
        // text. A null or empty value leaves the earlier text in place.
        if(!TextUtils.isEmpty(errorMessage)){
            tv_info.text=errorMessage
        }
    }

    override fun onClick(v: View?) {
        finish()
    }
}
