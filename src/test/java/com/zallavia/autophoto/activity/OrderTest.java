/*
 * Robolectric tests of paying for an order and of the order screens. PayActivity shows an order
 * passed as a Serializable extra and offers WeChat and Alipay in a sheet. A paid WeChat answer,
 * received through WXPayEntryActivity and read on resume, is turned into a success dialog that
 * moves MainActivity to the order tab. The detail screens load an order by id from the server,
 * switch their button groups by pay status, cancel, save pictures and share a zip file, and a
 * logged-out user is sent to LoginActivity first. Orders are made with login() and createOrder()
 * from AppTestCase, and their state is changed directly in server.orders.
 */
package com.zallavia.autophoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zallavia.autophoto.AppTestCase;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.utils.PrefUtils;
import com.zallavia.autophoto.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** Pay, the order list and the order screens. */
public class OrderTest extends AppTestCase {

    /**
     * Builds the intent the detail screens read: the order id under "orderId" and the opener under
     * "from"; with "pay", back leads to MainActivity, as the paid-order test shows.
     */
    private static Intent detailsIntent(Class<?> cls, OrderInfo order, String from) {
        return new Intent(app(), cls).putExtra("orderId", order.getId()).putExtra("from", from);
    }

    /**
     * Reads a TextView's text by id; a wrong id or a view of another type fails with an exception
     * rather than an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog; the cast fails the test if that dialog is
     * not an AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void payShowsTheOrderAndOnlyAPaidAnswerOpensTheOrderTab() throws IOException, InterruptedException {
        login();
        // Consent is stored so MainActivity starts at once; it stays alive so it can be switched
        // to the order tab at the end.
        PrefUtils.setBoolean(app(), "agree_secret", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderInfo order = createOrder(false);
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
                new Intent(app(), PayActivity.class).putExtra("orderInfo", order)).setup();
        PayActivity pay = controller.get();
        assertEquals("￥2.00", text(pay, R.id.tv_order_amount));
        assertEquals(order.getOrderSn(), text(pay, R.id.tv_order_sn));
        // The print image loads asynchronously, so the test waits for its drawable before pressing
        // pay.
        waitFor(() -> pay.<android.widget.ImageView>findViewById(R.id.iv_print).getDrawable() != null);

        click(pay.findViewById(R.id.btn_ensure_pay));
        // Pressing pay opens a sheet with the two payment methods.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.ll_wxpay).performClick();
        // Choosing WeChat closes the sheet; Alipay is then chosen on the same sheet instance.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        sheet.findViewById(R.id.ll_alipay).performClick();
        // The pay thread logs Alipay's answer, then hands it to the screen's handler.
        waitFor(() -> ShadowLog.getLogsForTag("autophoto").stream().anyMatch(log -> log.msg.startsWith("支付宝支付结果")));
        // The short sleep lets the pay thread post its message after logging, and idle() then runs
        // that message on the main thread.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The Alipay answer here does not lead to the success dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.zallavia.autophoto.widget.ZDYTipDialog);

        // WeChat answers a paid order: its entry sets the flag that PayActivity reads on resume.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // errCode 0 is the paid answer, and the entry screen finishes once it has handled it.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        entry.onResp(paid);
        assertTrue(entry.isFinishing());
        // Pausing and resuming PayActivity makes it read the flag set by the entry screen and show
        // the success dialog.
        controller.pause().resume();
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof com.zallavia.autophoto.widget.ZDYTipDialog);
        // Clearing the queue first means the next activity read below is the one started by the
        // dialog button.
        shadowOf(pay).clearNextStartedActivities();
        findButton(success.getWindow().getDecorView(), "确定").performClick();
        // The success button moves the still-running MainActivity's pager to page 2, the order
        // list, starts MainActivity and finishes the pay screen.
        assertEquals(2, main.<ViewPager>findViewById(R.id.vp_content).getCurrentItem());
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    /**
     * Returns the first Button under root whose text contains the string. findViewsWithText can
     * also match labels and other views, so only Button instances are taken. With no match, the
     * test fails with an AssertionError naming the text.
     */
    private static View findButton(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                return v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void payBackAsksThenOpensTheOrderFromPay() throws IOException {
        login();
        OrderInfo order = createOrder(false);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(app(), PayActivity.class).putExtra("orderInfo", order)).setup().get();
        // Back on the pay screen asks for confirmation. Confirming opens OrderDetailsActivity for
        // the same order, with "from" set to "pay".
        click(pay.findViewById(R.id.iv_back));
        confirm();
        Intent details = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("pay", details.getStringExtra("from"));
        assertEquals(order.getId(), details.getLongExtra("orderId", 0));
    }

