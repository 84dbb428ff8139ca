/*
 * Callback contract for scanning: light data, crop rectangle changes and close events, plus
 * yes-or-no queries about a ScanState. onResult and onMessage default to doing nothing.
 */
package app.scan.callback;

import android.graphics.Rect;

import com.hd.qrcode.common.adjust.HDLightData;

public interface ScanCallback {
    void onDataReceived(HDLightData data);

    boolean canSave(ScanState state);

    boolean isReady(ScanState state);

    boolean isEnabled(ScanState state);

    void onClose();

    default void onResult(int code, String message, boolean isValid) {}

    default void onMessage(String message) {}

    void onCropRectChanged(Rect crop_rect);
}
