/*
 * Drives the questionnaire client end to end under Robolectric against a local stub game server.
 * It covers refresh, gift validation, the questionnaire activity with its finish page, and dialog
 * sizing. Each setUp points the shared config at the stub, fills the shared role and registers a
 * fresh recording handler on the shared service. The service and role are process-wide singletons,
 * so no state may be left to carry over from an earlier test.
 */
package com.fenredor.questionnaire.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenredor.questionnaire.client.impl.QuestionnaireActivity;
import com.fenredor.questionnaire.client.impl.QuestionnaireConfig;
import com.fenredor.questionnaire.client.impl.QuestionnaireDialog;
import com.fenredor.questionnaire.client.impl.QuestionnaireServiceImpl;
import com.zaldenex.cjsh.MainActivity;
import com.zaldenex.cjsh.R;
import com.zaldenex.cjsh.TestSupport;
import com.zaldenex.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    private GameServer server;
    private final QuestionnaireService service = QSFactory.instance();
    /**
     * JUnit builds a new test instance per test, so every test starts with zero fresh notices.
     */
    private final GameHandler handler = new GameHandler(service);

    /** What the game's own handler does: remember what it was told. */
    static class GameHandler extends XGtQuestionnaireHandler {
        /**
         * Volatile, so a write made on a background thread is seen by the test thread that polls
         * it.
         */
        volatile int freshed;
        volatile String freshedName;
        volatile String finishedGift;

        GameHandler(QuestionnaireService service) {
            super(service);
        }

        @Override
        protected void doFreshQuestionnaire(String questionnaireName) {
            freshedName = questionnaireName;
            freshed++;
        }

        @Override
        protected void doFinishQuestionnaire(String giftInfo) {
            finishedGift = giftInfo;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new GameServer("game1");
        QuestionnaireConfig.setGameId("game1");
        QuestionnaireConfig.setChannel("test");
        // Refresh requests go to the stub server's fresh endpoint.
        QuestionnaireConfig.setUrl(server.url("/questionnaireservice/fresh.do"));
        QRoleInfo.instance.setRoleId("role-7");
        QRoleInfo.instance.setRoleLevel(12);
        // Registered again for each test, because the service outlives test instances.
        service.setHandler(handler);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Refreshes on the test thread itself, so results can be asserted immediately without
     * awaiting.
     */
    private void refresh() {
        ((QuestionnaireServiceImpl) service).freshQuestionnaire();
    }

    @Test
    public void refreshKeepsTheQuestionnaireAndTellsTheHandlerAndXg() throws Exception {
        service.freshQuestionnaireAsync();
        // The first fresh notice marks the background refresh as done.
        TestSupport.await(() -> handler.freshed == 1);

        QuestionnaireInfo info = service.getQuestionnaireInfo();
        assertEquals("qn1", info.getId());
        assertEquals("新手问卷", handler.freshedName);
        assertEquals(server.url("/qn/qn1"), info.getUrl());
        assertEquals("金币x100", info.getGiftInfo());
        // The first XGSDK log entry is the fresh event, carrying the role id from setUp and the
        // questionnaire id.
        String event = ShadowLog.getLogsForTag("XGSDK").get(0).msg;
        assertTrue(event, event.startsWith("onEvent questionnaire.fresh") && event.contains("role=role-7")
                && event.contains("\"questionnaireId\":\"qn1\""));
    }

    @Test
    public void giftThatDoesNotMatchItsTokenGivesNoQuestionnaire() {
        // A game id that differs from the server's makes the gift check fail. No questionnaire is
        // kept, yet the handler is still told once.
        QuestionnaireConfig.setGameId("another-game");
        refresh();
        assertNull(service.getQuestionnaireInfo());
        assertEquals(1, handler.freshed);
    }

    @Test
    public void activityLoadsTheQuestionnaireAndItsCallbackPageFinishesIt() throws Exception {
        refresh();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        service.showQuestionnaireActivity(main);
        Intent intent;
        // Skips any other activities MainActivity started until the questionnaire one turns up.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!QuestionnaireActivity.class.getName().equals(intent.getComponent().getClassName()));

        QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.qnWebView);
        // The page is loaded with an ext query parameter appended to the questionnaire url.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url("/qn/qn1") + "?ext="));
        assertTrue(ShadowLog.getLogsForTag("XGSDK").get(1).msg.startsWith("onEvent questionnaire.open"));

        boolean[] answered = new boolean[1];
        // The page's JS confirm must be answered; the listener only records that a result was
        // given.
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, null, "提交?", new JsResult(r -> answered[0] = true));
        assertTrue(answered[0]);

        // Starting to load the questionnaire's done page counts as finishing. The gift text
        // reaches the handler, and a new refresh brings the next questionnaire, qn2, raising the
        // fresh count to 2.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, server.url("/qn/qn1/done/"), null);
        TestSupport.await(() -> handler.freshed == 2);
        assertEquals("金币x100", handler.finishedGift);
        assertEquals("qn2", service.getQuestionnaireInfo().getId());
    }

    @Test
    public void dialogTakesItsShareOfTheScreenUpToAHundredPercent() {
        refresh();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // 120 percent is over 100, so no dialog appears.
        service.showQuestionnaireDialog(main, 120, 60);
        assertNull(ShadowDialog.getLatestDialog());

        service.showQuestionnaireDialog(main, 80, 60);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuestionnaireDialog && dialog.isShowing());
        DisplayMetrics screen = main.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Integer arithmetic; for example, a 320-pixel width at 80 percent gives 256 pixels.
        assertEquals(screen.widthPixels * 80 / 100, lp.width);
        assertEquals(screen.heightPixels * 60 / 100, lp.height);
    }
}
