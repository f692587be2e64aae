/*
 * Holds shared static state for payment and for messaging to Unity: the pay app id, the Unity
 * target names, the endpoint, and the user and order fields that fill its query. These fields must
 * be set before getInterfaceUrl or UnitySendMessage is called.
 */
package com.zaldenex.cjsh.util;

import android.net.Uri;

import com.unity3d.player.UnityPlayer;

public class Util {

    public static final String WXPay_APPID = "YOUR_WECHAT_APP_ID";

    public static String cName;
    public static String gName;
    public static String interfaceUrl;

    public static String userId;
    public static String userName;
    public static String charGuid;
    public static String worldId;
    public static String productId;
    public static String orderId;

    /**
     * Values fill the query URL-encoded in this fixed order, and an unset field appears as the text
     * "null".
     */
    public static String getInterfaceUrl(){
        String url = interfaceUrl+"?UserId=%s&UserName=%s&CharGuid=%s&WorldId=%s&ProductId=%s&OrderId=%s";
        return String.format(url,Uri.encode(userId),Uri.encode(userName),Uri.encode(charGuid),Uri.encode(worldId),
                Uri.encode(productId),Uri.encode(orderId));
    }

    public static void UnitySendMessage(String errorCode,String msg){
        String info = errorCode+","+msg;
        // gName is the target object and cName the method. Unity receives one string that joins
        // the code and the message with a comma, for example "-2,<msg>".
        UnityPlayer.UnitySendMessage(gName,cName,info);
    }
}
