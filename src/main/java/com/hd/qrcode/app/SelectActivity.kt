/*
 * Settings screen for a scanner test build: it reads numeric thresholds and checkbox states from
 * its form, copies them into static fields of the check, adjust, camera and network objects, then
 * opens Camera2Activity. Each scan button in onClick first sets its own preset (retry count,
 * server mode, feature flags) and then calls applySettingsAndStart; two buttons open other screens
 * instead. onCreate loads the native library, wires the listeners and restores the saved url into
 * et_url, and applySettingsAndStart saves that url back. All these settings are global, so a value
 * that a button does not set keeps whatever an earlier press left, for example
 * OpencvCheck.v2Enabled after btn_scan.
 */
package com.hd.qrcode.app

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.main.ModeRadioListener
import app.main.RadioNoOpListener
import app.config.RetryConfig
import app.camera.ui.LightSensorListener
import app.verify.api.VerifyCodeApi
import app.camera.touch.Camera2Helper
import app.check.BlurCheck
import app.check.ContourCheck
import app.check.QrCheckDispatcher
import app.check.QuiverCheck
import app.check.ShadowReflectCheck
import app.qrcode.adjust.ScanFlags
import app.network.HdNetwork
import app.util.AppUtils
import com.cstlcn.hdcode.R
import com.hd.qrcode.app.camera.Camera2Activity
import com.hd.qrcode.common.webview.HunDunWebVewActivity
import com.hd.qrcode.opencv.adjust.AdjustConfigData
import com.hd.qrcode.opencv.check.OpencvCheck

