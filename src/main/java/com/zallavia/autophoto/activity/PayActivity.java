/*
 * Lets the user pay for an order received as a serializable extra, choosing WeChat Pay or Alipay
 * from a bottom sheet. Each choice first fetches payment parameters from the server by order
 * number, then hands them to the matching SDK. Alipay results come back through alipayHandler,
 * while onResume calls paySuccess whenever a "pay" flag in SPUtils is true. paySuccess shows a
 * dialog whose button refreshes MainActivity, opens it and closes this page.
 */
package com.zallavia.autophoto.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.SPUtils;
import com.zallavia.autophoto.utils.ToastUtils;
import com.zallavia.autophoto.widget.NetImageView;
import com.zallavia.autophoto.widget.ZDYTipDialog;

import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付页面
 */
public class PayActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_print)
    NetImageView ivPrint;
    @BindView(R.id.tv_order_amount)
    TextView tvOrderAmount;
    @BindView(R.id.tv_order_sn)
    TextView tvOrderSn;
    @BindView(R.id.btn_ensure_pay)
    Button btnEnsurePay;

    /**
     * WeChat API handle, created and registered in onCreate and used by payByWeixin to send the
     * payment request.
     */
    private IWXAPI iwxapi;
    private OrderInfo orderInfo;
    /**
     * Kept as a field so the dialog's own button listener can dismiss it.
     */
    private ZDYTipDialog payDialog;
    /**
     * Bottom sheet with the two payment choices; it is built once in initBottomDialog and shown by
     * the confirm button.
     */
    protected Dialog bottomDialog;

    public static void runActivity(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent(context, PayActivity.class);
        // OrderInfo travels as a serializable extra, which initView reads back with
        // getSerializableExtra.
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
        // The bottom sheet is built in onCreate, so it exists before any confirm click can show
        // it.
        initBottomDialog();
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");//填官方申请来的APP ID

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. The flag is removed before paySuccess is called, so each time
        // the flag is set the dialog appears only once.
        if (SPUtils.getInstance(this).getBoolean("pay", false)) {
            SPUtils.getInstance(this).remove("pay");
            paySuccess();
        }
    }

    private void initView() {
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // Also stored in the static AppConst.OrderInfo, so it can be read outside this page.
        AppConst.OrderInfo = this.orderInfo;
        if (this.orderInfo != null) {
            // Formats the amount to two decimals; for example, 12.5 becomes ￥12.50.
            tvOrderAmount.setText(String.format("￥%.2f", orderInfo.getAmount()));
            tvOrderSn.setText(orderInfo.getOrderSn());
        }
        ivPrint.isUseCache = true;
        // A bitmap already held in AppConst.resultBitmap is preferred; otherwise the image named
        // by getPhotoNameWm is loaded from the server.
        if (AppConst.resultBitmap != null) {
            ivPrint.setImageBitmap(AppConst.resultBitmap);
        } else {
            ivPrint.setImageURL("http://img.photo-service.example/new_photo/" + orderInfo.getPhotoNameWm());
        }
    }

    /**
     * Created together with the activity on the main thread, so handleMessage runs there; this
     * lets the payment thread post its result back to the UI.
     */
    private final Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                // Gson turns the result map into JSON so its resultStatus entry can be read as an
                // int. Only status 9000 leads to paySuccess, and other statuses show nothing.
                JSONObject jsonObject = new JSONObject(gson.toJson(msg.obj));
                if (jsonObject.getInt("resultStatus") == 9000) {
                    paySuccess();
                }
            } catch (JSONException e) {
                // A parse failure, such as a missing or non-numeric resultStatus, is shown as a
                // toast.
                ToastUtils.showLong(PayActivity.this, "支付宝支付失败," + e.getMessage());
            }
        }
    };


    /**
     * 支付成功提示信息，结束订单页面
     */
    private void paySuccess() {
        // The confirm button reloads the order list and switches tabs on a live MainActivity, if
        // App finds one, then opens MainActivity and finishes this page.
        payDialog = new ZDYTipDialog(this, "支付成功", "确定", v -> {
            payDialog.dismiss();
            hideMaterialDialog();
            showWaitingDialog("正在处理订单信息...");
            MainActivity mainActivity = (MainActivity) App.getActivity(MainActivity.class);
            if (mainActivity != null) {
                mainActivity.loadOrderList();
                mainActivity.changeToOrderIndex();
            }
            hideWaitingDialog();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
        payDialog.show();
    }

    protected void initBottomDialog() {
        bottomDialog = new Dialog(this, R.style.dialog_bottom_full);
        // Tapping outside the sheet or pressing back dismisses it.
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        Window window = bottomDialog.getWindow();
        // requireNonNull throws here if the dialog has no window, before any window setup runs.
        Objects.requireNonNull(window).setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);//添加动画
        View window_view = View.inflate(this, R.layout.dialog_pay, null);

        window_view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
        });

        // The two rows start the two payment flows; neither closes the sheet itself.
        window_view.findViewById(R.id.ll_alipay).setOnClickListener(v -> payByAlipay());

        window_view.findViewById(R.id.ll_wxpay).setOnClickListener(v -> payByWeixin());

        window.setContentView(window_view);
        // Sets full width with height wrapped to the content, and the gravity set above anchors
        // the sheet to the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick({R.id.iv_back, R.id.btn_ensure_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Leaving asks for confirmation. Confirming opens the order details with origin
                // "pay", so back there goes to MainActivity, and then finishes this page.
                showMaterialDialog("退出提示", "当前未支付成功，确认退出吗",
                        "确认", "取消",
                        v -> {
                            OrderDetailsActivity.runActivity(this, this.orderInfo.getId(), "pay");
                            finish();
                        },
                        v -> hideMaterialDialog());
                break;
            case R.id.btn_ensure_pay:
                bottomDialog.show();
                break;
        }
    }

    /**
     * 微信支付
     */
    private void payByWeixin() {
        showWaitingDialog("获取支付参数...");
        // Sends the order number in the query string. The JSON response's fields are copied one by
        // one into PayReq.
        OkGo.<String>get("https://www.photo-service.example/Api/Photo/create_wxpay_info?order_sn=" + orderInfo.getOrderSn())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        hideWaitingDialog();
                        PayReq req = new PayReq();
                        // Any missing field throws before sendReq is called, and the parse error
                        // is shown as a toast.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            req.appId = jsonObject.getString("appid");//你的微信appid
                            req.partnerId = jsonObject.getString("partnerid");//商户号
                            req.prepayId = jsonObject.getString("prepayid");//预支付交易会话ID
                            req.nonceStr = jsonObject.getString("noncestr");//随机字符串
                            req.timeStamp = jsonObject.getString("timestamp");//时间戳
                            req.packageValue = jsonObject.getString("package");//扩展字段
                            req.sign = jsonObject.getString("sign");//签名
                            iwxapi.sendReq(req);//发送请求给微信
                        } catch (JSONException e) {
                            ToastUtils.showLong(PayActivity.this, "微信支付错误:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideWaitingDialog();
                        LogUtils.e("下载证件照失败！" + e);
                        ToastUtils.showLong(PayActivity.this, "微信支付：服务器请求错误");
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        showWaitingDialog("获取支付参数...");
        // The server's response string is passed unchanged to PayTask.payV2 as the order string.
        OkGo.<String>get("https://www.photo-service.example/Api/Photo/create_alipay_new?order_sn=" + orderInfo.getOrderSn())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        hideWaitingDialog();

                        // payV2 waits for the payment to finish, so it runs on a new thread, and
                        // its result map reaches the UI through alipayHandler.
                        Runnable payRunnable = () -> {
                            Message message = new Message();
                            PayTask alipay = new PayTask(PayActivity.this);
                            Map<String, String> result = alipay.payV2(s, true);
                            LogUtils.d("支付宝支付结果：" + result.toString());
                            message.obj = result;
                            alipayHandler.sendMessage(message);
                        };
                        // 在子线程中发起支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideWaitingDialog();
                        // Shows the raw exception message from the failed parameter request.
                        ToastUtils.showLong(PayActivity.this, e.getMessage());
                    }
                });
    }
}
