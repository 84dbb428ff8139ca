/*
 * Builds the multipart form for a code verification request from a VerifyCodeData result.
 * setRequestData first copies fields from that result with AppUtils.copyFields, then overwrites
 * the fields whose source names differ and refreshes latitude and longitude. It then serialises
 * the whole object to JSON and adds each entry as a form part, after up to four optional parts
 * taken straight from the result.
 */
package com.hd.qrcode.network.data;

import android.text.TextUtils;

import app.device.DeviceInfo;
import app.camera.location.LocationHelper;
import app.util.AppUtils;

import com.hd.qrcode.common.network.VerifyCodeData;

import okhttp3.MultipartBody;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HDVerifyCodeRequest {
    public int terminal = 1;
    public int qr_version;
    public String code = "";
    public String verify_code = "";
    public int definition_real = 0;

    public int code_type;
    public int definition = 0;//模糊方差
    public int brightness_real = -1;//亮度
    public double code_size = -1; //二维码真实尺寸(单位：mm)，无法测量为-1
    /**
     * Unlike the location strings below, which are captured at construction, lat and lon stay null
     * until setRequestData reads them.
     */
    public Double lat;
    public Double lon;
    public String brand = DeviceInfo.deviceModel;

    public int check_contours_threshold = 0;//检测出轮廓的数量
    public double NO0_AND_NO90_proportion_threshold = 0.0;//检测出来的横向和纵向角点所占百分比比例(倾斜)
    public int NO0_AND_NO90_threshold = 0;//存在横向和纵向角点的轮廓数量(倾斜)
    public double white_length = 0.0;//白边的长度
    public double white_length_proportion_threshold = 0.0;//白边的长度百分比


    public int gd = 1;
    public String province = LocationHelper.adminArea;//------------省、区域
    public String district = LocationHelper.subLocality;//------------区县
    public String city = LocationHelper.locality;//--城镇
    public String address = LocationHelper.addressLine;//--地址

    public void setRequestData(VerifyCodeData verifyCodeData, MultipartBody.Builder builder) {
        // Runs before the explicit assignments, so those always win over any same-named value the
        // copy brings in.
        AppUtils.copyFields(verifyCodeData, this);
        definition = verifyCodeData.variance;
        definition_real = verifyCodeData.variance_real;
        code = verifyCodeData.qrcodeDecoded;
        // Scales by 1000 into the millimetre unit noted on the field; for example, a codeSize of
        // 0.025 becomes 25.0.
        code_size = verifyCodeData.codeSize * 1000;
        verify_code = verifyCodeData.verify_code;
        lat = LocationHelper.latitude;
        lon = LocationHelper.longitude;
        // Serialised only after every assignment above, so the JSON carries the overwritten
        // values.
        JSONObject jsonObject = new JSONObject();
        AppUtils.objectToJson(this, jsonObject);
        // A null or -1 contract id is left out of the form entirely.
        if (verifyCodeData.contract_id != null && verifyCodeData.contract_id != -1) {
            builder.addFormDataPart("contract_id", "" + verifyCodeData.contract_id);
        }
        // Null or empty strings are left out; the "" + prefix turns the value into a String for
        // the form part.
        if (!TextUtils.isEmpty(verifyCodeData.work_sheet)) {
            builder.addFormDataPart("work_sheet", "" + verifyCodeData.work_sheet);
        }
        if (!TextUtils.isEmpty(verifyCodeData.device)) {
            builder.addFormDataPart("device", "" + verifyCodeData.device);
        }
        if (!TextUtils.isEmpty(verifyCodeData.ysld_sn)) {
            builder.addFormDataPart("ysld_sn", verifyCodeData.ysld_sn);
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // A key whose value cannot be read as a string is skipped without stopping the
                // loop.
                builder.addFormDataPart(key, jsonObject.getString(key));
            } catch (JSONException ignored) {
            }
        }
    }


}