class SelectActivity : AppCompatActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    companion object {
        const val defaultCode = 0
    }

    /**
     * Looks the EditText up through the AppCompat delegate; the !! throws if the id is not in the
     * current layout, while bad text just gives null.
     */
    fun readIntById(id: Int): Int? {
        val et: EditText = delegate.findViewById(id)!!
        return parseIntText(et)
    }

    /**
     * Null on empty or non-integer text, e.g. "" or "1.5".
     */
    fun parseIntText(textView: TextView): Int? {
        return textView.text.toString().toIntOrNull()
    }

    /**
     * Every read uses ?: return, so one empty or non-numeric field ends the method with no
     * message, before the url is saved, before any static is assigned and before the camera screen
     * starts.
     */
    fun applySettingsAndStart() {
        val yzV: Int = readIntById(R.id.tv_yz) ?: return
        // Zoom text is multiplied by 10, e.g. "1.5" becomes 15.0f in Camera2Helper.defaultZoom.
        val zoom: Float = (findViewById<EditText>(R.id.tv_zoom).text.toString().toFloatOrNull() ?: return) * 10
        val mh: Int = readIntById(R.id.tv_mh) ?: return
        val gray: Int = readIntById(R.id.tv_gray) ?: return
        val dd: Int = readIntById(R.id.tv_dd) ?: return
        val yy: Int = readIntById(R.id.tv_yy) ?: return
        val fg: Int = readIntById(R.id.tv_fg) ?: return
        val kp: Int = readIntById(R.id.tv_kp) ?: return
        val py: Int = readIntById(R.id.tv_py) ?: return
        val smd2: EditText = findViewById(R.id.tv_smd2)
        val countours: Int = readIntById(R.id.tv_contours) ?: return
        val contours1: Int = readIntById(R.id.tv_contours1) ?: return
        // The proportion text is multiplied by 100 and later cut to an Int, e.g. "0.257" becomes
        // 25.7f and then 25 in AdjustConfigData.
        val contours2: Float = (delegate.findViewById<EditText>(R.id.tv_contours2)!!.text.toString().toFloatOrNull() ?: return) * 100
        val whiteLength: Int = readIntById(R.id.tv_white_length) ?: return
        val whiteLengthPro: Int = readIntById(R.id.tv_white_length_pro) ?: return
        val smd2v = parseIntText(smd2) ?: return
        val url = findViewById<EditText>(R.id.et_url).text.toString()
        // Saved under the key "url", the same key onCreate reads back to fill et_url on the next
        // launch.
        AppUtils.saveString(this, "url", url)
        val blue: CheckBox = findViewById(R.id.ck_blue)
        val point: CheckBox = findViewById(R.id.ck_point)
        val quiver: CheckBox = findViewById(R.id.ck_quiver)
        val shadowReflect: CheckBox = findViewById(R.id.ck_shadowReflect)
        val screen: CheckBox = findViewById(R.id.ck_screen)
        val fz: CheckBox = findViewById(R.id.ck_fz)
        val cj: CheckBox = findViewById(R.id.btn_cj)
        val smd2check: CheckBox = findViewById(R.id.ck_smd2)
        val contoursCheck: CheckBox = findViewById(R.id.ck_contours)

        // From here on there are only assignments, and all of them come before startActivity so
        // the new values are in place when Camera2Activity starts.
        ShadowReflectCheck.reflectThreshold = fg
        ShadowReflectCheck.shadowThreshold = yy
        BlurCheck.defaultGrayVarThreshold = gray
        BlurCheck.defaultKeypointThreshold = kp
        BlurCheck.defaultFrequencyThreshold = py
        BlurCheck.defaultSmd2Threshold = smd2v
        QuiverCheck.quiverThreshold = dd
        BlurCheck.defaultSobelThreshold = mh
        ContourCheck.defaultContourCount = countours
        // Go by the ids and not the names: ck_blue drives cvLoaded, ck_quiver drives checkEnabled
        // and ck_shadowReflect drives logEnabled.
        QrCheckDispatcher.cvLoaded = blue.isChecked
        QrCheckDispatcher.checkEnabled = quiver.isChecked
        QrCheckDispatcher.logEnabled = shadowReflect.isChecked
        ScanFlags.screenEnabled = screen.isChecked
        ScanFlags.fzEnabled = fz.isChecked
        ScanFlags.contoursEnabled = contoursCheck.isChecked
        Camera2Helper.defaultZoom = zoom
        LightSensorListener.darkThreshold = yzV
        ScanFlags.pointEnabled = point.isChecked

        AdjustConfigData.NO0_AND_NO90Threshold = contours1
        AdjustConfigData.NO0_AND_NO90_ProportionThreshold = contours2.toInt()
        AdjustConfigData.whiteLength = whiteLength
        AdjustConfigData.whiteLengthProportionThreshold = whiteLengthPro
        cj.isChecked
        ScanFlags.smd2Enabled = smd2check.isChecked
        // Each start builds a fresh HdNetwork with this activity and installs it as
        // VerifyCodeApi.apiConfig, after testServerUrl has been set from et_url.
        HdNetwork.testServerUrl = url
        VerifyCodeApi.apiConfig = HdNetwork(this)
        startActivity(Intent(this, Camera2Activity::class.java))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded before any view is created; System.loadLibrary throws UnsatisfiedLinkError if the
        // library is not packaged.
        System.loadLibrary("hd-adjust")
        setContentView(R.layout.activity_select)
        val hw: Button = findViewById(R.id.btn_hw)
        val scan: Button = findViewById(R.id.btn_scan)
        val scan1: Button = findViewById(R.id.btn_scan1)
        val scan2: Button = findViewById(R.id.btn_scan2)
        val camera2: Button = findViewById(R.id.btn_camera2)
        val javaNew: Button = findViewById(R.id.btn_java_new)
        val cppNew: Button = findViewById(R.id.btn_cpp_new)
        val java: Button = findViewById(R.id.btn_java)
        val cpp: Button = findViewById(R.id.btn_cpp)
        val wechat: Button = findViewById(R.id.btn_wechat)
        val wechat1: Button = findViewById(R.id.btn_wechat1)
        val test: Button = findViewById(R.id.btn_test)
        val webView: Button = findViewById(R.id.btn_webview)
        val cj: Button = findViewById(R.id.btn_cj)
        val ml: Button = findViewById(R.id.btn_ml)
        val wechatv2: Button = findViewById(R.id.btn_wechat_v2)
        val mlv2: Button = findViewById(R.id.btn_v2_ml)
        val rgCj: RadioGroup = findViewById(R.id.rg_cj_style)
        // Prefills the custom server field with a fixed address; btn_test later copies whatever
        // text it holds into HdNetwork.baseUrl.
        findViewById<EditText>(R.id.et_url_custom).setText("http://192.168.2.40:8002")
        rgCj.setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.ck_sum)

        hw.setOnClickListener(this)
        javaNew.setOnClickListener(this)
        cppNew.setOnClickListener(this)
        scan.setOnClickListener(this)
        scan1.setOnClickListener(this)
        scan2.setOnClickListener(this)
        java.setOnClickListener(this)
        cpp.setOnClickListener(this)
        wechat.setOnClickListener(this)
        camera2.setOnClickListener(this)
        test.setOnClickListener(this)
        webView.setOnClickListener(this)
        ml.setOnClickListener(this)
        wechat1.setOnClickListener(this)
        wechatv2.setOnClickListener(this)
        mlv2.setOnClickListener(this)
        // These two groups get shared listener instances, so only rg_cj_style reports to this
        // activity's onCheckedChanged.
        findViewById<RadioGroup>(R.id.rg_cj).setOnCheckedChangeListener(ModeRadioListener.instance)
        findViewById<RadioGroup>(R.id.rg_crop_style).setOnCheckedChangeListener(RadioNoOpListener.instance)
        Log.e("var", " density is " + resources.displayMetrics.density)

        val editText = findViewById<EditText>(R.id.et_url)
        val url = AppUtils.getConfigString(this, "url", "")
        // Only a non-empty saved url replaces the text, so on first launch the layout's own text
        // stays.
        if (!TextUtils.isEmpty(url)) {
            editText.setText(url)
        }
    }

    /**
     * Selections in rg_cj_style reach this handler, and it changes nothing.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
    }


    /**
     * Buttons not listed here do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_hw -> {
                val openIntent = Intent()
                // The target class is looked up by name at runtime; on ClassNotFoundException the
                // intent keeps only the package and the decode_mode extra.
                try {
                    openIntent.setClass(
                        this,
                        Class.forName("com.example.scankitdemo.DefinedActivity")
                    )
                } catch (e: ClassNotFoundException) {
                    // fall back to an intent without an explicit class
                }
                openIntent.setPackage(packageName)
                openIntent.putExtra("decode_mode", 333)
                startActivity(openIntent)
            }

            R.id.btn_scan -> {
                // Sets no baseUrl and no v2Enabled, so both keep the values from any earlier
                // press.
                HdNetwork.useTestServer = false
                ScanFlags.mlEnabled = false
                RetryConfig.maxRetries = 2
                applySettingsAndStart()
            }

            // btn_camera2, btn_java, btn_cpp, btn_java_new and btn_cpp_new only change the retry
            // count, so server mode and the ml flag stay as an earlier button left them.
            R.id.btn_camera2 -> {
                RetryConfig.maxRetries = 1
                applySettingsAndStart()
            }

            R.id.btn_java -> {
                RetryConfig.maxRetries = 1
                applySettingsAndStart()
            }

            R.id.btn_cpp -> {
                RetryConfig.maxRetries = 2
                applySettingsAndStart()
            }

            R.id.btn_wechat, R.id.btn_wechat_v2 -> {
                // Both WeChat buttons share this branch, and the pressed id picks the v2 flag:
                // btn_wechat_v2 sets it to true and btn_wechat sets it to false.
                HdNetwork.baseUrl = "https://scan-server.example"
                HdNetwork.useTestServer = false
                ScanFlags.mlEnabled = false
                if (R.id.btn_wechat_v2 == v?.id) {
                    OpencvCheck.v2Enabled = true
                } else {
                    OpencvCheck.v2Enabled = false
                }
                RetryConfig.maxRetries = 3
                applySettingsAndStart()
            }

            R.id.btn_wechat1 -> {
                HdNetwork.useTestServer = false
                ScanFlags.mlEnabled = false
                RetryConfig.maxRetries = 3
                applySettingsAndStart()
            }

            // btn_ml and btn_v2_ml share this branch and switch to the test server with ml
            // enabled.
            R.id.btn_ml, R.id.btn_v2_ml -> {
                RetryConfig.maxRetries = 3
                HdNetwork.useTestServer = true
                ScanFlags.mlEnabled = true
                // Reset first so that btn_ml ends with v2 off even after an earlier btn_v2_ml
                // press, and btn_v2_ml turns it back on.
                OpencvCheck.v2Enabled = false
                if (v?.id == R.id.btn_v2_ml) {
                    OpencvCheck.v2Enabled = true
                }
                applySettingsAndStart()
            }

            R.id.btn_test -> {
                val editText = findViewById<EditText>(R.id.et_url_custom)
                HdNetwork.useTestServer = false
                ScanFlags.mlEnabled = false
                // The custom text is used as it is, empty included; applySettingsAndStart still
                // needs valid numeric fields before anything starts.
                HdNetwork.baseUrl = editText.text.toString()
                RetryConfig.maxRetries = 3
                applySettingsAndStart()
            }

            R.id.btn_webview -> {
                // Opens the web view with a fixed page and applies none of the form settings.
                val i = Intent(this, HunDunWebVewActivity::class.java)
                i.putExtra("url", "http://video-site.example/video.html")
                startActivity(i)
            }

            R.id.btn_java_new -> {
                // btn_java_new uses 4 retries and btn_cpp_new uses 5, the only presets above 3.
                RetryConfig.maxRetries = 4
                applySettingsAndStart()
            }

            R.id.btn_cpp_new-> {
                RetryConfig.maxRetries = 5
                applySettingsAndStart()
            }
        }
    }
}
