/*
 * Robolectric tests of MainActivity's web shell: it is launched, then its WebViewClient and
 * JavaScript bridge are called directly to check the home page load, the loading dialog, error
 * handling, link handling, the back key and opening detail pages in WindowActivity. No network is
 * used; every page event is simulated by invoking the client's callbacks.
 */
package com.evrerio.blank.webviewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The first URL the activity is expected to load, and the base that openWebView prefixes to
     * relative paths.
     */
    static final String HOME = "http://203.0.113.10:8090/home";

    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity class comes from the manifest's launcher intent, so the test also checks
        // that the launcher is a MainActivity; asSubclass throws ClassCastException otherwise, and
        // a package with no launcher leaves launch null.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        activity = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup().get();
        webView = activity.findViewById(R.id.web_view);
        // Read once after setup() has run create, start and resume, so each test fires the
        // client's callbacks by hand.
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void startLoadsHomePage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplicatiom);
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertEquals("hwjfx-android", webView.getSettings().getUserAgentString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("OfficeFile") instanceof MainActivity.OfficeFileInterface);
    }

    @Test
    public void loadingDialogShowsWhilePageLoads() {
        client.onPageStarted(webView, HOME, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        // LoadingDialog is expected to show a ProgressBar as the first child of its content view.
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        client.onPageFinished(webView, HOME);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.textView.getVisibility());
    }

    /**
     * The proxy answers getUrl with HOME and every other call with forMainFrame, which suits
     * isForMainFrame and the other boolean queries but fails for a method returning any other
     * type.
     */
    private static WebResourceRequest request(boolean forMainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(MainActivityTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(HOME) : forMainFrame);
    }

    @Test
    public void pageErrorShowsRefreshText() {
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "refused";
            }
        };
        client.onPageStarted(webView, HOME, null);
        // An error on a subframe request must not switch to the error text: after the page
        // finishes, the web view stays visible.
        client.onReceivedError(webView, request(false), error);
        client.onPageFinished(webView, HOME);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.textView.getVisibility());

        client.onPageStarted(webView, HOME, null);
        // A main-frame error makes onPageFinished show a toast, hide the web view and show the
        // tap-to-refresh text; tapping it is expected to call reload exactly once.
        client.onReceivedError(webView, request(true), error);
        client.onPageFinished(webView, HOME);

        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.textView.getVisibility());
        assertEquals("服务器正在维护中,点击文字可刷新页面", activity.textView.getText().toString());
        activity.textView.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void telLinkDialsOtherLinksLoadInPlace() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel://10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Any other link also returns true, but the client loads it itself into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, HOME + "/news"));
        assertEquals(HOME + "/news", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInHistoryElseMovesTaskToBack() {
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The page start that follows a back navigation is expected to show no loading dialog.
        client.onPageStarted(webView, HOME, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        shadowOf(webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // With no history, the back key moves the task to the back; the volume-up key above did
        // not.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void openWebViewStartsWindowActivity() {
        MainActivity.OfficeFileInterface page = (MainActivity.OfficeFileInterface) shadowOf(webView).getJavascriptInterface("OfficeFile");
        // openWebView appends the relative path to HOME, e.g. "/detail?id=7" becomes HOME +
        // "/detail?id=7", and passes the title on as the "name" extra.
        page.openWebView("/detail?id=7", "通知详情");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WindowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HOME + "/detail?id=7", intent.getStringExtra("url"));
        assertEquals("通知详情", intent.getStringExtra("name"));
    }
}
