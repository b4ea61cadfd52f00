/*
 * Shows one order fetched from the server and offers actions that depend on its payment state.
 * onCreate reads the order id and origin from the intent. It then loads the order at once if the
 * user is logged in, or after LoginActivity returns RESULT_OK. The load callback fills the text
 * views and shows either the unpaid panel or the paid panel. onViewClicked then uses the loaded
 * orderInfo to download and share the order's file, cancel the order, or open PayActivity. The
 * view fields are assigned by ResumeOrderDetailsActivity_ViewBinding, which also routes the
 * clickable views to onViewClicked.
 */
package com.zallavia.autophoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;

public class ResumeOrderDetailsActivity extends BaseActivity {
    private static final int REQUEST_CODE_LOGIN = 100;

    /**
     * Package-private so the binding class can assign these views directly; initView does not look
     * them up.
     */
    ImageView ivBack;
    TextView tvResume;
    TextView tvOrderSn;
    TextView tvOrderStatus;
    TextView tvCreateTime;
    LinearLayout llSendToPc;
    LinearLayout llHasPay;
    LinearLayout llCancelOrder;
    LinearLayout llPayOrder;
    LinearLayout llNotPay;
    /**
     * Read from the intent extras; getLongExtra falls back to 0 when the extra is absent.
     */
    private long orderId;
    /**
     * Stays null until the order request succeeds; the send, cancel and pay click handlers read
     * it, so they depend on that load having completed.
     */
    private OrderInfo orderInfo;
    /**
     * The value "pay" makes the back key open MainActivity instead of running the default back
     * handling.
     */
    private String from;

    /**
     * Passes an empty origin, so the back key keeps its default handling.
     */
    public static void runActivity(Context context, long orderId) {
        runActivity(context, orderId, "");
    }

    /**
     * Both extras are read back by initView under the same keys.
     */
    public static void runActivity(Context context, long orderId, String from) {
        Intent it = new Intent(context, ResumeOrderDetailsActivity.class);
        it.putExtra("orderId", orderId);
        it.putExtra("from", from);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_order_details);
        initView();
        // REQUEST_CODE_LOGIN is matched in onActivityResult, which loads the order only after a
        // successful login. A cancelled login leaves every field empty.
        if (!App.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
        } else {
            initOrderInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request is handled, and the order is loaded only when the login screen
        // returns RESULT_OK.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    initOrderInfo();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The case has no break, so for any other origin it falls through into default and
                // gets the superclass back handling.
                if (from.equals("pay")) {
                    startActivity(new Intent(this, MainActivity.class));
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only reads the extras; it runs before initOrderInfo, which sends orderId.
     */
    private void initView() {
        final Intent intent = getIntent();
        orderId = intent.getLongExtra("orderId", 0);
        from = intent.getStringExtra("from");
    }

    /**
     * GETs the order by id, tagged with this activity. On success it fills the views and picks the
     * panel. On error it disables both panels and shows a dialog whose button finishes the
     * activity.
     */
    private void initOrderInfo() {
        showWaitingDialog("获取订单信息");
        OkGo.<ResponseData<OrderInfo>>get("http://www.idphoto.example/Api/Photo/get_order_info")
                .tag(this)
                .params("id", orderId)
                .execute(new JsonCallback<ResponseData<OrderInfo>>() {
                    @Override
                    public void onSuccess(ResponseData<OrderInfo> res, Call call, okhttp3.Response response) {
                        orderInfo = res.getData();
                        tvResume.setText(orderInfo.getTitle());
                        tvOrderSn.setText(orderInfo.getOrderSn());
                        // Pay status 0 reads as unpaid; every other value, for example 1 or 2,
                        // reads as paid.
                        tvOrderStatus.setText(orderInfo.getPayStatus() == 0 ? "未支付" : "已支付");
                        tvCreateTime.setText(orderInfo.getCreateTime());
                        // Exactly one of the two panels stays visible, matching the status text
                        // just set.
                        if (orderInfo.getPayStatus() == 0) {
                            llNotPay.setVisibility(View.VISIBLE);
                            llHasPay.setVisibility(View.GONE);
                        } else {
                            llNotPay.setVisibility(View.GONE);
                            llHasPay.setVisibility(View.VISIBLE);
                        }
                        hideWaitingDialog();
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        hideWaitingDialog();
                        // Disabling both panels blocks their actions while the error dialog is up,
                        // since orderInfo was never set.
                        llNotPay.setEnabled(false);
                        llHasPay.setEnabled(false);
                        LogUtils.e(e.getMessage());
                        showMaterialDialog("无法获取订单信息", "", "确定", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, null);
                    }
                });
    }

    /**
     * Click handler for the four views wired in the binding class; every case except the back
     * button reads orderInfo and so needs the order loaded.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Always opens MainActivity, whatever the origin, unlike the back key.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.ll_send_to_pc:
                showWaitingDialog("正在下载...");
                String url = orderInfo.getDownloadUrl();
                // Takes the text after the last slash as the file name, so a URL ending in
                // /files/a.zip gives a.zip; a URL with no slash gives the whole string.
                final String fileName = url.substring(url.lastIndexOf("/") + 1);
                // FileCallback saves the downloaded body to a file named fileName and passes that
                // File to onSuccess.
                OkGo.<File>get(url)
                        .tag(this)
                        .execute(new FileCallback(fileName) {
                            @Override
                            public void onSuccess(File file, Call call, okhttp3.Response response) {
                                hideWaitingDialog();
                                // Shares the downloaded file through the system chooser as a file
                                // Uri with a wildcard type, so any app accepting ACTION_SEND can
                                // be picked.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                intent.setType("*/*");
                                startActivity(Intent.createChooser(intent, "发送到"));
                            }

                            @Override
                            public void onError(Call call, okhttp3.Response response, Exception e) {
                                super.onError(call, response, e);
                                hideWaitingDialog();
                                LogUtils.e("下载失败:" + e.getMessage());
                                ToastUtils.showShort(ResumeOrderDetailsActivity.this, "下载失败!" + e);
                            }
                        });
                break;
            case R.id.ll_cancel_order:
                showMaterialDialog("确定要取消订单？", "", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside the anonymous listener, this refers to the listener, so the
                        // request is tagged with it rather than with the activity. The request
                        // sends the user token and the id taken from orderInfo.
                        OkGo.<ResponseData>post("https://www.idphoto.example/Api/Photo/cancel_order")
                                .tag(this)
                                .params("token", AppConst.User.getToken())
                                .params("id", orderInfo.getId())
                                .execute(new JsonCallback<ResponseData>() {
                                    @Override
                                    public void onSuccess(ResponseData responseData, Call call, okhttp3.Response response) {
                                        // A code above 0 counts as success: the status reads
                                        // cancelled and both panels are hidden, so no action stays
                                        // available. Otherwise the server's message is shown.
                                        if (responseData.getCode() > 0) {
                                            tvOrderStatus.setText("已取消");
                                            llHasPay.setVisibility(View.GONE);
                                            llNotPay.setVisibility(View.GONE);
                                        } else {
                                            ToastUtils.showLong(ResumeOrderDetailsActivity.this, responseData.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, okhttp3.Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtils.showLong(ResumeOrderDetailsActivity.this, "网络故障，请重新尝试！");
                                    }
                                });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative button only closes the confirmation dialog; no request is
                        // sent.
                        hideMaterialDialog();
                    }
                });
                break;
            case R.id.ll_pay_order:
                // Hands the whole loaded order to PayActivity.
                PayActivity.runActivity(this, orderInfo);
                break;
        }
    }
}
