/*
 * Pinch zoom for the camera preview. It narrows SCALER_CROP_REGION inside the sensor's active
 * array. The constructor divides the range from full frame to maximum digital zoom into 200 steps
 * per axis. onTouch compares the distance between two fingers across moves and calls applyZoom.
 * applyZoom moves the level by one step, writes the new crop into the helper's
 * previewRequestBuilder and restarts the preview. setZoom sets the crop directly from a numeric
 * zoom instead.
 */
package app.camera.touch;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

/**
 * 手势处理
 * */
public class ZoomTouchListener implements View.OnTouchListener {
    public CameraCharacteristics characteristics;// 存储相机的各种特性信息
    public Camera2Helper cameraController;// - 包含相机控制器的引用

    public CaptureRequest.Builder requestBuilder;
    public float lastDistance;// 记录上次两指之间的距离
    public float stepX;// 计算缩放步长
    public float stepY;// 计算缩放步长
    public int zoomLevel = 0;

    public ZoomTouchListener(CameraCharacteristics cameraC, Camera2Helper controller, TextureView textureView, boolean isZoomEnabled) {
        this.characteristics = cameraC;
        cameraController = controller;
        Rect aa = cameraC.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        float max = cameraC.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        float cropWidth = aa.width() / max;
        float cropHeight = aa.height() / max;
        // Inset per step on each side. For example, width 4000 and max zoom 4 give a crop width of
        // 1000, so stepX = 3000 / 200 / 2 = 7.5. At level 200 each side is inset 1500, which
        // leaves the 1000-wide centre.
        stepX = (aa.width() - cropWidth) / 200 / 2;
        stepY = (aa.height() - cropHeight) / 200 / 2;
        // 添加触摸事件监听器
        if(isZoomEnabled){
            textureView.setOnTouchListener(this);
        }
    }

    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void applyZoom(boolean zoomIn) {
        // 根据手势决定放大或缩小
        if (zoomIn)
        {
            // Keeps zoomLevel within 0 to 200. Extra pinches at either end do not move it, but the
            // crop is still rewritten.
            if (zoomLevel < 200) ++zoomLevel;
        }
        else if ( zoomLevel > 0){
            --zoomLevel;
        }
        Log.v("scal", "handleZoom: mZoom: " + zoomLevel);
        Rect aa = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // The inset is truncated to whole pixels. At stepX 7.5 and level 3, 22.5 becomes 22.
        int bx = (int) (stepX * zoomLevel);
        int by = (int) (stepY * zoomLevel);
        Rect crop = new Rect(aa.left + bx, aa.top + by, aa.right - bx, aa.bottom - by);
        Log.d("scal", "zoomRect: " + crop);
        cameraController.previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, crop);
        cameraController.startPreview();
    }

    // 添加用于设置缩放的方法
    public void setZoom(float zoom) {
        try {
            // Takes the whole part of the max digital zoom times ten, so 4.0 gives 40. Only zoom
            // values above 1 and up to 20 change the crop; all others are ignored.
            float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue() * 10;

            Rect zoomRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            if (zoom <= maxZoom / 2 && zoom > 1) {
                int minW = (int) (zoomRect.width() / maxZoom);
                int minH = (int) (zoomRect.height() / maxZoom);
                int difW = zoomRect.width() - minW;
                int difH = zoomRect.height() - minH;
                // difW / 100 is integer division, done before multiplying. Width 4000 with maxZoom
                // 40 gives minW 100 and difW 3900; 3900 / 100 = 39, and zoom 10 gives cropW 390.
                int cropW = (int) (difW / 100 * zoom);
                int cropH = (int) (difH / 100 * zoom);
                // Subtracting the low two bits rounds down to a multiple of 4, so 390 becomes 388.
                cropW -= cropW & 3;
                cropH -= cropH & 3;
                Rect zoomRect2 = new Rect(cropW, cropH, zoomRect.width() - cropW, zoomRect.height() - cropH);
                requestBuilder = cameraController.previewRequestBuilder;
                requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect2);
                cameraController.startPreview();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            Log.e("scal", " localException.printStackTrace is " + localException.getLocalizedMessage());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //如果是多个手指滑动的事件
        if (event.getPointerCount() == 2) {
            // Only events with exactly two pointers are handled. ACTION_MASK strips the pointer
            // index bits so that ACTION_POINTER_DOWN matches.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastDistance = spacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDistance = spacing(event);
                    if (newDistance > lastDistance) {
                        // 放大
                        applyZoom(true);
                    } else if (newDistance < lastDistance) {
                        // 缩小
                        applyZoom(false);
                    }
                    // Saves the new distance, so each move is compared with the previous one. That
                    // makes each move worth at most one step.
                    lastDistance = newDistance;
            }
        }

        // Returns true, so every touch on the view is consumed, single-finger ones included.
        return true;

    }
}
