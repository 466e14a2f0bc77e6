/*
 * End-to-end download tests: a local HTTP server serves one file, MainActivity's OfficeFile bridge
 * is asked to open a URL on it, and the FileDisplayActivity built from the resulting intent is
 * left to download. Success is checked by reading the file from disk, failure by the toast
 * FileDisplayActivity shows in onFailed.
 */
package com.evrerio.blank.webviewapp.loadFile;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evrerio.blank.webviewapp.MainActivity;
import com.evrerio.blank.webviewapp.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileDisplayActivityTest {
    private final byte[] document = "季度报告".getBytes(UTF_8);
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/files/report.docx");
            // Only /files/report.docx gets a 200 with the body; every other path gets a 404, and a
            // length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? document.length : -1);
            if (found) {
                exchange.getResponseBody().write(document);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Going through the bridge and reusing the intent it started tests the same url extra a real
     * page would pass.
     */
    private FileDisplayActivity openFromPage(String path) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.web_view);
        ((MainActivity.OfficeFileInterface) shadowOf(webView).getJavascriptInterface("OfficeFile"))
                .openOfficeFile("http://127.0.0.1:" + server.getAddress().getPort() + path);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FileDisplayActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about 5 s in all; idling the main looper each time
        // lets the callbacks FileLoader posts actually run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    @Test
    public void downloadsTheServedFile() throws Exception {
        FileDisplayActivity activity = openFromPage("/files/report.docx");
        File file = new File(activity.getExternalFilesDir(null), "report.docx");
        // The download runs on a background thread, so the test waits until the file reaches its
        // full length before comparing bytes.
        waitFor(() -> file.length() == document.length);
        assertArrayEquals(document, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadIsToasted() throws Exception {
        // The 404 becomes an IOException in FileLoader.download, which is posted to onFailed and
        // shown as a toast.
        openFromPage("/files/missing.docx");
        waitFor(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
