/*
 * Process-wide downloader: load() fetches a URL on a fresh thread into the folder set by init(),
 * then posts the file or the error back through a main-looper Handler. init must run before load,
 * because download builds the target path from folder.
 */
package com.evrerio.blank.webviewapp.loadFile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileLoader {

    public interface Callback {
        void onLoaded(File file);

        void onFailed(Exception e);
    }

    private static final FileLoader instance = new FileLoader();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private File folder;

    public static FileLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
        folder = context.getExternalFilesDir(null);
    }

    /**
     * 在后台线程下载文件,结果回到主线程
     */
    public void load(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(file);
                        }
                    });
                } catch (final IOException e) {
                    // Only IOException reaches onFailed; that covers a malformed URL from new URL
                    // as well as the non-200 status thrown below.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, becomes an IOException naming the code
            // and URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + url);
            }
            // The local name is everything after the last slash, e.g. ".../files/report.docx"
            // becomes "report.docx"; a query string stays in the name, and a later download with
            // the same name overwrites the file.
            File file = new File(folder, url.substring(url.lastIndexOf("/") + 1));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } finally {
            // Runs after both success and failure, so the connection is released whichever way
            // download exits.
            connection.disconnect();
        }
    }
}
