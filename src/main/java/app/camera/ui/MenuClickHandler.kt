/*
 * Connects the scanner's drawer menu to screens: bindViews looks up the drawer and menu views on
 * the activity and registers this handler as their click listener, and onClick maps each clicked
 * view's id to an action. bindViews needs those views to be present in the activity's current
 * layout. Most entries simply start an activity. The decode-utility entry first rewrites shared
 * scanner settings and then starts Camera2Activity with a decode extra.
 */
package app.camera.ui

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.check.QrCheckDispatcher
import app.check.QuiverCheck
import app.config.RetryConfig
import app.qrcode.adjust.ScanFlags
import com.cstlcn.hdcode.R
import com.hd.qrcode.app.SelectActivity
import com.hd.qrcode.app.about.HDAboutActivity
import com.hd.qrcode.app.brand.PhoneBrandActivity
import com.hd.qrcode.app.camera.Camera2Activity
import com.hd.qrcode.app.setting.HDSettingActivity

class MenuClickHandler(private val activity: Activity) : View.OnClickListener {
    /**
     * Nullable because they are filled by bindViews or the setters, not at construction.
     */
    private var drawerLayout: DrawerLayout? = null
    private var settingImage: View? = null
    private var customText: View? = null
    private var compatibilityText: View? = null
    private var decodeUtilText: View? = null

    fun bindViews() {
        drawerLayout = activity.findViewById(R.id.drawerLayout)
        settingImage = activity.findViewById(R.id.img_set)
        customText = activity.findViewById(R.id.tv_custom)
        compatibilityText = activity.findViewById(R.id.tv_compatibility)
        decodeUtilText = activity.findViewById(R.id.tv_decode_util)
        // Stored views are registered with ?., so a missing one is skipped; the setting and about
        // views are not stored and are registered straight from findViewById.
        settingImage?.setOnClickListener(this)
        decodeUtilText?.setOnClickListener(this)
        compatibilityText?.setOnClickListener(this)
        activity.findViewById<TextView>(R.id.tv_setting).setOnClickListener(this)
        activity.findViewById<TextView>(R.id.tv_about).setOnClickListener(this)
        customText?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here matches no branch and does nothing.
        when (v?.id) {
            R.id.img_set -> {
                // Does nothing if bindViews has not run or the layout has no drawerLayout, since
                // the field is then null.
                drawerLayout?.openDrawer(Gravity.LEFT)
            }

            R.id.tv_decode_util -> {
                // Configure the scanner for the decode utility before opening the camera
                RetryConfig.maxRetries = 3
                // These are properties of shared objects rather than intent extras, so they stay
                // set for any later camera session that does not overwrite them.
                ScanFlags.adjustEnabled = false
                ScanFlags.tipEnabled = false
                ScanFlags.focusCheckEnabled = false
                ScanFlags.decodeOnly = true
                QuiverCheck.quiverThreshold = 35
                QrCheckDispatcher.cvLoaded = true
                QrCheckDispatcher.checkEnabled = true
                QrCheckDispatcher.logEnabled = true
                ScanFlags.previewCheckEnabled = false
                val intent = Intent(activity, Camera2Activity::class.java)
                // Camera2Activity gets decode=true in addition to the shared settings assigned
                // above.
                intent.putExtra("decode", true)
                activity.startActivity(intent)
            }

            R.id.tv_compatibility -> {
                val intent = Intent()
                intent.setClass(activity, PhoneBrandActivity::class.java)
                activity.startActivity(intent)
            }

            R.id.tv_setting -> {
                val intent = Intent()
                intent.setClass(activity, HDSettingActivity::class.java)
                activity.startActivity(intent)
            }

            R.id.tv_about -> {
                val intent = Intent()
                intent.setClass(activity, HDAboutActivity::class.java)
                activity.startActivity(intent)
            }

            R.id.tv_custom -> {
                val intent = Intent(activity, SelectActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * The setters only replace stored references; they neither register this listener nor affect
     * onClick, which dispatches by id.
     */
    fun setImgSet(view: View?) {
        settingImage = view
    }

    fun setTvCompatibility(view: View?) {
        compatibilityText = view
    }

    fun setTvDecodeUtil(view: View?) {
        decodeUtilText = view
    }

    fun setTv_custom(view: View?) {
        customText = view
    }
}
