/*
 * Success screen that fills its views from the intent extras protectData, blockData, descript and
 * detail. When any of blockData, detail or descript holds real text, descript (or else blockData)
 * goes to tv_block_data, and detail is rendered into tv_detail through HtmlParser request
 * builders. Otherwise both data sections are hidden. On destroy, images are released; each parser
 * still bound to this activity in the shared ParserRegistry has its text view cleared and its
 * loader cancelled, and the binding entry is then removed.
 */
package com.hd.qrcode.app.decode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.text.html.HtmlParser;
import app.text.html.ParserRegistry;
import app.text.html.Requests;
import app.text.html.load.Cancelable;

import com.cstlcn.hdcode.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.regex.Pattern;

public class ResultSuccessActivity extends BaseActivity {
    public View btnBack;
    public TextView tv_protect_data, tv_block_data;
    public ImageView iv_icon, img_bg, img_solid, img_line1, img_line2, img_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_success);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_protect_data = (TextView) findViewById(R.id.tv_protect_data);
        tv_block_data = (TextView) findViewById(R.id.tv_block_data);
        View liData = findViewById(R.id.li_data);
        View reData = findViewById(R.id.re_data);

        TextView tv_detail = (TextView) findViewById(R.id.tv_detail);

        Intent intent = getIntent();
        String protectData = intent.getStringExtra("protectData");
        String blockData = intent.getStringExtra("blockData");
        String descript = intent.getStringExtra("descript");
        String detail = intent.getStringExtra("detail");
        // Without the extra, tv_protect_data keeps its layout text.
        if (protectData != null) {
            tv_protect_data.setText(protectData);
        }
        // The literal string "null" counts as missing, just like null or empty. For example,
        // blockData "null" with detail and descript absent hides both liData and reData.
        if ((!TextUtils.isEmpty(blockData) && !"null".equals(blockData))
                || (!TextUtils.isEmpty(detail) && !"null".equals(detail))
                || (!TextUtils.isEmpty(descript) && !"null".equals(descript))) {
            // descript takes precedence: when both descript and blockData are present, only
            // descript is shown, parsed as HTML.
            if (TextUtils.isEmpty(descript) || "null".equals(descript)) {
                // This branch can be entered because detail alone has text, so blockData may still
                // be "null" here; it is mapped to null so the view shows nothing rather than the
                // word.
                tv_block_data.setText("null".equals(blockData) ? null : blockData);
            } else {
                Requests.RequestBuilder builder = HtmlParser.parse(descript);
                builder.setContext(this);
                builder.into(tv_block_data);
            }

            // tv_detail keeps its layout visibility unless detail has real text.
            if ((!TextUtils.isEmpty(detail)) && !"null".equals(detail)) {
                tv_detail.setVisibility(View.VISIBLE);
                Requests.RequestBuilder builder = HtmlParser.parse(detail);
                builder.setContext(this);
                builder.into(tv_detail);
            }
        } else {
            liData.setVisibility(View.GONE);
            reData.setVisibility(View.GONE);
        }

        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_title = (ImageView) findViewById(R.id.img_title);
        img_solid = (ImageView) findViewById(R.id.img_solid);
        img_line1 = (ImageView) findViewById(R.id.img_line1);
        img_line2 = (ImageView) findViewById(R.id.img_line2);
    }

    @Override
    public void onDestroy() {
        releaseImage(iv_icon);
        releaseImage(img_bg);
        releaseImage(img_title);
        releaseImage(img_solid);
        releaseImage(img_line1);
        releaseImage(img_line2);
        System.gc();
        super.onDestroy();
        Pattern pattern = HtmlParser.TAG_PATTERN;
        ParserRegistry registry = ParserRegistry.Holder.instance;
        // 释放绑定到本页面的解析结果
        HashSet<WeakReference<HtmlParser>> parsers = registry.bindings.get(this);
        if (parsers != null) {
            for (WeakReference<HtmlParser> reference : parsers) {
                HtmlParser parser = reference.get();
                if (parser != null) {
                    // The parser's target view is cleared if it still exists, and its loader is
                    // then cast to Cancelable and cancelled.
                    TextView textView = parser.textViewRef.get();
                    if (textView != null) {
                        textView.setText(null);
                    }
                    ((Cancelable) parser.config.loader).cancel();
                }
            }
        }
        // Removing the entry keyed by this activity keeps the shared registry from holding it
        // after destruction, including when no parsers were bound.
        registry.bindings.remove(this);
    }

}
