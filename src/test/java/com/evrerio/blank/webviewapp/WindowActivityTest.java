/*
 * Robolectric tests of WindowActivity opened with "url" and "name" extras the way openWebView
 * sends them: the title and page are shown, link clicks are swallowed, and tapping the title, the
 * page's history bridge and the back key each finish it.
 */
package com.evrerio.blank.webviewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WindowActivityTest {
    /**
     * The URL MainActivityTest expects openWebView to build from "/detail?id=7".
     */
    private static final String URL = MainActivityTest.HOME + "/detail?id=7";

    private WindowActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindowActivity.class)
                .putExtra("url", URL).putExtra("name", "通知详情");
        return Robolectric.buildActivity(WindowActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleAndPageAndBlocksNavigation() {
        WindowActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview_window);
        assertEquals("通知详情", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // shouldOverrideUrlLoading returns true and the last loaded URL stays the same, so a link
        // to another page is neither followed nor loaded.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, URL + "&page=2"));
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void titleTapPageBackAndBackKeyClose() {
        WindowActivity activity = open();
        activity.findViewById(R.id.text_title).performClick();
        assertTrue(activity.isFinishing());

        activity = open();
        // A fresh activity is opened for each closing path because the previous one is already
        // finishing; here the page's history bridge call back(4) is the trigger.
        WebView webView = activity.findViewById(R.id.webview_window);
        ((WindowActivity.HistoryInterface) shadowOf(webView).getJavascriptInterface("history")).back(4);
        assertTrue(activity.isFinishing());

        activity = open();
        // A full down-and-up back press through dispatchKeyEvent, with no history, finishes the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        activity = open();
        webView = activity.findViewById(R.id.webview_window);
        // Even with history, back is expected to call goBack once and still finish the activity.
        shadowOf(webView).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
