/*
 * Checks SdkManager's static device helpers under Robolectric. These are a device id that stays
 * the same, a 22-line device report, emulator detection and clipboard copying handed to the UI
 * thread.
 */
package com.zaldenex.cjsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void deviceIdIs32HexAndStaysTheSame() {
        String id = SdkManager.GetDeviceId();
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, SdkManager.GetDeviceId());
        // The id is kept in the "uuid" preferences file under the key "uuid".
        assertEquals(id, activity.getSharedPreferences("uuid", 0).getString("uuid", null));
    }

    @Test
    public void deviceInfoHasALabelledLineForEachBuildValue() {
        String[] lines = SdkManager.GetDeviceInfo().split("\n");
        assertEquals(22, lines.length);
        assertEquals("Brand：robolectric", lines[0]);
        // The last line is the SDK level of the Robolectric runtime.
        assertEquals("SDK：35", lines[21]);
    }

    @Test
    public void emulatorIsFoundByItsPropertiesOrAnExactX86Abi() {
        assertFalse(SdkManager.IsEmulator());

        ShadowBuild.setHardware("ranchu");
        assertTrue(SdkManager.IsEmulator());
        assertTrue(ShadowLog.getLogsForTag("EmulatorCheck").get(0).msg.contains("hardware=ranchu"));
        // Restores the default Build values so the ABI checks run on an otherwise non-emulator
        // build.
        ShadowBuild.reset();

        // Only an exact "x86" CPU_ABI counts; "x86_64" does not.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        assertFalse(SdkManager.IsEmulator());
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        assertTrue(SdkManager.IsEmulator());
    }

    @Test
    public void copiedTextLandsOnTheClipboardFromTheUiThread() throws InterruptedException {
        Thread gameThread = new Thread(() -> SdkManager.CopyTextToClipboard("兑换码 ABC-123"));
        gameThread.start();
        gameThread.join();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is posted to the main looper, so nothing lands until the looper is idled.
        assertFalse(clipboard.hasPrimaryClip());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("兑换码 ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
