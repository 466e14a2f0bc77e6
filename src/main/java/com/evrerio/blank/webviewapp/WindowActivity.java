/*
 * Secondary screen opened with "url" and "name" extras. It loads the URL and shows the name as its
 * title; tapping the title closes the screen. The client returns true for every navigation the
 * page starts, so links inside the page do not load. The page can close the screen through the
 * JavaScript object "history", and the back key closes it as well.
 */
package com.evrerio.blank.webviewapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WindowActivity extends AppCompatActivity {

    private WebView webView;
    private WebSettings webSettings;
    private TextView titleView;

    /**
     * back() only logs its keyCode argument and then finishes the activity on the UI thread.
     */
    public class HistoryInterface {
        @JavascriptInterface
        public void back(final int keyCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("keyCode", keyCode + "");
                    finish();
                }
            });
        }
    }

    private void configureWebView() {

        webView.addJavascriptInterface(new HistoryInterface(), "history");
        webSettings = webView.getSettings();
        webSettings.setUserAgentString("hwjfx-android");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局

        webSettings.setDisplayZoomControls(true); // 显示原生的缩放控件
        // Pages are always fetched from the network rather than from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭缓存
        webSettings.setAppCacheEnabled(false); // 关闭缓存
        webSettings.setJavaScriptEnabled(true); // 支持与JS交互
        /*允许webview对文件的操作*/
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_layout);
        webView = findViewById(R.id.webview_window);
        titleView = findViewById(R.id.text_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        webView.loadUrl(intent.getStringExtra("url"));
        // A missing or empty name keeps the title from the layout.
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
        configureWebView();


        webView.setWebViewClient(new WebViewClient() {


            // Returning true cancels each link the page follows; the initial loadUrl is not
            // affected.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截页面内的所有跳转
                return true;
            }
        });

    }


    @Override
    public void onBackPressed() {
        Log.e("keyCode", "--------");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.e("keyCode", keyCode + "");
        // Even when history exists, goBack() is immediately followed by finish(), so the back key
        // always closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

            //监控后退操作

            webView.goBack();
            //后退
            finish();
            return true;
        } else if (keyCode == -1) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
