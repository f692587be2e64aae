/*
 * Tests SdkManager.PayRequest end to end for Alipay and WeChat against a stub game server. It
 * checks the message Unity receives for each outcome. All permissions are pre-granted so
 * MainActivity starts without asking. The stub PayTask's static status is reset after each test,
 * so every test begins from a cancel.
 */
package com.zaldenex.cjsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zaldenex.cjsh.wxapi.WXPayEntryActivity;
import com.zaldenex.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private GameServer server;
    private ShadowActivity main;

    @Before
    public void setUp() throws Exception {
        server = new GameServer("game1");
        TestSupport.forgetWeChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        main = shadowOf(Robolectric.setupActivity(MainActivity.class));
    }

    @After
    public void tearDown() {
        server.stop();
        // 6001 maps to -2 cancelled, as the first Alipay payment below shows.
        PayTask.resultStatus = "6001";
    }

    private void pay(int payType, String path, String orderId) {
        // Payment type 1 is WeChat and 2 is Alipay, as the tests use them.
        SdkManager.PayRequest(payType, "Shop", "OnPay", server.url(path), "u1", "玩家 一号&2", "c1", "w1", "p1", orderId);
    }

    /**
     * WeChat counts as installed once a package named com.tencent.mm exists.
     */
    private static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void alipayStatusIsMappedForUnity() throws Exception {
        // Mapping: 6001 gives -2 cancelled and 9000 gives 0 success. Other statuses pass through
        // with the code in the text. An endpoint with no order, /pay/none, gives -1.
        pay(2, "/pay/ali", "o1");
        TestSupport.await(() -> "Shop.OnPay(-2,支付宝支付已取消)".equals(TestSupport.lastUnityMessage()));

        PayTask.resultStatus = "9000";
        pay(2, "/pay/ali", "o2");
        TestSupport.await(() -> "Shop.OnPay(0,支付宝订单支付成功)".equals(TestSupport.lastUnityMessage()));

        PayTask.resultStatus = "8000";
        pay(2, "/pay/ali", "o3");
        TestSupport.await(() -> "Shop.OnPay(8000,支付宝支付失败8000)".equals(TestSupport.lastUnityMessage()));

        pay(2, "/pay/none", "o4");
        TestSupport.await(() -> "Shop.OnPay(-1,支付宝订单支付失败)".equals(TestSupport.lastUnityMessage()));
    }

    @Test
    public void wechatOrderIsSentAndItsAnswerReachesUnity() throws Exception {
        installWeChat();

        pay(1, "/pay/wx", "o1");
        Intent[] started = new Intent[1];
        // Polls because the order answer arrives through the main looper, not at once.
        TestSupport.await(() -> (started[0] = main.getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup().get();
        // Built from the started intent, the entry activity reports -2 cancelled to Unity and
        // finishes.
        assertEquals("Shop.OnPay(-2,微信支付已取消)", TestSupport.lastUnityMessage());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatOrderThatFailsTellsUnity() throws Exception {
        installWeChat();

        // A null order id makes the order step fail with -1.
        pay(1, "/pay/wx", null);
        TestSupport.await(() -> "Shop.OnPay(-1,微信订单支付失败)".equals(TestSupport.lastUnityMessage()));
        pay(1, "/pay/none", "o1");
        // The second Unity message, from /pay/none, repeats the failure, and no WeChat activity
        // starts.
        TestSupport.await(() -> ShadowLog.getLogsForTag("UnityPlayer").size() == 2);
        assertEquals("Shop.OnPay(-1,微信订单支付失败)", TestSupport.lastUnityMessage());
        assertNull(main.getNextStartedActivity());
    }

    @Test
    public void wechatResultCodesAreMappedForUnity() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        // errCode starts at 0, which maps to success; any other code appears in the text, for
        // example -5.
        BaseResp resp = new BaseResp(ConstantsAPI.COMMAND_PAY_BY_WX);
        entry.onResp(resp);
        assertEquals("Shop.OnPay(0,微信订单支付成功)", TestSupport.lastUnityMessage());
        resp.errCode = -5;
        entry.onResp(resp);
        assertEquals("Shop.OnPay(-5,微信支付失败-5)", TestSupport.lastUnityMessage());
    }
}
