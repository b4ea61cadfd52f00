/*
 * Robolectric tests of the app's start. The splash screen starts PermissionsActivity for a result.
 * A granted result makes it load the specifications and system information and then open
 * MainActivity, while a denied result makes it finish. The permission screen is also driven on its
 * own, and its result code is checked for a grant, a back press and a denial. The tests share the
 * static AppConst state and the base URL system property with the server from AppTestCase, so any
 * test that redirects the URL puts it back in a finally block.
 */
package com.zallavia.autophoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zallavia.autophoto.AppTestCase;
import com.zallavia.autophoto.app.AppConst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Launch and permission screen. */
public class LaunchTest extends AppTestCase {

    @Test
    public void launchAsksPermissionsThenOpensMainWithSpecificationsAndSystemInfo() {
        // setup() runs create, start and resume, and by then the splash has already started
        // PermissionsActivity for a result.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());

        // Clearing the queue here leaves only activities started after the result, so the later
        // read finds MainActivity and not the permission screen.
        shadow.clearNextStartedActivities();
        grantAll();
        // The result is delivered with the original intent so the shadow can match it to the
        // pending request.
        shadow.receiveResult(ask, PermissionsActivity.PERMISSIONS_GRANTED, null);
        // A pause and resume cycle follows, as when the splash comes back to the front after the
        // permission screen closes.
        splash.pause().resume();
        // Advances the main looper clock by 1100 ms, so work posted with a delay up to that long
        // runs; the wait after it covers the loading done off the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> shadow.peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // These values come from the test server: eight specifications, the first one's name and
        // icon, and the WeChat contact from its settings.
        assertEquals(8, AppConst.Specifications.size());
        assertEquals("一寸", AppConst.Specifications.get(0).getName());
        assertEquals("spec_1", AppConst.Specifications.get(0).getIcon());
        assertEquals(server.settings.getProperty("service_weixin"), AppConst.SystemInfo.ServiceWeixin);
    }

    @Test
    public void deniedPermissionsCloseTheSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        // A denied result is enough for the splash to finish; no grant and no looper idling are
        // needed.
        shadow.receiveResult(ask, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void splashFallsBackToCachedContactsWhenTheServerFails() {
        grantAll();
        // Emptying the static field first means the assertion below can pass only if the value was
        // read back from preferences.
        AppConst.SystemInfo.ServiceWeixin = "";
        com.zallavia.autophoto.utils.PrefUtils.setString(app(), "service_weixin", "cached_wx");
        // Port 1 on the loopback address is normally closed, so the splash's requests fail and it
        // must fall back to the cached contact.
        System.setProperty("autophoto.baseUrl", "http://127.0.0.1:1");
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
            assertEquals("cached_wx", AppConst.SystemInfo.ServiceWeixin);
        } finally {
            // The system property is process-wide, so it is restored even when an assertion fails,
            // keeping later tests on the test server.
            System.setProperty("autophoto.baseUrl", server.baseUrl());
        }
    }

    /**
     * Builds the launch intent PermissionsActivity reads: the permissions to ask for go in the
     * "extra_permission" string array, here only the camera.
     */
    private static Intent permissionsIntent() {
        return new Intent(app(), PermissionsActivity.class)
                .putExtra("extra_permission", new String[]{android.Manifest.permission.CAMERA});
    }

    @Test
    public void allGrantedGivesGranted() {
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class, permissionsIntent()).setup();
        PermissionsActivity activity = controller.get();
        // setup() alone makes the screen request its permissions, which the shadow records.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // Granting before the callback keeps the screen's own permission checks in line with the
        // granted result passed in.
        grantAll();
        activity.onRequestPermissionsResult(0, new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGivesDenied() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, permissionsIntent()).setup().get();
        // A back press counts as a refusal: the screen finishes with PERMISSIONS_DENIED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(activity).getResultCode());
    }

    @Test
    public void denialWarnsAndExitGivesDenied() {
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(PermissionsActivity.class, permissionsIntent()).setup();
        PermissionsActivity activity = controller.get();
        // A denial does not finish the screen. It shows a warning dialog whose positive button
        // opens the app's system settings and whose negative button ends with PERMISSIONS_DENIED.
        activity.onRequestPermissionsResult(0, new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("当前应用缺少必要权限，无法正常使用。请点击\"设置\"-\"权限\"打开所需权限。", shadowOf(dialog).getMessage().toString());
        assertTrue(!activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The dialog is still usable after the settings button was pressed, so both buttons are
        // tested on the same instance.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
