/*
 * Base screen for the app's activities. onCreate applies the "height" density adjustment before
 * any subclass inflates a layout. setContentView makes any img_back view finish the activity.
 * releaseImage gives subclasses a way to drop image views' bitmaps from onDestroy.
 */
package com.hd.qrcode.app.decode.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cstlcn.hdcode.R;

import app.device.DensityAdapter;

public class BaseActivity extends AppCompatActivity {

    /**
     * Recycles the view's drawing-cache bitmap, not the bitmap that was set on it. The image is
     * cleared first so the view no longer draws it. A null view is ignored.
     */
    public void releaseImage(ImageView iv) {
        if (iv != null) {
            iv.setDrawingCacheEnabled(true);
            Bitmap bitmap = iv.getDrawingCache();
            iv.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before subclasses call setContentView, so their layouts
        // inflate with the adjusted density.
        DensityAdapter.applyDensity(this, "height");
    }

    /** The back view exists only once a layout is set, so it is wired here. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.img_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
