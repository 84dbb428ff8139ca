/*
 * Builds two lookup tables keyed by integer status code when constructed: messageMap holds the
 * localized tip text for each code, and statusMap holds an integer for each code, which is 0 for
 * every entry set here. Both maps are public and mutable, so callers can read or add entries.
 * statusDefault is exposed as 1.
 */
package app.camera.ui

import android.app.Activity
import android.widget.Toast
import com.cstlcn.hdcode.R
import java.util.HashMap

class QRCodeErrorOperator(val activity: Activity) {
    private var toast: Toast? = null
    var messageMap: HashMap<Int, String>
    var statusMap: HashMap<Int, Int>
    /**
     * Named codes; 5004, 1011, 2002 and 2003 appear as bare literals below.
     */
    private val codeMoveTip = 1000
    private val codeMoveTip1 = 1001
    private val codeShadowError = 1002
    private val codeDecodeFail = 1003
    private val codeMoveTip2 = 1004
    private val codeVariance = 1005

    val statusDefault = 1

    init {
        messageMap = HashMap<Int, String>()
        statusMap = HashMap<Int, Int>()
        val moveTip = activity.getString(R.string.hd_phone_move_tip);
        val shadowError = activity.getString(R.string.hd_pic_shadow_reflect_error)
        val decodeFail = activity.getString(R.string.hd_decode_fail)
        val varianceError = activity.getString(R.string.hd_variance_error)
        val moveTip1 = activity.getString(R.string.hd_phone_move_tip1)
        val moveTip2 = activity.getString(R.string.hd_phone_move_tip2)
        val focusingTip = activity.getString(R.string.hd_phone_move_tip4)
        val customMoveTip = activity.getString(R.string.hd_phone_move_tip3);
        messageMap[codeMoveTip1] = moveTip
        messageMap[codeMoveTip] = moveTip
        messageMap[5004] = customMoveTip
        messageMap[1011] = focusingTip
        messageMap[codeVariance] = varianceError
        messageMap[codeMoveTip2] = moveTip1
        // Second write to key 1000, so it replaces the earlier entry: 1000 ends up with moveTip1,
        // 1001 keeps moveTip, and 1004 also gets moveTip1.
        messageMap[codeMoveTip] = moveTip1
        // 2002 and 2003 share the same shadow and reflection error text.
        messageMap[2002] = shadowError
        messageMap[2003] = shadowError
        // statusMap gets the same eight keys as messageMap (1000, 1001, 1004, 1005, 1011, 2002,
        // 2003, 5004), each mapped to 0.
        statusMap[codeMoveTip1] = 0
        statusMap[codeMoveTip] = 0
        statusMap[5004] = 0
        statusMap[codeVariance] = 0
        statusMap[1011] = 0
        statusMap[codeMoveTip2] = 0
        statusMap[codeMoveTip] = 0
        statusMap[2002] = 0
        statusMap[2003] = 0
    }
}
