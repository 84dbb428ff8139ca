/*
 * Shows a page whose address arrives in the "url" intent extra. The page is shown in a WebView
 * that stays hidden until a page finishes loading without a main-frame error, and its title is
 * copied into a header text view. The first URL or scheme seen by the client callbacks becomes
 * baseUrl. Both the back key and onBackPressed then step back in WebView history only while the
 * current URL lies outside that base; otherwise they leave the screen. pageError, baseUrl and
 * firstLoad are shared between the activity and its WebView callbacks.
 */
package com.hd.qrcode.common.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.CloseClickListener;

import com.cstlcn.hdcode.R;

public class HunDunWebVewActivity extends AppCompatActivity {
    /**
     * Set by the error callbacks and cleared when the next page starts; onPageFinished reads it to
     * decide visibility.
     */
    public boolean pageError = false;
    public TextView titleView;
    public WebView webView;
    /**
     * Empty until the first callback records a base; while it is empty, isOutsideBaseUrl returns
     * false, so back always leaves the screen.
     */
    public String baseUrl = "";
    /**
     * Lets only the first of shouldOverrideUrlLoading or onReceivedTitle to fire set baseUrl;
     * later pages never move the base.
     */
    public boolean firstLoad = true;

    public final boolean isOutsideBaseUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        // A plain substring test: with baseUrl "https", as shouldOverrideUrlLoading records it,
        // every https address contains it, so back leaves the screen; with a full first URL as the
        // base, only addresses containing that whole string count as inside.
        return !webView.getUrl().contains(baseUrl);
    }

    @Override
    public void onBackPressed() {
        // While outside the base, the key listener below usually consumes the back key first; this
        // path handles back presses that reach the activity.
        if (isOutsideBaseUrl()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        String url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.tv_title);
        View closeImg = findViewById(R.id.img_back);

        // Requests dark status-bar icons so they stay readable over a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 启用js
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("qrviewer");
        // Hidden until onPageFinished confirms the load had no error, so a failed load never shows
        // the WebView's own error page.
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page starts without an error; an earlier failed page does not hide it.
                pageError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An error reported since this page started keeps the view hidden.
                if (pageError) {
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageError = true;
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the top-level document hides the page; a missing image or
                // script leaves it visible.
                if (request.isForMainFrame()) {
                    // 在这里更新加载失败的 UI
                    pageError = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Passing on to the default handling cancels a load that has a certificate error
                // rather than continuing it.
                super.onReceivedSslError(view, handler, error);
            }

            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (firstLoad && !TextUtils.isEmpty(request.getUrl().getScheme())) {
                    // Records only the scheme, such as "https", not the full URL, which widens
                    // what isOutsideBaseUrl treats as inside.
                    baseUrl = request.getUrl().getScheme();
                    firstLoad = false;
                }
                // Returning false lets the WebView load the url itself, once.
                String title = webView.getTitle();

                return false;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String url = view.getUrl();
                if (firstLoad && !TextUtils.isEmpty(url)) {
                    // Unlike the branch in shouldOverrideUrlLoading, this stores the full current
                    // URL as the base.
                    baseUrl = url;
                    firstLoad = false;
                }
                // A null title, or one starting with the fixed prefix, leaves the previous header
                // text in place.
                if (title != null && !title.startsWith("172.16.25.133"))
                    titleView.setText(title);
            }
        });

        webView.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down event is examined; when the page is inside the base, returning
            // false lets the activity handle back through onBackPressed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (isOutsideBaseUrl()) {
                    webView.goBack();
                    return true;
                }
            }
            return false;
        });

        // Loaded after every client and listener is attached, so the callbacks for the first page
        // reach them.
        webView.loadUrl(url);
        closeImg.setOnClickListener(new CloseClickListener(this));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