    @Test
    public void orderListShowsTheUsersOrdersAndOpensOne() throws IOException {
        PrefUtils.setBoolean(app(), "agree_secret", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device login started by MainActivity must finish first; that device user has no
        // orders yet, so the list is empty.
        waitFor(com.zallavia.autophoto.app.App::isLogin);
        ListView list = main.findViewById(R.id.lv_orders);
        click(main.findViewById(R.id.rb_order_list));
        assertEquals(0, list.getAdapter().getCount());

        // login() switches to a user who then gets two orders, the second being the newest.
        login();
        createOrder(false);
        OrderInfo newest = createOrder(true);
        // Clicking the tab again reloads the list; the newest order is listed first and shows the
        // unpaid status.
        click(main.findViewById(R.id.rb_order_list));
        waitFor(() -> list.getAdapter().getCount() == 2);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals(newest.getOrderSn(), ((TextView) item.findViewById(R.id.tv_order_sn)).getText().toString());
        assertEquals("未支付", ((TextView) item.findViewById(R.id.tv_order_status)).getText().toString());
        // A click on a row opens that order's details, carrying its id.
        list.performItemClick(item, 0, list.getAdapter().getItemId(0));
        assertEquals(newest.getId(), shadowOf(main).getNextStartedActivity().getLongExtra("orderId", 0));
    }

    @Test
    public void orderDetailsCancelAnUnpaidOrder() throws IOException {
        login();
        OrderInfo order = createOrder(false);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detailsIntent(OrderDetailsActivity.class, order, "")).setup().get();
        // The status loads asynchronously; an unpaid order shows only the unpaid button group.
        waitFor(() -> text(details, R.id.tv_order_status).equals("未支付"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_not_pay).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_has_pay).getVisibility());
        // The pay button of an unpaid order opens PayActivity.
        click(details.findViewById(R.id.ll_pay_order));
        assertEquals(PayActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // After a confirmed cancel, the status changes and both button groups are hidden.
        click(details.findViewById(R.id.ll_cancel_order));
        confirm();
        waitFor(() -> text(details, R.id.tv_order_status).equals("已取消"));
        assertEquals(View.GONE, details.findViewById(R.id.ll_not_pay).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_has_pay).getVisibility());
    }

    @Test
    public void orderDetailsSaveAPaidOrderFallingBackToTheOriginal() throws IOException {
        login();
        OrderInfo order = createOrder(false);
        // Marking the order paid on the server before the screen opens makes it load as paid;
        // "from" is "pay" so the back path can be checked at the end.
        server.orders.get(order.getId()).payStatus = 1;
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detailsIntent(OrderDetailsActivity.class, order, "pay")).setup().get();
        waitFor(() -> text(details, R.id.tv_order_status).equals("已支付"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_has_pay).getVisibility());

        // Cancelling a paid order is refused, and the refusal text is shown as a toast.
        click(details.findViewById(R.id.ll_cancel_order));
        confirm();
        waitFor(() -> ShadowToast.showedToast("订单已支付，不能取消"));

        // With storage permission granted, saving shows three success toasts, while the fourth
        // text, asserted absent, is not shown for this order.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(details.findViewById(R.id.ll_save_to_gallery));
        waitFor(() -> ShadowToast.showedToast("证件照已经保存到相册.") && ShadowToast.showedToast("原始证件照已经保存到相册.")
                && ShadowToast.showedToast("排版照已经保存到相册."));
        assertFalse(ShadowToast.showedToast("加强证件照已经保存到相册."));

        shadowOf(details).clearNextStartedActivities();
        // Back is consumed (onKeyDown returns true) and, since the screen was opened from pay,
        // starts MainActivity.
        assertTrue(details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownOrderSaysSoAndCloses() {
        // The server has no order 99999, so loading fails and an alert with the load-failure title
        // appears; confirming it finishes the screen.
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(app(), OrderDetailsActivity.class).putExtra("orderId", 99999L).putExtra("from", "")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "无法获取订单信息".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        confirm();
        assertTrue(details.isFinishing());
    }

    @Test
    public void localOrderDetailsSaveSendAndThePermissionPaths() throws IOException {
        login();
        OrderInfo order = createOrder(true);
        // A local order made with createOrder(true) and marked paid on the server.
        server.orders.get(order.getId()).payStatus = 1;
        ActivityController<LocalOrderDetailsActivity> controller = Robolectric.buildActivity(LocalOrderDetailsActivity.class,
                detailsIntent(LocalOrderDetailsActivity.class, order, ""));
        LocalOrderDetailsActivity local = controller.setup().get();
        waitFor(() -> text(local, R.id.tv_order_status).equals("已支付"));

        // No permission and no rationale: the system is asked; a denial toasts.
        click(local.findViewById(R.id.ll_save_to_gallery));
        // The first save asks for storage permissions with request code 0, and denying both shows
        // the toast checked next.
        assertEquals(0, shadowOf(local).getLastRequestedPermission().requestCode);
        local.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("该功能需要访问相册的权限，不开启将无法使用该功能", ShadowToast.getTextOfLatestToast());

        // A rationale first: its dialog opens the app's settings.
        shadowOf(local.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(local.findViewById(R.id.ll_save_to_gallery));
        // The rationale dialog's positive button opens the app's details settings.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请打开相册使用权限后用选择照片", shadowOf(rationale).getMessage().toString());
        shadowOf(local).clearNextStartedActivities();
        click(rationale.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(local).getNextStartedActivity().getAction());

        // With both permissions granted, the save runs and shows the two success toasts of a local
        // order.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(local.findViewById(R.id.ll_save_to_gallery));
        waitFor(() -> ShadowToast.showedToast("证件照已经保存到相册.") && ShadowToast.showedToast("加强证件照已经保存到相册."));

        // Sending builds a zip file and offers it through a chooser that wraps the send intent,
        // with the file's Uri in EXTRA_STREAM.
        click(local.findViewById(R.id.ll_send_to_pc));
        waitFor(() -> shadowOf(local).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(local).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The Uri's path is used as a local file path, so the zip can be checked directly on disk.
        File zip = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(zip.getName().endsWith(".zip") && zip.length() > 0);
    }

    @Test
    public void printOrderLogsInFirstThenShowsTheOrderAndCancels() throws IOException {
        // login() returns the order's owner; AppConst.User is then cleared, so the screen finds no
        // user and starts LoginActivity for a result.
        com.zallavia.autophoto.model.UserServer owner = login();
        OrderInfo order = createOrder(false);
        AppConst.User = null;
        PrintOrderDetailsActivity shown = Robolectric.buildActivity(PrintOrderDetailsActivity.class,
                detailsIntent(PrintOrderDetailsActivity.class, order, "")).setup().get();
        Intent toLogin = shadowOf(shown).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Restoring the owner before the RESULT_OK answer leaves what a successful login would;
        // the screen then loads the order.
        AppConst.User = owner;
        shadowOf(shown).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitFor(() -> text(shown, R.id.tv_order_sn).equals(order.getOrderSn()));
        assertEquals("￥2.00", text(shown, R.id.tv_payable));
        assertEquals("否", text(shown, R.id.tv_shipping_fee));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_not_shipping).getVisibility());
        // Cancelling through the confirmation hides both button groups.
        click(shown.findViewById(R.id.ll_cancel_order));
        confirm();
        waitFor(() -> shown.findViewById(R.id.ll_not_pay).getVisibility() == View.GONE);
        assertEquals(View.GONE, shown.findViewById(R.id.ll_has_pay).getVisibility());
    }

    @Test
    public void resumeOrderLoadsAfterLoginAndSendsItsDownload() throws IOException {
        com.zallavia.autophoto.model.UserServer owner = login();
        OrderInfo order = createOrder(false);
        AppConst.User = null;
        ActivityController<ResumeOrderDetailsActivity> controller = Robolectric.buildActivity(ResumeOrderDetailsActivity.class,
                detailsIntent(ResumeOrderDetailsActivity.class, order, ""));
        ResumeOrderDetailsActivity resume = controller.setup().get();
        Intent toLogin = shadowOf(resume).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        AppConst.User = owner;
        // Clearing the queue before the result leaves only the send chooser for the end of the
        // test.
        shadowOf(resume).clearNextStartedActivities();
        shadowOf(resume).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitFor(() -> text(resume, R.id.tv_order_sn).equals(order.getOrderSn()));
        assertEquals("未支付", text(resume, R.id.tv_order_status));

        // The order is marked paid on the server just before sending; the shared zip is then named
        // after the order number.
        server.orders.get(order.getId()).payStatus = 1;
        click(resume.findViewById(R.id.ll_send_to_pc));
        waitFor(() -> shadowOf(resume).peekNextStartedActivity() != null);
        Intent send = shadowOf(resume).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(order.getOrderSn() + ".zip", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
