package com.zaldenex.cjsh;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Registering WeChat in onCreate means wxapi is already set when a WeChat payment is requested.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化微信支付组件
        SdkManager.WxPayInit(this);

    }
}
