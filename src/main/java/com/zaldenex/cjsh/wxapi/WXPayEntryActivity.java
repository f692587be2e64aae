/*
 * Handles WeChat SDK callbacks for payment. It turns each response's error code into a Chinese
 * status message, forwards both to Unity through Util, and then closes itself. The SDK object is
 * created in onCreate and reused for later intents.
 */
package com.zaldenex.cjsh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaldenex.cjsh.util.Util;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI wxapi = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxapi = WXAPIFactory.createWXAPI(this, Util.WXPay_APPID);
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent() in step with the latest intent delivered to this existing
        // instance.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);

        // The code is sent as text for every response type, and msg stays empty when the response
        // is not a pay response. For a pay response, 0 gives success, -1 gives failure and -2
        // gives cancelled. Any other code is appended to a generic failure message.
        String result = String.valueOf(baseResp.errCode);

        String msg = "";
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == 0) {
                msg = "微信订单支付成功";
            } else if (baseResp.errCode == -1) {
                msg = "微信订单支付失败";
            } else if (baseResp.errCode == -2) {
                msg = "微信支付已取消";
            } else {
                msg = "微信支付失败"+baseResp.errCode;
            }
        }
        Util.UnitySendMessage(result,msg);
        finish();
    }
}
