/*
 * Decides whether the app runs on an emulator. It combines a system-property check, which reports
 * its findings through a logging callback, with a test for an x86 primary ABI.
 */
package com.zaldenex.cjsh.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zaldenex.cjsh.util.emulator.EmulatorCheckCallback;
import com.zaldenex.cjsh.util.emulator.EmulatorCheckUtil;

public class EmulatorUtil {

    public static boolean isEmulator(Context context) {
        // Because || short-circuits, the ABI test runs only when the property check returns false.
        return EmulatorCheckUtil.getSingleInstance().readSysProperty(context, callback) || TextUtils.equals(Build.CPU_ABI, "x86");
    }

    public static EmulatorCheckCallback callback = new EmulatorCheckCallback() {
        @Override
        public void findEmulator(String emulatorInfo) {
            Log.i("EmulatorCheck", "emulatorInfo: " + emulatorInfo);
        }
    };
}
