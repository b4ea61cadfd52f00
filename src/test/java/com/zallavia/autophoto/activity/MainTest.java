/*
 * Robolectric tests of MainActivity. On a first launch, a consent dialog must be accepted before
 * the device is logged in and a tip dialog appears; on later launches, consent is skipped once
 * "agree_secret" is stored. The tests also cover the fallback of system information to cached
 * values, late network answers reaching a destroyed screen, the three tabs and the double back
 * press, how the phone sign is chosen, and the home grid of specifications. State passes between
 * steps through PrefUtils preferences, the static AppConst fields and the server from AppTestCase.
 * Several tests reach that server by changing the base URL system property and restoring it
 * afterwards.
 */
package com.zallavia.autophoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zallavia.autophoto.AppTestCase;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

import android.text.Spanned;

/** Main screen and home page. */
public class MainTest extends AppTestCase {

    /**
     * Returns the dialog Robolectric recorded last, or null when none has been shown since the
     * shadow was reset; some assertions rely on that null.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchConsentAgreeShowsTipAndLogsTheDeviceIn() {
        // Emptying the field first makes the wait below pass only once system information has been
        // fetched again from the server.
        AppConst.SystemInfo.ServiceQq = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView content = dialog().findViewById(R.id.tv_content);
        // The consent text holds exactly two clickable spans; clicking the first one starts
        // WebViewActivity.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        waitFor(() -> AppConst.SystemInfo.ServiceQq.equals(server.settings.getProperty("service_qq")));
        TextView name = main.findViewById(R.id.tv_user_name);
        // Before consent the device is not logged in, so the name field still shows the login
        // prompt.
        assertEquals("点击登录", name.getText().toString());
        // Agreeing stores "agree_secret", sets AppConst.HasShowTip and starts the device login;
        // afterwards, the saved token and the shown name match AppConst.User.
        dialog().findViewById(R.id.btn_ensure).performClick();
        assertTrue(PrefUtils.getBoolean(main, "agree_secret", false));
        assertTrue(AppConst.HasShowTip);
        waitFor(App::isLogin);
        assertEquals(AppConst.User.getToken(), PrefUtils.getUserServerInfo(main).getToken());
        assertEquals(AppConst.User.getName(), name.getText().toString());

        ((CheckBox) dialog().findViewById(R.id.ck_index_dialog_not_show)).setChecked(true);
        dialog().findViewById(R.id.btn_ensure).performClick();
        assertFalse(PrefUtils.getBoolean(main, "need_show_tip", true));
    }

    @Test
    public void disagreeExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Refusing consent finishes the screen.
        dialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nextLaunchShowsTheTipOnlyUntilTicked() {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With consent stored, no consent dialog is shown; the tip dialog comes once the server's
        // tip text has loaded, so the test waits for it.
        waitFor(() -> dialog() != null);
        TextView tips = dialog().findViewById(R.id.tv_tips);
        assertEquals(server.settings.getProperty("app_index_tips"), tips.getText().toString());
        dialog().findViewById(R.id.btn_details).performClick();
        assertEquals("拍照策略", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        // Resetting the static flag and Robolectric's dialog record would let a second launch show
        // the tip again, so only the stored "need_show_tip" of false can keep it away.
        AppConst.HasShowTip = false;
        ShadowDialog.reset();
        PrefUtils.setBoolean(app(), "need_show_tip", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for system information lets the second launch reach the point where it would
        // have shown the tip, before the test checks that no dialog appeared.
        waitFor(() -> AppConst.SystemInfo.ServiceQq.equals(server.settings.getProperty("service_qq")));
        assertNull(dialog());
    }

    @Test
    public void systemInfoFailureFallsBackToTheCache() {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first launch fetches system information and caches it; the fields are then blanked
        // so the second launch can only refill them from that cache.
        waitFor(() -> AppConst.SystemInfo.ServiceQq.equals(server.settings.getProperty("service_qq")));
        AppConst.SystemInfo.ServiceQq = "";
        AppConst.SystemInfo.ServiceWeixin = "";
        AppConst.SystemInfo.BwpPrice = 0;
        // Port 1 on the loopback address is normally closed, so the second launch's request fails.
        System.setProperty("autophoto.baseUrl", "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // BwpPrice was blanked to 0 and comes back as 3, so a non-zero value can only come
            // from the cache; the other cached prices are checked after it.
            waitFor(() -> AppConst.SystemInfo.BwpPrice == 3);
            assertEquals(server.settings.getProperty("service_qq"), AppConst.SystemInfo.ServiceQq);
            assertEquals(server.settings.getProperty("service_weixin"), AppConst.SystemInfo.ServiceWeixin);
            assertEquals(2, AppConst.SystemInfo.NormalPhotoPrice);
            assertEquals(5, AppConst.SystemInfo.ClothPhotoPrice);
        } finally {
            // Restored in finally because the property is shared by every later test.
            System.setProperty("autophoto.baseUrl", server.baseUrl());
        }
    }

    @Test
    public void anAgreedDeviceWithoutALoginIsLoggedInAgain() {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With consent stored and no saved login, a launch logs the device in by itself.
        waitFor(App::isLogin);
    }

    @Test
    public void answersDoNotReachADestroyedScreen() throws IOException {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        // A server that never answers: the requests are still under way when the screen goes.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Port 0 takes any free port. The socket is never accepted from or written to, so
            // connections queue and requests hang.
            System.setProperty("autophoto.baseUrl", "http://127.0.0.1:" + silent.getLocalPort());
            // The full lifecycle, down to destroy, runs while those requests are still open.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        } finally {
            System.setProperty("autophoto.baseUrl", server.baseUrl());
        }
        answered();
        // Neither a toast nor a dialog may come from the abandoned requests.
        assertNull(ShadowToast.getLatestToast());
        assertNull(dialog());
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_content);
        // Each radio button selects a pager page: help centre 1, order list 2, photo 0.
        click(main.findViewById(R.id.rb_help_center));
        assertEquals(1, pager.getCurrentItem());
        click(main.findViewById(R.id.rb_order_list));
        assertEquals(2, pager.getCurrentItem());
        click(main.findViewById(R.id.rb_photo));
        assertEquals(0, pager.getCurrentItem());
        // The pager refuses touch events, even a null one, so pages change only through the tabs.
        assertFalse(pager.onTouchEvent(null));

        // The first back press leaves the screen open; a second one right after it finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void phoneSignPrefersTheCachedIdThenFallsBackToAStoredUuid() {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored id and no phone permission, the sign is "aid" followed by a 36-character
        // UUID string (3 + 36 = 39 characters), and repeated calls return the same value.
        String sign = main.getPhoneSign();
        assertTrue(sign.startsWith("aid"));
        assertEquals(39, sign.length());
        assertEquals(sign, main.getPhoneSign());
        // A stored "device_id" is returned as it is, ahead of every other source.
        PrefUtils.setString(main, "device_id", "cached");
        assertEquals("cached", main.getPhoneSign());

        // Emptying the stored id and granting READ_PHONE_STATE lets telephony values be used. With
        // only a SIM serial, the sign is "asn" plus the serial; once a device id is set, it wins
        // with the "aimei" prefix.
        PrefUtils.setString(main, "device_id", "");
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        android.telephony.TelephonyManager tm = main.getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(tm).setSimSerialNumber("8986001");
        assertEquals("asn8986001", main.getPhoneSign());
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("aimei860000000000001", main.getPhoneSign());
    }

    @Test
    public void homeListsTheSpecificationsAndOpensTheirSearch() {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv_specifications);
        // The grid has one cell per specification, eight from the server, and the view for
        // position 1 shows the second name.
        assertEquals(8, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("二寸", ((TextView) item.findViewById(R.id.tv_spec_name)).getText().toString());
        // Clicking a cell starts a screen with the specification name in the "keyword" extra; the
        // search bar starts SearchActivity.
        grid.performItemClick(item, 1, 1);
        assertEquals("二寸", shadowOf(main).getNextStartedActivity().getStringExtra("keyword"));
        click(main.findViewById(R.id.ll_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
