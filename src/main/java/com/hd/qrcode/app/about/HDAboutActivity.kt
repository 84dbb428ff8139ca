/*
 * Shows the about screen: the version name comes from AppUtils, and the app label and logo come
 * from the package manager. The back button and two agreement links are wired to one onClick. That
 * handler either finishes the activity or opens HunDunWebVewActivity, passing a "url" extra that
 * names the page to load. If a package lookup throws, the label stays blank and the layout's own
 * logo is kept.
 */
package com.hd.qrcode.app.about

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.util.AppUtils

import com.cstlcn.hdcode.R
import com.hd.qrcode.common.webview.HunDunWebVewActivity

class HDAboutActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        val image = findViewById<ImageView>(R.id.img_logo)
        val name = findViewById<TextView>(R.id.tv_name)
        val version = findViewById<TextView>(R.id.tv_version)

        val versionName = AppUtils.getVersionName(this) // 版本名
        val packageManager = packageManager
        // Starts empty so the name view shows blank text when the lookup below throws
        // NameNotFoundException.
        var applicationName = ""
        try {
            val packageInfo = packageManager.getApplicationInfo(packageName, 0)
            // getApplicationLabel returns a CharSequence, which is cast to String here.
            applicationName = packageManager.getApplicationLabel(packageInfo) as String
        } catch (e: PackageManager.NameNotFoundException) {
        }
        version.text = versionName
        name.text = applicationName
        var icon: Drawable? = null
        try {
            val appInfo = packageManager.getApplicationInfo(packageName, 0)
            // loadLogo returns null when the manifest declares no logo, and the null check below
            // then leaves the layout's image as it is.
            icon = appInfo.loadLogo(packageManager)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        if (icon != null) {
            image.setImageDrawable(icon)
        }
        val textProtocol = findViewById<TextView>(R.id.tv_protocol)
        val textProtocol1 = findViewById<TextView>(R.id.tv_protocol1)
        val linearLayout = findViewById<LinearLayout>(R.id.li_protocol)

        textProtocol.setOnClickListener(this)
        textProtocol1.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch through the safe call, so the click is ignored.
        when (v?.id) {
            R.id.tv_protocol ->{
                // Both agreement links open the same web view activity, and only the "url" extra
                // differs between them.
                val intent = Intent(this, HunDunWebVewActivity::class.java)
                //传入参数
                intent.putExtra("url", "http://m.vendor.example/PrivacyAgreement")
                startActivity(intent)
            }
            R.id.tv_protocol1 ->{
                val intent = Intent(this, HunDunWebVewActivity::class.java)
                //传入参数
                intent.putExtra("url", "http://m.vendor.example/USerAgreement")
                startActivity(intent)
            }
            R.id.btn_back -> finish()
        }
    }
}
