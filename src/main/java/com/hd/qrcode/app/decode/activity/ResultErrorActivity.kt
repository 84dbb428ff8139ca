/*
 * Explains why a scanned code failed validation, keyed by the int "style" extra, which defaults to
 * 401 and is looked up in AppUtils.getBlurErrorMessages(). For 302 the main info line is hidden,
 * the message goes in the sub-info line and the not-activated icon is shown. For 401 the message
 * goes in the info line with the non-HD-code icon. Any other code keeps the layout's default text
 * and image. Back and scan-again both finish the activity.
 */
package com.hd.qrcode.app.decode.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.util.AppUtils

import com.cstlcn.hdcode.R

class ResultErrorActivity : AppCompatActivity(), View.OnClickListener {

    /**
     *  校验失败界面
     * 401：非HD二维码
     * 302：未激活
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_error)
        val backView = findViewById<ImageView>(R.id.img_back)
        val scanAgainTextView = findViewById<TextView>(R.id.tv_scan)
        val info = findViewById<TextView>(R.id.tv_info)

        //校验结果传入的码
        val code = intent.getIntExtra("style", 401)
        // The nullable cast lets a missing entry yield null, which shows as empty text.
        val s: String? = AppUtils.getBlurErrorMessages()[code] as String?

        scanAgainTextView.setOnClickListener(this)
        backView.setOnClickListener (this)

        val imageView= findViewById<ImageView>(R.id.iv_icon)
        when (code) {
            302 -> {
                info.visibility=View.GONE
                val sub_info=findViewById<TextView>(R.id.tv_sub_info)
                sub_info.text=s
                imageView.setImageResource(R.drawable.hd_qrcode_no_activate)
            }
            401 -> {
                //非HD二维码
                info.text=s
                imageView.setImageResource(R.drawable.hd_no_hd_qrcode)
            }
        }

    }

    override fun onClick(v: View?) {
        finish()
    }
}
