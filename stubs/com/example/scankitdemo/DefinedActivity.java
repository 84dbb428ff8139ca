package com.example.scankitdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the phone maker's scan kit's customized scanning screen, which is not rebuilt (no
 * registry serves that SDK). The debug screen's 华为 button opens it by name; it only shows the
 * decode_mode it was given, and the back key returns.
 */
public class DefinedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Scan kit stand-in, decode_mode " + getIntent().getIntExtra("decode_mode", 0));
        setContentView(text);
    }
}
