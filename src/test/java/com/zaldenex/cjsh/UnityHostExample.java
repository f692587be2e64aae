package com.zaldenex.cjsh;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenredor.questionnaire.client.QRoleInfo;
import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.QuestionnaireService;
import com.fenredor.questionnaire.client.XGtQuestionnaireHandler;
import com.fenredor.questionnaire.client.impl.QuestionnaireConfig;
import com.zaldenex.cjsh.wxapi.WXPayEntryActivity;
import com.zaldenex.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Starts the app under Robolectric and does what the Unity game's scripts do, printing each answer
 * and each message that the game receives. Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private int seen;

    @Test
    public void playTheGame() throws Exception {
        GameServer server = new GameServer("demo-game");
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // the player allows what the game asks for
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked: " + Arrays.toString(asked) + " on "
                + shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(1, asked, granted);

        System.out.println("GetDeviceId: " + SdkManager.GetDeviceId());
        System.out.println("GetDeviceInfo:\n" + SdkManager.GetDeviceInfo());
        System.out.println("IsEmulator: " + SdkManager.IsEmulator());
        SdkManager.CopyTextToClipboard("邀请码 GIFT-2026");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());

        SdkManager.PayRequest(1, "Shop", "OnPayResult", server.url("/pay/wx"), "10001", "player", "c-1", "w-1", "gem60", "order-1");
        printUnityMessages();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        SdkManager.PayRequest(1, "Shop", "OnPayResult", server.url("/pay/wx"), "10001", "player", "c-1", "w-1", "gem60", "order-2");
        Intent[] answer = new Intent[1];
        TestSupport.await(() -> (answer[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent fromWeChat = answer[0];
        System.out.println("WeChat answers with: " + fromWeChat.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup();
        printUnityMessages();

        SdkManager.PayRequest(2, "Shop", "OnPayResult", server.url("/pay/ali"), "10001", "player", "c-1", "w-1", "gem60", "order-3");
        TestSupport.await(() -> ShadowLog.getLogsForTag("UnityPlayer").size() > seen);
        printUnityMessages();

        QuestionnaireConfig.setGameId("demo-game");
        QuestionnaireConfig.setChannel("demo");
        QuestionnaireConfig.setUrl(server.url("/questionnaireservice/fresh.do"));
        QRoleInfo.instance.setAccount("10001");
        QRoleInfo.instance.setRoleId("c-1");
        QRoleInfo.instance.setRoleName("player");
        QRoleInfo.instance.setRoleLevel(30);
        final QuestionnaireService questionnaires = QSFactory.instance();
        questionnaires.setHandler(new XGtQuestionnaireHandler(questionnaires) {
            @Override
            protected void doFreshQuestionnaire(String questionnaireName) {
                System.out.println("questionnaire freshed: " + questionnaireName + ", gift "
                        + questionnaires.getQuestionnaireInfo().getGiftInfo());
            }

            @Override
            protected void doFinishQuestionnaire(String giftInfo) {
                System.out.println("questionnaire finished, gift: " + giftInfo);
            }
        });
        questionnaires.freshQuestionnaireAsync();
        TestSupport.await(() -> questionnaires.getQuestionnaireInfo() != null);
        questionnaires.showQuestionnaireDialog(main, 80, 60);
        System.out.println("questionnaire dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("XGSDK")) {
            System.out.println("XG event: " + event.msg);
        }
        server.stop();
    }

    private void printUnityMessages() {
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("UnityPlayer");
        for (; seen < messages.size(); seen++) {
            System.out.println("Unity receives: " + messages.get(seen).msg);
        }
    }
}
