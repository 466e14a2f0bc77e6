/*
 * Application start-up that initializes the X5 web environment through QbSdk and the FileLoader
 * singleton before any activity runs.
 */
package com.evrerio.blank.webviewapp;

import android.app.Application;

import com.evrerio.blank.webviewapp.loadFile.FileLoader;
import com.tencent.smtt.sdk.QbSdk;

public class BaseApplicatiom extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(this, null);
        FileLoader.getInstance().init(this);

    }
}
