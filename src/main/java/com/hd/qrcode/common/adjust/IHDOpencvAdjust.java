/*
 * Contract for an image adjuster: two configuration setters and two adjust overloads, the second
 * also taking points, each returning an HDAdjustData.
 */
package com.hd.qrcode.common.adjust;

import android.graphics.Bitmap;
import android.graphics.Point;

import app.image.base.DecodeConfigData;

import java.util.List;

public interface IHDOpencvAdjust {

    void setConfigDataList(List<DecodeConfigData> configDataList);

    void setSourceImgSize(int width, int height);

    HDAdjustData adjust(Bitmap bitmap, String qrcodeText, int decodeType);

    HDAdjustData adjust(Bitmap bitmap, String qrcodeText, List<Point> points, int decodeType);

}
