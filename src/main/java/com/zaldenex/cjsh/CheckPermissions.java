/*
 * Runs the runtime-permission cycle for an activity. checkPermissions requests whichever of five
 * permissions are still missing. onRequestPermissionsResult then reports success, retries after
 * two seconds, or shows a dialog that leads to the app's settings page, and onActivityResult
 * checks again once that page closes. The host activity must forward both system callbacks here
 * and gets the outcome through IPermissionsResult. The singleton, the static settings dialog and a
 * stored first-run flag carry state between calls.
 */
package com.zaldenex.cjsh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissions {
    /**
     * Request code for the settings page opened from the dialog. onActivityResult reacts only to
     * this value, so it must differ from REQUEST_STATUS_CODE.
     */
    private static final int REQUEST_PERMISSION_SETTING = 2;

    private static CheckPermissions mInstance;

    private CheckPermissions() {

    }

    /**
     * Creates the single instance lazily. The activity and callback are passed in on each call
     * instead of being stored here.
     */
    public static CheckPermissions getInstance() {
        if (mInstance == null) {
            mInstance = new CheckPermissions();
        }
        return mInstance;
    }

    /**
     * checkSelfPermission runs on every entry, and only the missing ones go into the request.
     */
    private static String[] PERMISSIONS_GROUP = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    private static final int REQUEST_STATUS_CODE = 1;

    /**
     * Kept static so it can be reused while its owner activity stays the same. It holds that
     * activity until a button clears the field.
     */
    private static AlertDialog mPermissionDialog;

    public void checkPermissions(Activity activity, IPermissionsResult permissionInterface) {
        // Before API 23, permissions are granted at install time, so success is reported at once
        // without a request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionInterface.passPermissons();
            return;
        }

        //把缺少的权限存入数组
        List<String> mPermissionList = new ArrayList<>();
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < PERMISSIONS_GROUP.length; i++) {
            if (activity.checkSelfPermission(PERMISSIONS_GROUP[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(PERMISSIONS_GROUP[i]);
            }
        }

        // If only RECORD_AUDIO and CAMERA are missing, the array holds those two. The answer comes
        // later through onRequestPermissionsResult with REQUEST_STATUS_CODE, and passPermissons is
        // not called here.
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            String[] mPermissionRequest = mPermissionList.toArray(new String[mPermissionList.size()]);
            activity.requestPermissions(mPermissionRequest, REQUEST_STATUS_CODE);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            permissionInterface.passPermissons();
        }
    }

    /**
     * Only REQUEST_STATUS_CODE is handled; other codes do nothing. permissions and results are
     * parallel arrays; empty ones mean the request was interrupted, which neither passes nor
     * forbids.
     */
    public void onRequestPermissionsResult(final Activity activity, final IPermissionsResult permissionInterface, int mRequestCode,
                                           @NonNull String[] permissions, @NonNull int[] results) {
        ArrayList<String> mRequestPermissionList = new ArrayList<>();

        if (mRequestCode == REQUEST_STATUS_CODE) {
            // results[i] belongs to permissions[i], so each denied result adds the permission at
            // the same index.
            for (int i = 0; i < results.length; i++) {
                // 用户拒绝授权的权限
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    mRequestPermissionList.add(permissions[i]);
                }
            }

            if (mRequestPermissionList.size() > 0) {//有权限没有通过
                // Read once, before the loop, because the call also stores false. The very first
                // denial round therefore never counts a refusal as permanent, and later rounds
                // can.
                boolean isFirstRun = isAppFirstRun(activity);

                for (String permission : mRequestPermissionList) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 判断是否勾选了:不再提示
                        if (!activity.shouldShowRequestPermissionRationale(permission) && !isFirstRun) {
                            //拒绝授权且勾选了不再询问，提示用户手动开启权限
                            showSystemPermissionsSettingDialog(activity, permissionInterface);
                            
                            return;
                        }
                    }
                }

                // Reached on the first round or when every denied permission can still be asked.
                // The user is told, and the whole check reruns after 2000 ms, which repeats until
                // every permission is granted or one is refused for good.
                Toast.makeText(activity, "请先允许游戏所需的的权限", Toast.LENGTH_SHORT).show();

                // A no-argument Handler binds to the current thread's looper, so the retry runs on
                // the thread that delivered this callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPermissions(activity, permissionInterface);
                    }
                }, 2000);//2秒后重新检查权限
            } else if (results.length > 0) {
                //说明权限都已经通过，可以做你想做的事情去
                permissionInterface.passPermissons();
            }
        }
    }

    /**
     * resultCode and data are not read. The permissions are simply checked afresh, which can lead
     * back to the request and to the dialog.
     */
    public void onActivityResult(Activity activity, final IPermissionsResult permissionInterface, int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            checkPermissions(activity, permissionInterface);
        }
    }

    /**
     * passPermissons fires once every permission is held. forbitPermissons fires only from the
     * dialog's cancel button.
     */
    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    private void showSystemPermissionsSettingDialog(final Activity activity, final IPermissionsResult permissionInterface) {
        // The dialog is built again for each new activity, such as one recreated on rotation.
        // setCancelable(false) leaves only the two buttons to dismiss it, and each of them resets
        // the field.
        if (mPermissionDialog == null || mPermissionDialog.getOwnerActivity() != activity) {

            mPermissionDialog = new AlertDialog.Builder(activity)
                    .setTitle("权限提示")
                    .setMessage("请查看您已拒绝的的权限，并手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mPermissionDialog.cancel();
                                    mPermissionDialog = null;

                                    // Opens this app's details page in system settings. Its return
                                    // reaches onActivityResult with REQUEST_PERMISSION_SETTING,
                                    // which the host must forward.
                                    Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                    activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                }
                            }
                    ).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mPermissionDialog.cancel();
                                    mPermissionDialog = null;

                                    // The only place that reports a refusal. MainActivity reacts
                                    // by finishing.
                                    permissionInterface.forbitPermissons();
                                }
                            }).setCancelable(false).create();
            mPermissionDialog.setOwnerActivity(activity);
        }

        // Runs on every call, including when the existing dialog is reused for the same activity.
        mPermissionDialog.show();
    }

    /**
     * Both branches store false, so this returns true only on its first call until the app's data
     * is cleared. commit writes synchronously, so an immediate second call already sees false.
     */
    private boolean isAppFirstRun(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        boolean AppFirstRun = sp.getBoolean("AppFirstRun", true);//取值，默认值返回true
        if (AppFirstRun) {
            editor.putBoolean("AppFirstRun", false);//更新配置文件中的值
            editor.commit();//提交
            return true;//返回true，说明是第一次启动应用，是第一次启动则返回true
        } else {
            editor.putBoolean("AppFirstRun", false);
            editor.commit();//提交
            return false;//返回false，说明不是第一次启动app
        }
    }

}
