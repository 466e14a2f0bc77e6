/*
 * Main web screen. It loads a fixed home URL and shows loadingDialog while pages load. On
 * main-frame errors it swaps the WebView for a tappable error text. tel: links open the dialer. A
 * JavaScript object "OfficeFile" lets the page open files in FileDisplayActivity or detail pages
 * in WindowActivity. pageErrored is shared across the client callbacks: it is set on an error,
 * cleared on a history update, and checked in onPageFinished.
 */
package com.evrerio.blank.webviewapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evrerio.blank.webviewapp.loadFile.FileDisplayActivity;

public class MainActivity extends BaseWebViewActivity {
    /**
     * True after a main-frame load error until the next URL enters history.
     */
    private boolean pageErrored;

    @Override
    protected void onResume() {
        super.onResume();
        // A new client is installed on every resume, replacing the previous one.
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Cleared when a URL enters history, so a later successful load shows the WebView
                // again.
                pageErrored = false;
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                // After an error, the error text stays visible even though loading finished.
                if (!pageErrored) {
                    mWebview.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Back navigation dismisses the dialog instead of showing it. The flag is cleared
                // only when a dialog exists.
                if (isGoingBack) {
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                        isGoingBack = false;
                    }
                } else {
                    if (loadingDialog!=null)runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.show();
                        }
                    });
                }
            }


            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webview, request, error);
                // Failed subresources such as images are ignored; only main-frame failures switch
                // to the error view.
                if (!request.isForMainFrame()) return;
                Log.e("code", error.getErrorCode() + "");
                Toast.makeText(MainActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                pageErrored = true;
                // The error view and its tap-to-reload listener are set only inside the dialog
                // null check.
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                    mWebview.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("服务器正在维护中,点击文字可刷新页面");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mWebview.reload();
                        }
                    });
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean ret = false;
                mWebview.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // A null URL returns false and leaves the default handling in place.
                if (url != null) {
                    if (url.contains("tel:")) {
                        Log.e("电话", url);
                        String number = url.substring(Math.max(url.lastIndexOf("/"), url.lastIndexOf("tel:") + 3) + 1);
                        Uri uri = Uri.parse("tel:" + number);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        intent.setData(uri);
                        String[] permissions = new String[]{android.Manifest.permission.CALL_PRIVILEGED};
                        // Both branches open the dialer; the permission request is raised only
                        // when the permission is not yet granted.
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CALL_PRIVILEGED) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                            ret = true;
                        } else {
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
                            startActivity(intent);
                            ret = true;
                        }
                    } else {
                        // 如果不是tel:scheme,使用默认方式处理
                        webView.loadUrl(url);
                        ret = true;
                    }
                }
                // True marks the URL as handled here: tel: goes to the dialer and every other URL
                // is loaded into this same WebView.
                return ret;
            }

        });
    }

    /**
     * The empty body means calls to finish() leave this activity open.
     */
    @Override
    public void finish() {

    }

    public class OfficeFileInterface {
        @JavascriptInterface
        public void openOfficeFile(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(">>>打开文件所需要的下载地址>>", url);
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Same pattern as tel:. The file screen opens in both branches, and permission
                    // is requested only when READ_EXTERNAL_STORAGE is missing.
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        FileDisplayActivity.show(MainActivity.this, url);
                    } else {
                        ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
                        FileDisplayActivity.show(MainActivity.this, url);
                    }
                }
            });
        }
        @JavascriptInterface
        public void openWebView(final String path, final String name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, WindowActivity.class);
                    // The page-supplied path is appended to the fixed home URL, and name travels
                    // as the title extra that WindowActivity reads.
                    intent.putExtra("url", "http://203.0.113.10:8090/home" + path);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    Log.e("这是详情的地址", path);
                }
            });
        }
    }

    protected LoadingDialog loadingDialog;

    @Override
    public String getWebUrl() {
        // Created here because the base onCreate calls getWebUrl() before onResume installs the
        // client that shows and dismisses this dialog.
        loadingDialog = new LoadingDialog(MainActivity.this, R.style.dialogs);
        return "http://203.0.113.10:8090/home";
    }

    @Override
    public void setJavaScript() {
        // Page JavaScript reaches these methods as the global object OfficeFile.
        mWebview.addJavascriptInterface(new OfficeFileInterface(), "OfficeFile");
    }
}
