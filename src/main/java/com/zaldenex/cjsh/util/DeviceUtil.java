/*
 * Produces device identifiers. One is a random identifier kept in private preferences, so repeated
 * calls return the same value. The other is a multi-line text report of build and OS properties.
 */
package com.zaldenex.cjsh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {


    /**
     * Reads the stored value first. If it is absent or empty, it makes a random UUID with the
     * dashes removed (32 hex characters) and saves it for later calls. Any exception is printed,
     * and whatever value was set so far is returned, which may be the empty string.
     */
    public static String getUUID(Context context){
        String uuid = "";
        try {
            SharedPreferences mShare = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
            if(mShare !=null){
                uuid = mShare.getString("uuid", "");
            }
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString().replace("-","");
                // commit() writes synchronously, so the new value is stored before the method
                // returns.
                mShare.edit().putString("uuid", uuid).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uuid;
    }

    /**
     * Each line is a label, a full-width colon and the value. SDK is the integer API level, and
     * Time is the build time in epoch milliseconds.
     */
    public static String getDeviceInfo() {
       return "Brand：" + android.os.Build.BRAND +
                "\nManufacturer：" + android.os.Build.MANUFACTURER +
                "\nProduct：" + android.os.Build.PRODUCT +
                "\nBoard：" + android.os.Build.BOARD +
                "\nSerial：" + android.os.Build.SERIAL +
                "\nBootloader：" + android.os.Build.BOOTLOADER +
                "\nCPU_abi：" + android.os.Build.CPU_ABI +
                "\nCPU_abi2：" + android.os.Build.CPU_ABI2 +
                "\nDEVICE：" + android.os.Build.DEVICE +
                "\nDisplay：" + android.os.Build.DISPLAY +
                "\nFingerprint：" + android.os.Build.FINGERPRINT +
                "\nHardware：" + android.os.Build.HARDWARE +
                "\nHost：" + android.os.Build.HOST +
                "\nID：" + android.os.Build.ID +
                "\nModel：" + android.os.Build.MODEL +
                "\nTime：" + android.os.Build.TIME +
                "\nType：" + android.os.Build.TYPE +
                "\nUser：" + android.os.Build.USER +
                "\nCodeName：" + android.os.Build.VERSION.CODENAME +
                "\nIncremental：" + android.os.Build.VERSION.INCREMENTAL +
                "\nRelease：" + android.os.Build.VERSION.RELEASE +
                "\nSDK：" + android.os.Build.VERSION.SDK_INT;
    }
}
