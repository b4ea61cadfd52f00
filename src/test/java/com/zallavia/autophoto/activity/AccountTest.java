/*
 * Robolectric tests of account flows against the test server from AppTestCase: WeChat sign-in
 * through WXEntryActivity and the wx_code handoff to LoginActivity, the help page of MainActivity,
 * logout and account deletion in SettingActivity, consent in SecretActivity and SecretDialog, the
 * web page and permission-name merging. Most tests start from main(), which marks consent as given
 * and waits for MainActivity's startup requests, so the server settings and a device login are in
 * place before the flow under test runs.
 */
package com.zallavia.autophoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zallavia.autophoto.AppTestCase;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.PermissionNameConvert;
import com.zallavia.autophoto.utils.PrefUtils;
import com.zallavia.autophoto.utils.SPUtils;
import com.zallavia.autophoto.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** WeChat sign-in, help page, settings, consent, web page, permission names. */
public class AccountTest extends AppTestCase {

    /**
     * Storing agree_secret first keeps MainActivity from showing its consent dialog. The wait
     * holds until AppConst.SystemInfo has the ServiceQq from the server's settings and a user is
     * logged in, so later taps see loaded data.
     */
    private MainActivity main() {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppConst.SystemInfo.ServiceQq.equals(server.settings.getProperty("service_qq")) && App.isLogin());
        return main;
    }

    /**
     * Delivers an SDK answer straight to onResp, as the app would receive it, and checks that the
     * entry screen closes for every kind of answer.
     */
    private static void wechatAnswers(BaseResp resp) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    /**
     * The transaction is fixed as login; the caller passes errCode and code, and the code is null
     * for a cancel.
     */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.transaction = "login";
        resp.code = code;
        return resp;
    }

    @Test
    public void wechatSignInLogsInSavesTheUserAndUpdatesTheMinePage() {
        MainActivity main = main();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login.findViewById(R.id.btn_wx_login));

        // The entry activity only stores the code. LoginActivity consumes it when it resumes,
        // which the pause/resume below triggers.
        wechatAnswers(auth(BaseResp.ErrCode.ERR_OK, "code-1"));
        assertEquals("code-1", SPUtils.getInstance(app()).getString("wx_code", ""));
        controller.pause().resume();
        // The default "x" separates a stored empty string from a removed key: the code must be
        // overwritten with empty, not deleted.
        assertEquals("", SPUtils.getInstance(app()).getString("wx_code", "x"));
        waitFor(login::isFinishing);
        // LoginActivity reports the sign-in to its caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(App.isLogin());
        assertTrue(AppConst.User.getName().startsWith("微信用户"));
        assertEquals(AppConst.User.getToken(), PrefUtils.getUserServerInfo(app()).getToken());
        // The MainActivity built earlier now shows the new name, so sign-in also refreshes the
        // mine page.
        assertEquals(AppConst.User.getName(), ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void wechatCancelUsedCodeAndPayAnswers() {
        main();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // A cancel carries no code; the cancel toast appears once LoginActivity resumes.
        wechatAnswers(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        controller.pause().resume();
        assertEquals("取消微信登录", ShadowToast.getTextOfLatestToast());

        wechatAnswers(auth(BaseResp.ErrCode.ERR_OK, "code-2"));
        controller.pause().resume();
        waitFor(() -> controller.get().isFinishing());
        // After logging out, code-2 is sent again. The test expects the server to reject the
        // repeated code, so the login ends with a failure toast and no user.
        AppConst.User = null;
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        wechatAnswers(auth(BaseResp.ErrCode.ERR_OK, "code-2"));
        again.pause().resume();
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.isLogin());

        // A denied sign-in must not store its code.
        wechatAnswers(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, "code-3"));
        assertEquals("", SPUtils.getInstance(app()).getString("wx_code", ""));
        // A pay answer through WXEntryActivity is toasted as errCode and errStr joined by a space
        // and leaves wx_code untouched.
        PayResp pay = new PayResp();
        pay.errCode = -2;
        pay.errStr = "cancelled";
        wechatAnswers(pay);
        assertEquals("-2 cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getInstance(app()).getString("wx_code", ""));
    }

    @Test
    public void minePageShowsContactsCopiesThemAndOpensPages() {
        MainActivity main = main();
        click(main.findViewById(R.id.rb_help_center));
        // These values come from the server's settings loaded in main().
        assertEquals("800012345", ((TextView) main.findViewById(R.id.tv_qq)).getText().toString());
        assertEquals("idphoto_helper", ((TextView) main.findViewById(R.id.tv_wechat_id)).getText().toString());
        // Tapping the service row copies the same value that tv_qq shows, and a toast confirms the
        // copy.
        click(main.findViewById(R.id.tv_service_phone));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clipboard.getText().toString());
        assertEquals(main.getString(R.string.clip_success), ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.tv_wechat));
        assertEquals("idphoto_helper", clipboard.getText().toString());

        click(main.findViewById(R.id.tv_questions));
        // Each link starts an activity whose title extra names the page. getNextStartedActivity
        // also takes that start off the queue, so each check sees only the latest one.
        assertEquals("常见问题", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        click(main.findViewById(R.id.tv_delivery_desc));
        assertEquals("发货说明", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        click(main.findViewById(R.id.txt_service_content));
        assertEquals("服务条款", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        click(main.findViewById(R.id.txt_secret_content));
        assertEquals("隐私协议", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        // With no user, tapping the name opens LoginActivity.
        AppConst.User = null;
        click(main.findViewById(R.id.tv_user_name));
        assertEquals(LoginActivity.class.getName(), started(main));
        click(main.findViewById(R.id.tv_setting));
        assertEquals(SettingActivity.class.getName(), started(main));
    }

    @Test
    public void logoutClearsTheSavedUserUnlessCommonVersion() throws Exception {
        MainActivity main = main();
        // login() registers a fresh device directly at the server, outside the UI, so the mine
        // page is refreshed by hand.
        login();
        AppConst.mineFragment.updateUserInfo();
        TextView userName = main.findViewById(R.id.tv_user_name);
        assertEquals(AppConst.User.getName(), userName.getText().toString());

        // isCommonVersion is static, so the finally restores it for later tests. In this mode
        // logout only closes the settings screen and keeps the user.
        AppConst.isCommonVersion = true;
        try {
            SettingActivity common = Robolectric.buildActivity(SettingActivity.class).setup().get();
            click(common.findViewById(R.id.txt_exit));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(common.isFinishing());
            assertTrue(App.isLogin());
        } finally {
            AppConst.isCommonVersion = false;
        }

        // In normal mode logout clears the user in memory and in preferences, opens LoginActivity
        // and resets the name label of the still-running MainActivity.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.txt_exit));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(App.isLogin());
        assertNull(PrefUtils.getUserServerInfo(app()));
        assertEquals(LoginActivity.class.getName(), started(settings));
        assertEquals("点击登录", userName.getText().toString());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deleteAccountAtTheServerOrShowItsMessage() throws Exception {
        main();
        login();
        String token = AppConst.User.getToken();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // ll_logout deletes the account. After confirming, the server no longer holds the token,
        // the user is logged out, and settings finishes with a toast.
        click(settings.findViewById(R.id.ll_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertEquals("注销成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.users.containsKey(token));
        assertFalse(App.isLogin());

        login();
        // With the server's users cleared, the delete fails; the server's message is toasted and
        // the screen stays open.
        server.users.clear();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(again.findViewById(R.id.ll_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        click(again.findViewById(R.id.txt_private));
        assertEquals("隐私协议", shadowOf(again).getNextStartedActivity().getStringExtra("title"));
        click(again.findViewById(R.id.iv_back));
        assertTrue(again.isFinishing());
    }

    @Test
    public void secretActivityAgreeAsksPermissionsThenLogsTheDeviceIn() {
        MainActivity main = main();
        AppConst.User = null;
        SecretActivity secret = Robolectric.buildActivity(SecretActivity.class).setup().get();
        // SecretActivity shows its consent dialog when it is created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The second clickable span of the consent text opens the service terms; spans come back
        // in text order.
        links[1].onClick(content);
        assertEquals("服务条款", shadowOf(secret).getNextStartedActivity().getStringExtra("title"));

        // Agreeing stores consent and then starts PermissionsActivity for a result. The
        // permissions are granted before that result is delivered.
        dialog.findViewById(R.id.btn_ensure).performClick();
        assertTrue(PrefUtils.getBoolean(app(), "agree_secret", false));
        Intent ask = shadowOf(secret).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        grantAll();
        shadowOf(secret).receiveResult(ask, PermissionsActivity.PERMISSIONS_GRANTED, null);
        assertTrue(secret.isFinishing());
        waitFor(App::isLogin);
        // A grant leaves the MainActivity behind it running.
        assertFalse(main.isFinishing());

        // Nothing missing: agreeing goes straight on.
        AppConst.User = null;
        // The earlier grantAll still holds, so no permission screen is started.
        SecretActivity granted = Robolectric.buildActivity(SecretActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        assertTrue(granted.isFinishing());
        waitFor(App::isLogin);
    }

    @Test
    public void secretActivityDenialOrDisagreeExits() {
        MainActivity main = main();
        SecretActivity secret = Robolectric.buildActivity(SecretActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        Intent ask = shadowOf(secret).getNextStartedActivityForResult().intent;
        // A denial finishes both the consent screen and the MainActivity behind it.
        shadowOf(secret).receiveResult(ask, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertTrue(secret.isFinishing());
        assertTrue(main.isFinishing());

        SecretActivity other = Robolectric.buildActivity(SecretActivity.class).setup().get();
        // Cancel in the consent dialog also finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void secretDialogStoresConsentAndCancelOnlyCloses() {
        MainActivity main = main();
        PrefUtils.setBoolean(app(), "agree_secret", false);
        // With no consent stored, showSecretDialog returns false and shows the dialog.
        assertFalse(SecretDialog.showSecretDialog(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Here cancel only dismisses: unlike in SecretActivity, nothing finishes and consent stays
        // false.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(PrefUtils.getBoolean(app(), "agree_secret", false));

        SecretDialog.showSecretDialog(main);
        // NeedShowTip is cleared first to prove that agreeing sets it back to true.
        AppConst.NeedShowTip = false;
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        assertTrue(PrefUtils.getBoolean(app(), "agree_secret", false));
        assertTrue(AppConst.NeedShowTip);
    }

    @Test
    public void webPageShowsItsTitleAndUrl() {
        // WebViewActivity shows the title extra and loads the url extra unchanged into web_view.
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("title", "常见问题")
                .putExtra("url", "https://www.photo-service.example/index.php?a=questions");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("常见问题", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://www.photo-service.example/index.php?a=questions",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(web.findViewById(R.id.iv_back));
        assertTrue(web.isFinishing());
    }

    @Test
    public void permissionNamesAreMergedInOrder() {
        // Camera keeps its place, and the read and write storage permissions merge into one name;
        // names follow the order of first appearance.
        assertEquals("相机权限、存储权限", PermissionNameConvert.getPermissionString(app(), Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // An unknown permission falls back to the generic name.
        assertEquals("权限", PermissionNameConvert.getPermissionString(app(), Arrays.asList("no.such.PERMISSION")));
        // Background location alone keeps its own name, but together with fine location only the
        // general location name remains.
        assertEquals("后台定位权限", PermissionNameConvert.getPermissionString(app(), Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION)));
        assertEquals("定位权限", PermissionNameConvert.getPermissionString(app(), Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)));
        // The two media permissions merge into a single name.
        assertEquals("照片和视频权限", PermissionNameConvert.getPermissionString(app(), Arrays.asList(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)));
        assertEquals("通话记录权限", PermissionNameConvert.getPermissionString(app(), Arrays.asList(Manifest.permission.READ_CALL_LOG)));
    }
}
