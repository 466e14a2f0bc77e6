/*
 * Base activity for screens built around one WebView. onCreate inflates activity_main and loads
 * the subclass's getWebUrl(). It then runs configureWebView(), which first calls the subclass's
 * setJavaScript() and then applies the settings. onDestroy empties, detaches and destroys the
 * WebView. The back key walks the WebView history and sets isGoingBack for subclasses; when there
 * is no history, the task is sent to the background.
 */
package com.evrerio.blank.webviewapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;

public abstract class BaseWebViewActivity extends AppCompatActivity {

    public WebView mWebview;
    private WebSettings webSettings;
    public TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        QbSdk.preInit(this, null);
        textView = findViewById(R.id.text_id);
        mWebview = findViewById(R.id.web_view);
        // getWebUrl() runs before setJavaScript() and the settings, so a subclass can create
        // objects there that later callbacks use.
        mWebview.loadUrl(getWebUrl());
        configureWebView();
    }

    private void configureWebView() {
        setJavaScript();
        webSettings = mWebview.getSettings();
        // Replaces the default user agent string entirely with this fixed value.
        webSettings.setUserAgentString("hwjfx-android");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

        webSettings.setJavaScriptEnabled(true); // 支持与JS交互
        /*允许webview对文件的操作*/
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true); // 支持缩放
        /*下面的支持双击页面变大变小*/
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUseWideViewPort(true);

    }

    public abstract String getWebUrl();

    public abstract void setJavaScript();

    public abstract void finish();

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // The view is blanked and its history cleared, then it is removed from its parent
            // before destroy(). The field is nulled so the guard above skips a second teardown.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    /**
     * Set when a back navigation starts; a subclass reads and resets it in its page callbacks.
     */
    public boolean isGoingBack = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            isGoingBack = true;
            mWebview.goBack();
            return true;
        } else {
            // With no history to go back to, the task moves to the background instead of the
            // activity being closed directly.
            if (keyCode == KeyEvent.KEYCODE_BACK) moveTaskToBack(true);
            return super.onKeyDown(keyCode, event);
        }
    }


}
