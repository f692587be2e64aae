/*
 * Decides whether the app runs on an emulator by testing Build fields and the ro.kernel.qemu
 * property against known emulator markers. Each match appends a "key=value;" entry to a single
 * report. The callback receives that report only when at least one check hit. The class keeps no
 * state and is an eager singleton.
 */
package com.zaldenex.cjsh.util.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Looks for the tell-tale system properties of an emulator.
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when any property matches; what matched goes to the callback.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        StringBuilder found = new StringBuilder();
        // String.valueOf turns a null field into "null" so no check can throw. Only hardware is
        // lowercased; the model, manufacturer and product checks are case-sensitive.
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")) {
            found.append("hardware=").append(Build.HARDWARE).append(';');
        }
        if (String.valueOf(Build.FINGERPRINT).startsWith("generic")) {
            found.append("fingerprint=").append(Build.FINGERPRINT).append(';');
        }
        String model = String.valueOf(Build.MODEL);
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")) {
            found.append("model=").append(model).append(';');
        }
        if (String.valueOf(Build.MANUFACTURER).contains("Genymotion")) {
            found.append("manufacturer=").append(Build.MANUFACTURER).append(';');
        }
        String product = String.valueOf(Build.PRODUCT);
        if (product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_") || product.contains("vbox86p")) {
            found.append("product=").append(product).append(';');
        }
        // Comparing from the literal keeps a null from a failed lookup simply false.
        if ("1".equals(getSystemProperty("ro.kernel.qemu"))) {
            found.append("ro.kernel.qemu=1;");
        }
        // Nothing matched, so the callback is never called.
        if (found.length() == 0) {
            return false;
        }
        if (callback != null) {
            // With hardware "ranchu" alone, the report is "hardware=ranchu;", which the SDK test
            // finds in its EmulatorCheck log.
            callback.findEmulator(found.toString());
        }
        return true;
    }

    // android.os.SystemProperties is hidden from apps, so it is reached by reflection.
    private static String getSystemProperty(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the invoke target is null.
            return (String) properties.getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
