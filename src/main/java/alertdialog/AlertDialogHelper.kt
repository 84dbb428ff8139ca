/*
 * Shows a one-button confirmation dialog built from the title text and click listener set
 * beforehand.
 */
package alertdialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class AlertDialogHelper(private val context: Context) {
    /**
     * Casting fails with an exception unless the context is an Activity.
     */
    var activity: Activity = context as Activity
    var title: String? = null
    var listener: DialogInterface.OnClickListener? = null
    fun showConfirmDialog() {
        AlertDialog.Builder(context)
                .setTitle(null)
                .setMessage(title)
                .setPositiveButton("确定", listener)
                .show()
    }
}
