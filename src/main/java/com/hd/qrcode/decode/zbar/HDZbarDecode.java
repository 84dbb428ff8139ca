package com.hd.qrcode.decode.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import app.image.base.ImageSplitter;
import app.image.base.MediaItem;

import com.hd.qrcode.common.adjust.HDAdjustData;
import com.hd.qrcode.opencv.check.OpencvCheck;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Decoder loaded by name (QrImageUtils.decodeQrText): reads the QR code in a bitmap with OpenCV's
 * QRCodeDetector. The list holds one item, whose text is null when no code is read.
 */
public class HDZbarDecode extends ImageSplitter {

    public HDZbarDecode() {
    }

    @Override
    public List<MediaItem> split(Context context, Bitmap src) {
        Mat image = new Mat();
        Utils.bitmapToMat(src, image);
        Mat gray = OpencvCheck.toGray(image);
        Mat corners = new Mat();
        String text = OpencvCheck.decode(gray, corners, new HDAdjustData());
        List<MediaItem> items = new ArrayList<>();
        MediaItem item = new MediaItem();
        items.add(item);
        if (!TextUtils.isEmpty(text)) {
            item.text = text;
            item.points = new ArrayList<>();
            for (org.opencv.core.Point p : OpencvCheck.corners(corners)) {
                item.points.add(new Point((int) Math.round(p.x), (int) Math.round(p.y)));
            }
        }
        image.release();
        gray.release();
        corners.release();
        return items;
    }
}
