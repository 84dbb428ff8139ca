/*
 * Turns one camera frame, given as separate Y, U and V planes, into a Bitmap and hands it to the
 * activity's ScanController. It packs the planes into an NV21 buffer that is reused on the
 * activity, compresses that buffer to JPEG through YuvImage, then decodes the JPEG back into an
 * ARGB_8888 bitmap. The task quits early when the controller is missing or busy, when the plane
 * copy overruns, when compression rejects the rect, or when decoding yields null.
 */
package app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Size;

import com.hd.qrcode.app.camera.Camera2Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FrameDecodeTask implements Runnable {
    public final Camera2Activity activity;
    public final byte[] yPlane;
    public final byte[] vPlane;
    public final byte[] uPlane;
    public final Size previewSize;
    /**
     * Row width in bytes. It sizes the buffer and serves as the YuvImage width, while the JPEG
     * rect uses the real preview width.
     */
    public final int stride;

    public FrameDecodeTask(Camera2Activity activity, byte[] yPlane, byte[] uPlane, byte[] vPlane, Size previewSize, int stride) {
        this.activity = activity;
        this.yPlane = yPlane;
        this.vPlane = vPlane;
        this.uPlane = uPlane;
        this.previewSize = previewSize;
        this.stride = stride;
    }

    @Override
    public void run() {
        Camera2Activity process = activity;
        byte[] yPlane = this.yPlane;
        byte[] vPlane = this.vPlane;
        byte[] uPlane = this.uPlane;
        Size previewSize = this.previewSize;
        int stride = this.stride;
        ScanController scanController = process.cameraController;
        // Frames arriving while the controller is busy are dropped before any conversion work.
        if (scanController == null || scanController.busy) {
            return;
        }
        System.currentTimeMillis();
        int height = previewSize.getHeight();
        int width = previewSize.getWidth();
        try {
            if (process.frameData == null) {
                // Allocated once at stride*height*3/2 (full luma plus half-size chroma) and then
                // reused. For example, stride 1920 and height 1080 give 3110400 bytes. A copy that
                // overruns it is caught below, and the frame is dropped.
                process.frameData = new byte[stride * height * 3 / 2];
            }
            byte[] data = process.frameData;
            // copy the luma plane, then interleave the two chroma planes behind it (NV21 layout)
            if (yPlane.length / vPlane.length == 2) {
                // Ratio 2 takes every second chroma byte. Example: Y 16, U and V 8 each, with
                // stride*height 16: endPos is 16+4+4 = 24, so pos visits 16, 18, 20 and 22,
                // reading V and U at indices 0, 2, 4 and 6.
                System.arraycopy(yPlane, 0, data, 0, yPlane.length);
                int startPos = yPlane.length + vPlane.length / 2;
                int endPos = uPlane.length / 2 + startPos;

                for (int uIndex = 0, vIndex = 0, pos = stride * height;
                     pos < endPos; pos += 2, uIndex += 2, vIndex += 2) {
                    data[pos] = vPlane[vIndex];
                    data[pos + 1] = uPlane[uIndex];
                }
            } else if (yPlane.length / vPlane.length == 4) {
                // Ratio 4 uses every chroma byte. Example: Y 16, U and V 4 each: the loop limit is
                // 20+4 = 24, so pos visits 16, 18, 20 and 22, reading indices 0 to 3.
                System.arraycopy(yPlane, 0, data, 0, yPlane.length);
                int startPos = yPlane.length + vPlane.length;
                int uIndex = 0, vIndex = 0;
                for (int pos = stride * height;
                     pos < startPos + uPlane.length; uIndex++, vIndex++) {
                    data[pos] = vPlane[vIndex];

                    int next = pos + 1;
                    data[next] = uPlane[uIndex];
                    pos = next + 1;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // An overrun abandons only this frame.
            e.printStackTrace();
            return;
        }

        System.currentTimeMillis();
        // NV21 stores V before U, which is why V is written first in each pair above.
        YuvImage image = new YuvImage(process.frameData, ImageFormat.NV21, stride, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // Quality 100 is the highest JPEG setting; an invalid rect throws
            // IllegalArgumentException, and the frame is dropped.
            image.compressToJpeg(new Rect(0,
                    0, width, height), 100, stream);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        System.currentTimeMillis();
        byte[] byteArray = stream.toByteArray();
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.outConfig = Bitmap.Config.ARGB_8888;

        // A null result means the JPEG could not be decoded, and the frame is skipped.
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options2);
        try {
            stream.close();
        } catch (IOException e) {
        }
        if (bitmap == null) {
            return;
        }

        System.currentTimeMillis();
        // The controller is read again after the work; if there is none, the bitmap is recycled
        // here, since nothing else holds it.
        ScanController scanController1 = process.cameraController;
        if (scanController1 != null) {
            scanController1.submitFrame(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}
