/*
 * Result of one adjust pass: crop and decode flags, file paths, zoom, version and light data, plus
 * a VerifyCodeData that several getters read through.
 */
package com.hd.qrcode.common.adjust;

import android.graphics.Rect;
import android.text.TextUtils;

import com.hd.qrcode.common.network.VerifyCodeData;

public class HDAdjustData {

    public boolean cropSuccess = false;

    public boolean decodeSuccess = false;

    public String webViewUrl = "";

    public String checkJsonData;

    public double zoomValue = 1.0f;

    public String saveFilePath;
    public String saveFilePath1;

    public String saveSrcFilePath;

    public Rect decodeBorderRect;

    public int QRCodeVersion = 0;

    public boolean isQF = false;

    public String hdValue = "";

    public HDLightData lightData;

    public int style;

    public int brightness;

    public String saveFileName = "";

    public boolean isV2 = false;

    public boolean qrcodeDecodeSuccess = false;

    public VerifyCodeData verifyCodeData = new VerifyCodeData();

    public int getAdjustVarianceData() {
        return verifyCodeData.variance_real;
    }

    public String getDecodeResult() {
        return verifyCodeData.qrcodeDecoded;
    }

    /**
     * codeSize is a Double, so this throws NullPointerException while it is still null.
     */
    public double getCodeSize() {
        return verifyCodeData.codeSize;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one means no web view.
     */
    public boolean hasWebView() {
        return !TextUtils.isEmpty(webViewUrl);
    }

    /**
     * Case-insensitive substring test, so "xB02y" matches; an empty hdValue returns false.
     */
    public boolean isB02() {
        if (!hdValue.isEmpty()) {
            return hdValue.toLowerCase().contains("b02");
        }
        return false;
    }

    public boolean isB03() {
        if (!hdValue.isEmpty()) {
            return hdValue.toLowerCase().contains("b03");
        }
        return false;
    }

    public HDLightData getLightData() {
        return lightData;
    }

    public void setLightData(HDLightData lightData) {
        this.lightData = lightData;
    }

    /**
     * Keeps the version here and in verifyCodeData in step. Writing QRCodeVersion directly would
     * leave the copy in verifyCodeData unchanged.
     */
    public void setQRCodeVersion(int version) {
        this.QRCodeVersion = version;
        this.verifyCodeData.qr_version = version;
    }

    public boolean isVersion2() {
        return this.QRCodeVersion == 2;
    }
}
