/*
 * Unity host activity that sets up the WeChat payment component and starts the permission check on
 * creation. It forwards both system result callbacks to the shared CheckPermissions instance and
 * closes itself when the user refuses permissions.
 */
package com.zaldenex.cjsh;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity implements CheckPermissions.IPermissionsResult {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化微信支付组件
        SdkManager.WxPayInit(this);

        // The activity is both the requester and the listener, so the outcome comes back to
        // passPermissons or forbitPermissons below.
        CheckPermissions.getInstance().checkPermissions(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckPermissions.getInstance().onRequestPermissionsResult(this, this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CheckPermissions.getInstance().onActivityResult(this, this, requestCode, resultCode, data);
    }

    // 权限都已通过，游戏继续
    @Override
    public void passPermissons() {
    }

    // 用户拒绝授予权限，退出游戏
    @Override
    public void forbitPermissons() {
        finish();
    }
}
