/*
 * Shared Robolectric test helpers: read Unity messages from the log, wait for background work, and
 * clear WeChat registration.
 */
package com.zaldenex.cjsh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

public final class TestSupport {
    /** The last message that the game received through UnityPlayer.UnitySendMessage, or null. */
    public static String lastUnityMessage() {
        String last = null;
        // Walks every logged entry under the tag, so the latest message is the one returned.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            last = item.msg;
        }
        return last;
    }

    /** Runs the main looper until done holds, for work that worker threads hand back to it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with 25 ms sleeps give roughly five seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** SdkManager registers WeChat once per process; each test is a new start. */
    public static void forgetWeChat() {
        // Clearing the static handle makes the next payment or startup register WeChat anew.
        ReflectionHelpers.setStaticField(SdkManager.class, "wxapi", null);
    }
}
