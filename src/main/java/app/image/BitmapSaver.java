/*
 * Writes an OpenCV Mat to a file as a quality-100 JPEG by first copying it into an Android bitmap.
 */
package app.image;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class BitmapSaver {

    public static boolean ready;

    static {
        Executors.newSingleThreadExecutor();
        ready = true;
    }

    public static void saveMat(final String path, final Mat mat) {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        // The bitmap is ARGB_8888 with the Mat's columns and rows as width and height, because
        // Utils.matToBitmap needs matching dimensions.
        Bitmap bmp = Bitmap.createBitmap(mat.cols(), mat.rows(), conf);
        Utils.matToBitmap(mat, bmp);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (IOException e) {

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }

        // The bitmap is freed only after compress has read its pixels and the stream is closed.
        bmp.recycle();
    }
}
