/*
 * Recolors the inherited web view screen for errors: the status bar and title bar take the error
 * title color, and the title text and back icon turn white.
 */
package com.hd.qrcode.app.webview;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.common.webview.HunDunWebVewActivity;

public class HDErrorWebViewActivity extends HunDunWebVewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int titleColor = getColor(R.color.hd_error_title_color);

        getWindow().setStatusBarColor(titleColor);

        View titleLayout = findViewById(R.id.fr_title_layout);
        // Each view lookup is null-checked, so a layout without that view is skipped instead of
        // crashing.
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(titleColor);
        }

        int textColor = getColor(R.color.white);

        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }

        ImageView imageView = findViewById(R.id.img_back);
        if (imageView != null) {
            // Tints the existing icon rather than replacing it.
            imageView.setImageTintList(ColorStateList.valueOf(textColor));
        }
    }
}
