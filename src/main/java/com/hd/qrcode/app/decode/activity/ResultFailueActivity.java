/*
 * Failure screen that shows a fixed layout and closes from its btn_back button. On destroy it
 * releases its four image views through BaseActivity.releaseImage and requests a garbage
 * collection before the superclass teardown.
 */
package com.hd.qrcode.app.decode.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cstlcn.hdcode.R;

/**
 * 异常场景页面
 */
public class ResultFailueActivity extends BaseActivity {
    public View btnBack;
    public ImageView iv_icon, img_bg, img_solid, img_line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_failue);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These views are looked up only so onDestroy can pass them to releaseImage; a failed
        // lookup leaves a null, which releaseImage skips.
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_solid = (ImageView) findViewById(R.id.img_solid);
        img_line = (ImageView) findViewById(R.id.img_line);
    }

    @Override
    public void onDestroy() {
        releaseImage(iv_icon);
        releaseImage(img_bg);
        releaseImage(img_solid);
        releaseImage(img_line);
        System.gc();
        super.onDestroy();
    }
}
