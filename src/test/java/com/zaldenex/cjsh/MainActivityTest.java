/*
 * Tests MainActivity's startup and its runtime-permission loop under Robolectric. Startup must
 * hand the activity to UnityPlayer and request only the permissions not yet granted. A denial
 * shows a toast and asks again two seconds later. After that, a denial offers the app's settings
 * page, and declining that dialog finishes the activity. WeChat registration is cleared before
 * each test because SdkManager keeps it statically.
 */
package com.zaldenex.cjsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.forgetWeChat();
    }

    @Test
    public void startRunsTheGameRegistersWeChatAndAsksForMissingPermissions() {
        // The manifest's application class is active and external app storage exists.
        assertTrue(app instanceof SdkApplication);
        assertTrue(app.getExternalFilesDir(null).isDirectory());
        // Pre-granting camera and microphone leaves exactly the phone and two storage permissions
        // in the request, in this order.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // With no WeChat installed, a WeChat payment is answered synchronously with an empty code.
        // The assertion follows with no wait.
        SdkManager.PayRequest(1, "Shop", "OnPay", "http://127.0.0.1:9/none", "u1", "name", "c1", "w1", "p1", "o1");
        assertEquals("Shop.OnPay(,您还未安装微信)", TestSupport.lastUnityMessage());
    }

    @Test
    public void allPermissionsGrantedPassesAndTheGameGoesOn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        boolean[] told = new boolean[1];
        // Empty permission and result arrays, as delivered for an interrupted request, must reach
        // neither callback.
        CheckPermissions.getInstance().onRequestPermissionsResult(activity, new CheckPermissions.IPermissionsResult() {
            public void passPermissons() { told[0] = true; }
            public void forbitPermissons() { told[0] = true; }
        }, 1, new String[0], new int[0]); // an interrupted request
        assertFalse(told[0]);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        activity.onRequestPermissionsResult(1, asked, granted(asked.length, PackageManager.PERMISSION_GRANTED));
        // Three seconds outlasts the two-second retry, so an unchanged last request proves no
        // retry was scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void denialIsToastedThenAskedAgainUntilBlockedWhichOffersTheSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        deny(activity, first.requestedPermissions);
        assertEquals("请先允许游戏所需的的权限", ShadowToast.getTextOfLatestToast());
        // The retry fires at 2000 ms. At 1900 ms the first request is still the latest; 100 ms
        // later a new one exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertSame(first, shadow.getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.PermissionsRequest second = shadow.getLastRequestedPermission();
        assertNotSame(first, second);

        // after the first run, a denial with no rationale to show opens the settings dialog
        deny(activity, second.requestedPermissions);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts the app-details settings page for this package, expecting a
        // result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zaldenex.cjsh", settings.getDataString());

        // Returning from settings asks for the permissions again.
        shadow.receiveResult(settings, 0, null);
        ShadowActivity.PermissionsRequest third = shadow.getLastRequestedPermission();
        assertNotSame(second, third);

        deny(activity, third.requestedPermissions);
        // The negative button closes the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDialogIsBuiltAgainForARecreatedActivity() {
        // Two denials with the two-second wait between them reach the settings dialog.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        deny(controller.get(), shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        deny(controller.get(), shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        // The recreated activity must build its own dialog rather than reuse the one tied to the
        // old activity.
        controller.recreate();

        MainActivity activity = controller.get();
        deny(activity, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(old, dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Uses request code 1, as the activity's own request does, and denies every asked permission.
     */
    private static void deny(MainActivity activity, String[] asked) {
        activity.onRequestPermissionsResult(1, asked, granted(asked.length, PackageManager.PERMISSION_DENIED));
    }

    /**
     * One result per asked permission, all set to the same state.
     */
    private static int[] granted(int count, int result) {
        int[] results = new int[count];
        Arrays.fill(results, result);
        return results;
    }
}
