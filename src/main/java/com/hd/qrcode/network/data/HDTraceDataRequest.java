/*
 * Builds a multipart form for a trace request. The public fields capture the terminal, the device
 * model and the location values held in LocationHelper at construction. setRequestData turns the
 * fields into JSON entries with AppUtils.objectToJson and adds each entry as a text form part.
 */
package com.hd.qrcode.network.data;

import app.device.DeviceInfo;
import app.camera.location.LocationHelper;
import app.util.AppUtils;

import okhttp3.MultipartBody;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HDTraceDataRequest {

    public String terminal = "1";
    /**
     * Location values are read once, when the object is created; later location updates do not
     * reach an existing object.
     */
    public Double lat = LocationHelper.latitude;
    public Double lon = LocationHelper.longitude;

    public String brand = DeviceInfo.deviceModel;
    public String province = LocationHelper.adminArea;//------------省、区域
    public String district = LocationHelper.subLocality;//------------区县
    public String city = LocationHelper.locality;//--城镇
    public String address = LocationHelper.addressLine;//--地址
    public String code;

    public void setRequestData(MultipartBody.Builder builder) {
        JSONObject jsonObject = new JSONObject();
        AppUtils.objectToJson(this, jsonObject);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // A value that cannot be read as a string is skipped, and the remaining keys are
                // still added.
                builder.addFormDataPart(key, jsonObject.getString(key));
            } catch (JSONException ignored) {
            }
        }
    }


}
