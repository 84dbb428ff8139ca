/*
 * Shows one decode result passed in the intent extra "data": its text, codeType, errorCode and
 * format fill four text views. Tapping the copy row puts the shown text on the clipboard as plain
 * text. The back view is wired twice, first by BaseActivity.setContentView and then here to this
 * class's onClick, which replaces the first listener; both paths finish the activity.
 */
package com.hd.qrcode.app.decode.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.camera.QRCodeDecodeResult;

public class HDDecodeResultActivity extends BaseActivity implements View.OnClickListener {
    public View li_copy;
    public TextView tv_result, tv_mask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏图标颜色
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decode_result);

        // May be null when no extra was passed; the four views then keep the text from the layout.
        QRCodeDecodeResult data = getIntent().getParcelableExtra("data");

        li_copy = findViewById(R.id.li_copy);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_mask = (TextView) findViewById(R.id.tv_mask);
        li_copy.setOnClickListener(this);
        TextView tv_level = (TextView) findViewById(R.id.tv_level);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        if (data != null) {
            tv_result.setText(data.text);
            // The numeric fields are concatenated with "" so setText receives a String; passing an
            // int would make TextView treat it as a resource id.
            tv_version.setText(data.codeType + "");
            tv_mask.setText(data.errorCode + "");
            tv_level.setText(data.format);
        }
        View img_back = findViewById(R.id.img_back);
        if (img_back != null) {
            img_back.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_copy:
                // Copies whatever tv_result currently shows, which is the decoded text, or the
                // layout's default text when data was null.
                String s = tv_result.getText().toString();
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("label", s);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                break;
            // Only reached because img_back was given this listener above, replacing the one set
            // in BaseActivity.
            case R.id.img_back:
                finish();
                break;

        }
    }

}
