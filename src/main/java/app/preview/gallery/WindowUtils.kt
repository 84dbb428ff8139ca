package app.preview.gallery

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager

/**
 * Window colours of a full-screen preview.
 */
object WindowUtils {
    /**
     * Draws the content behind the status and navigation bars and colours them; lightBars asks
     * for dark bar icons.
     */
    fun setBarColors(activity: Activity, statusColor: Int, navColor: Int, lightBars: Boolean) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        if (lightBars) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = statusColor
        window.navigationBarColor = navColor
    }

    /**
     * Sets the window background, so a transparent one lets the opener show through while a
     * picture is dragged away.
     */
    fun setBarColor(activity: Activity, color: Int) {
        activity.window.setBackgroundDrawable(ColorDrawable(color))
    }
}
