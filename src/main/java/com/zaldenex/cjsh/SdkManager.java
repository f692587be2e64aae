/*
 * Static bridge that Unity code calls for device data, clipboard copying and in-app payment.
 * PayRequest stores the order details in Util's static fields. A worker thread then fetches the
 * order from Util.getInterfaceUrl and passes it to the WeChat or the Alipay SDK. Outcomes go back
 * to Unity as a code plus a message through Util.UnitySendMessage. WxPayInit must run first, as
 * MainActivity does in onCreate, or WeChat requests fail at once. Alipay results pass through
 * mHandler before they are mapped and sent.
 */
package com.zaldenex.cjsh;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.zaldenex.cjsh.util.DeviceUtil;
import com.zaldenex.cjsh.util.EmulatorUtil;
import com.zaldenex.cjsh.util.HttpUtil;
import com.zaldenex.cjsh.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class SdkManager {
    /**
     * Message.what value that marks an Alipay result for mHandler.
     */
    private static final int SDK_ALIPAY_FLAG = 1;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private static IWXAPI wxapi = null;

    /**
     * Created when the class loads, so it uses the looper of the thread that first touches
     * SdkManager. Only SDK_ALIPAY_FLAG messages are acted on.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String result = resultStatus;
                    // Unity gets "0" for 9000, "-1" for 4000 and "-2" for 6001. Any other status
                    // passes through unchanged as the code: "8000" arrives as "8000", with the
                    // failure message followed by that status.
                    String msgStatus = "";
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        result = "0";
                        msgStatus = "支付宝订单支付成功";
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        result = "-1";
                        msgStatus = "支付宝订单支付失败";
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        result = "-2";
                        msgStatus = "支付宝支付已取消";
                    } else {
                        // 其他值判断为支付失败
                        msgStatus = "支付宝支付失败" + resultStatus;
                    }

                    // Sent from the handler's thread after payV2 has returned on the worker
                    // thread.
                    Util.UnitySendMessage(result,msgStatus);
                    break;
                }
            }
        }
    };

    /**
     * These helpers go through UnityPlayer.currentActivity, so they need a live Unity activity.
     */
    public static String GetDeviceId(){
        return DeviceUtil.getUUID(UnityPlayer.currentActivity);
    }

    public static String GetDeviceInfo(){
        return DeviceUtil.getDeviceInfo();
    }

    public static boolean IsEmulator(){
        return EmulatorUtil.isEmulator(UnityPlayer.currentActivity);
    }

    //拷贝文字到系统剪切板
    public static void CopyTextToClipboard(final String text) {
        // Posted to the UI thread, so the clipboard write happens there whatever thread called.
        // The method returns before the copy is done.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ClipboardManager cmb = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData textCd = ClipData.newPlainText(null, text);
                cmb.setPrimaryClip(textCd);
            }
        });
    }

    /**
     * The order details go into Util's static fields, shared by all callers, because the request
     * methods take no arguments.
     */
    public static void PayRequest(int payType, String gameObjectName, String callbackFuncName, String interfaceUrl, String userId, String userName,
                                  String charGuid, String worldId, String productId, String orderId){
        Util.gName = gameObjectName;
        Util.cName = callbackFuncName;
        Util.interfaceUrl = interfaceUrl;
        Util.userId = userId;
        Util.userName = userName;
        Util.charGuid = charGuid;
        Util.worldId = worldId;
        Util.productId = productId;
        Util.orderId = orderId;

        // 1 selects WeChat and 2 selects Alipay. Any other payType does nothing and sends nothing
        // back to Unity.
        switch (payType){
            case 1:
                WxPayRequestOrder();
                break;
            case 2:
                AliPayRequestOrder();
                break;
        }
    }

    /**
     * Creates and registers the API object only once. Later calls keep the first object, whatever
     * Context they pass.
     */
    public static void WxPayInit(Context activity){
        if(wxapi == null){
            wxapi = WXAPIFactory.createWXAPI(activity, Util.WXPay_APPID);
            wxapi.registerApp(Util.WXPay_APPID);
        }
    }

    private static void WxPayRequestOrder() {
        // Both checks report with an empty code and return before any network call.
        if(wxapi == null){
            Util.UnitySendMessage("", "您还未注册微信组件");
            return;
        }

        if(wxapi.isWXAppInstalled() == false){
            Util.UnitySendMessage("", "您还未安装微信");
            return;
        }

        // A new thread is started for each request, so the blocking HTTP fetch stays off the
        // caller's thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try{
                    String interfaceUrl = Util.getInterfaceUrl();
                    String parameter = HttpUtil.httpGet(interfaceUrl);

                    if (parameter != ""){
                        JSONObject jsonParam = new JSONObject(parameter);

                        // A response that has "retcode" sends no request. Otherwise all seven
                        // fields must be present, or getString throws into the catch. Every
                        // failure reaches Unity as "-1".
                        if(jsonParam != null && jsonParam.has("retcode") == false){
                            PayReq request = new PayReq();
                            request.appId		= jsonParam.getString("appid");
                            request.partnerId	= jsonParam.getString("partnerid");
                            request.prepayId	= jsonParam.getString("prepayid");
                            request.packageValue= jsonParam.getString("package");
                            request.nonceStr 	= jsonParam.getString("noncestr");
                            request.timeStamp	= jsonParam.getString("timestamp");
                            request.sign 		= jsonParam.getString("sign");
                            //微信支付, 腾讯会返回这个extData字段里面内容
                            request.extData = "acmestudio";			//字段可选，如果需要extData字段里面的内容值，就要填一个非空的字符串
                            // sendReq hands control to the WeChat app, and no result is reported
                            // here. The return skips the failure message below.
                            wxapi.sendReq(request);
                            return;
                        }

                  }

                }catch (Exception e){
                    Log.e("WxPayRequestOrder", "异常：" + e.getMessage());
                }
                Util.UnitySendMessage("-1", "微信订单支付失败");
            }
        };

        new Thread(payRunnable).start();
    }

    /**
     * payV2 runs on a worker thread and its result map goes back through mHandler. An empty order
     * or an exception reaches Unity as "-1".
     */
    private static void AliPayRequestOrder() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try{
                    String interfaceUrl = Util.getInterfaceUrl();
                    String orderInfo = HttpUtil.httpGet(interfaceUrl);

                    if (orderInfo != "") {
                        // payV2 is synchronous, which is why it runs on the worker thread. The map
                        // it returns holds the resultStatus that mHandler reads.
                        PayTask alipay = new PayTask(UnityPlayer.currentActivity);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_ALIPAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                        return;
                    }
                }catch (Exception e){
                    Log.e("AliPayRequestOrder", "异常：" + e.getMessage());
                }
                Util.UnitySendMessage("-1", "支付宝订单支付失败");
            }
        };

        // Like the WeChat path, each call starts its own thread, and nothing stops two payments
        // from running at once.
        new Thread(payRunnable).start();
    }
}
