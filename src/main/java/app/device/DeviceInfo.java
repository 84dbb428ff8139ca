/*
 * Holds device identity: deviceModel is the manufacturer and model joined by a hyphen, and
 * isHuaweiDevice matches exactly one full model string.
 */
package app.device;

import android.os.Build;

public class DeviceInfo {
    public final static String[] brands = new String[]{"红米","小米","vivo","OPPO","华为","荣耀","三星","Realme"};
    public static final String deviceModel = Build.MANUFACTURER + "-" + Build.MODEL;

    public static String cachedModel = deviceModel;

    public static boolean isHuaweiDevice(){

        if (deviceModel.equals("HUAWEI-ELS-AN10")){
            return true;
        }
        return false;
    }


}
