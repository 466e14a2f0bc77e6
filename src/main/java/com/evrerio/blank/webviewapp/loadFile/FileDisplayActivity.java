/*
 * Shows a downloaded document: show() starts this activity with the URL as the "url" extra,
 * onCreate hands that URL to FileLoader, and the loaded file is opened in a TbsReaderView that
 * fills the screen. Failures only log and toast, and the reader view is stopped when the activity
 * is destroyed.
 */
package com.evrerio.blank.webviewapp.loadFile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class FileDisplayActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback {

    private TbsReaderView readerView;

    public static void show(Context context, String url) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readerView = new TbsReaderView(this, this);
        setContentView(readerView);
        // FileLoader posts both callbacks to the main looper, so displayFile and the toast run on
        // the UI thread.
        FileLoader.getInstance().load(getIntent().getStringExtra("url"), new FileLoader.Callback() {
            @Override
            public void onLoaded(File file) {
                displayFile(file);
            }

            @Override
            public void onFailed(Exception e) {
                Log.e("下载失败", e.toString());
                Toast.makeText(FileDisplayActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void displayFile(File file) {
        String name = file.getName();
        // 需要设备上的X5内核
        if (readerView.preOpen(name.substring(name.lastIndexOf(".") + 1), false)) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", file.getPath());
            bundle.putString("tempPath", file.getParent());
            readerView.openFile(bundle);
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readerView.onStop();
    }
}
