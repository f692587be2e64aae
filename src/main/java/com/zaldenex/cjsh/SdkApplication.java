/*
 * Makes sure the app-specific external files directory exists when the process starts, and only
 * logs when the directory is unavailable. The public miSplashEnd flag starts as true and is not
 * read here.
 */
package com.zaldenex.cjsh;

import android.app.Application;
import android.util.Log;

import java.io.File;

public class SdkApplication extends Application {
    public static boolean miSplashEnd = true;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            File gamePath = getExternalFilesDir(null);
            if (gamePath == null) {
                Log.e("SdkApplication", "getExternalFilesDir null");
            } else if (!gamePath.exists() || !gamePath.isDirectory()) {
                gamePath.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
