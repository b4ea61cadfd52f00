/*
 * Shows one print order fetched from the server by id, and offers cancelling, paying, saving the
 * photo to the gallery and sharing a zip of it. onCreate reads the id and the "from" extra, then
 * either loads the order at once or first starts LoginActivity and loads only when that returns
 * RESULT_OK. initOrderInfo stores the result in orderInfo, fills the text views and toggles the
 * shipping and payment sections. The click handlers read orderInfo, so they depend on that load
 * having succeeded. The hardware back key goes to MainActivity when from is "pay", and the back
 * icon always does.
 */
package com.zallavia.autophoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;
import com.zallavia.autophoto.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class PrintOrderDetailsActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the login screen's result.
     */
    private static final int REQUEST_CODE_LOGIN = 100;

    /**
     * These package-private view fields are assigned from outside by
     * PrintOrderDetailsActivity_ViewBinding, which also routes the clickable ones to
     * onViewClicked.
     */
    ImageView ivBack;
    TextView tvOrderSn;
    TextView tvQuantity;
    TextView tvReceiverUsername;
    TextView tvReceiverAddress;
    TextView tvReceiverPhone;
    TextView tvAmount;
    TextView tvShippingFee;
    TextView tvPayable;
    LinearLayout llNotShipping;
    TextView tvShippingName;
    TextView tvShippingCode;
    LinearLayout llShippingInfo;
    LinearLayout llInfo;
    LinearLayout llCancelOrder;
    LinearLayout llPayOrder;
    LinearLayout llNotPay;
    LinearLayout llHasPay;
    LinearLayout llContinue;
    /**
     * Set only in initOrderInfo's success callback and null until then.
     */
    private OrderInfo orderInfo;
    /**
     * Order id taken from the intent. It is 0 when the extra is absent, because of the default
     * used in initView.
     */
    private long orderId;
    /**
     * Caller tag. The value "pay" makes the back key open MainActivity, and the two-argument
     * runActivity passes an empty string.
     */
    private String from;

    /**
     * Convenience overload that passes an empty from, so the back key keeps its default behaviour.
     */
    public static void runActivity(Context context, long orderId) {
        runActivity(context, orderId, "");
    }

    /**
     * Puts the id and the from tag into the intent as extras, which initView reads back.
     */
    public static void runActivity(Context context, long orderId, String from) {
        Intent intent = new Intent(context, PrintOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_order_details);
        // Runs before the login check so orderId is set whether loading happens now or after
        // login.
        initView();

        // With no logged-in user, loading waits until LoginActivity returns RESULT_OK. Any other
        // result leaves the screen without order data.
        if (!App.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
            initOrderInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the login request starts the load. A cancelled login does
        // nothing here.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            initOrderInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the screen was opened after payment, back opens MainActivity instead of popping
        // this screen. Returning true consumes the key, so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && from.equals("pay")) {
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        Intent intent = getIntent();
        orderId = intent.getLongExtra("orderId", 0);
        from = intent.getStringExtra("from");
    }


    /**
     * Fetches the order by orderId with a GET and shows a waiting dialog until a callback runs.
     * The request is tagged with this activity, which OkGo can use to cancel requests by tag.
     */
    private void initOrderInfo() {
        showWaitingDialog("获取订单信息");
        OkGo.<ResponseData<OrderInfo>>get("http://www.photo-service.example/Api/Photo/get_order_info")
                .tag(this)
                .params("id", orderId)
                .execute(new JsonCallback<ResponseData<OrderInfo>>() {
                    @Override
                    public void onSuccess(ResponseData<OrderInfo> data, Call call, Response response) {
                        // Stores the order first, because the click handlers in onViewClicked read
                        // orderInfo.
                        orderInfo = data.getData();
                        tvOrderSn.setText(orderInfo.getOrderSn());
                        tvQuantity.setText(Integer.toString(orderInfo.getQuantity()));
                        tvReceiverUsername.setText(orderInfo.getReceiver());
                        tvReceiverPhone.setText(orderInfo.getLinkPhone());
                        tvReceiverAddress.setText(orderInfo.getAddress());
                        // Formats the amount to two decimals with a currency sign, so an amount of
                        // 12.5 shows as ￥12.50. The payable line shows the same amount.
                        tvAmount.setText(String.format("￥%.2f", orderInfo.getAmount()));
                        tvPayable.setText(String.format("￥%.2f", orderInfo.getAmount()));
                        // The shipping-fee view shows one of two fixed texts chosen by isUrgent,
                        // not a fee value.
                        tvShippingFee.setText(orderInfo.isUrgent() ? "是" : "否");
                        // 物流信息
                        if (TextUtils.isEmpty(orderInfo.getShippingCode())) {
                            llNotShipping.setVisibility(View.VISIBLE);
                            llShippingInfo.setVisibility(View.GONE);
                        } else {
                            tvShippingName.setText(orderInfo.getShippingName());
                            tvShippingCode.setText(orderInfo.getShippingCode());
                            llNotShipping.setVisibility(View.GONE);
                            llShippingInfo.setVisibility(View.VISIBLE);
                        }

                        // A pay status of 1 shows the paid block. Every other value, including 0,
                        // shows the unpaid block.
                        if (orderInfo.getPayStatus() == 1) {
                            llNotPay.setVisibility(View.GONE);
                            llHasPay.setVisibility(View.VISIBLE);
                        } else {
                            llHasPay.setVisibility(View.GONE);
                            llNotPay.setVisibility(View.VISIBLE);
                        }
                        hideWaitingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs JsonCallback's own error handling before the steps specific to this
                        // screen.
                        super.onError(call, response, e);
                        hideWaitingDialog();
                        LogUtils.e(e.getMessage());
                        // Marks both payment blocks disabled. Confirming the dialog finishes the
                        // activity, since the screen has no order to act on.
                        llNotPay.setEnabled(false);
                        llHasPay.setEnabled(false);
                        showMaterialDialog("无法获取订单信息", "", "确定", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }, null);
                    }
                });
    }

    /**
     * Click target for the views bound in PrintOrderDetailsActivity_ViewBinding, which dispatches
     * by view id. Every branch except iv_back reads orderInfo, which is set only after
     * initOrderInfo succeeds.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon always opens MainActivity, whatever from holds, and does not
                // finish this activity.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.ll_cancel_order:
                // Asks for confirmation first. Only the positive button sends the cancel request,
                // with the user's token and the order id.
                showMaterialDialog("确定要取消订单？", "", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OkGo.<ResponseData>post("https://www.photo-service.example/Api/Photo/cancel_order")
                                .tag(this)
                                .params("token", AppConst.User.getToken())
                                .params("id", orderInfo.getId())
                                .execute(new JsonCallback<ResponseData>() {
                                    @Override
                                    public void onSuccess(ResponseData data, Call call, Response response) {
                                        // A positive code counts as cancelled, and both payment
                                        // blocks are hidden. A code of zero or less shows the
                                        // server's message instead.
                                        if (data.getCode() > 0) {
                                            llNotPay.setVisibility(View.GONE);
                                            llHasPay.setVisibility(View.GONE);
                                        } else {
                                            ToastUtils.showLong(PrintOrderDetailsActivity.this, data.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtils.showLong(PrintOrderDetailsActivity.this, "网络故障，请重新尝试！");
                                    }
                                });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative button only closes the dialog.
                        hideMaterialDialog();
                    }
                });
                break;
            case R.id.ll_pay_order:
                // Passes the loaded order object to PayActivity.
                PayActivity.runActivity(this, orderInfo);
                break;
            case R.id.ll_save_to_gallery:
                // Saving starts two PNG downloads named after the order's photo name, the plain
                // one and the _clear one, and neither waits on the other. Each file is decoded and
                // added to the gallery in its own onSuccess, so either one can finish first or
                // finish alone.
                OkGo.<File>get("https://img.photo-service.example/photo/" + orderInfo.getPhotoName() + ".png")
                        .tag(this)
                        .execute(new FileCallback(orderInfo.getPhotoName() + ".png") {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                // Only this first download shows a toast when it starts.
                                ToastUtils.showShort(PrintOrderDetailsActivity.this, "正在保存证件照...");
                            }

                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                PhotoBitmapUtils.savePhotoToGallery(PrintOrderDetailsActivity.this, bitmap);
                                ToastUtils.showShort(PrintOrderDetailsActivity.this, "证件照已经保存到相册.");
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtils.e("下载证件照失败！" + e);
                                ToastUtils.showLong(PrintOrderDetailsActivity.this, "网络出错，下载失败，请重新尝试.");
                            }
                        });
                OkGo.<File>get("https://img.photo-service.example/photo/" + orderInfo.getPhotoName() + "_clear.png")
                        .tag(this)
                        .execute(new FileCallback(orderInfo.getPhotoName() + "_clear.png") {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                PhotoBitmapUtils.savePhotoToGallery(PrintOrderDetailsActivity.this, bitmap);
                                ToastUtils.showShort(PrintOrderDetailsActivity.this, "加强证件照已经保存到相册.");
                            }
                        });
                break;
            case R.id.ll_send_to_pc:
                // Downloads a zip of the photo, then offers it to other apps through the system
                // share chooser, using a file URI and a wildcard type.
                OkGo.<File>get("http://img.photo-service.example/photo/" + orderInfo.getPhotoName() + ".zip")
                        .tag(this)
                        .execute(new FileCallback(orderInfo.getPhotoName() + ".zip") {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                // Unlike the gallery branch, this branch shows a waiting dialog,
                                // which both onSuccess and onError close.
                                showWaitingDialog("正在保存证件照...");
                            }

                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                hideWaitingDialog();
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                intent.setType("*/*");
                                startActivity(Intent.createChooser(intent, "发送到"));
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                LogUtils.e("下载证件照失败！" + e);
                                hideWaitingDialog();
                                ToastUtils.showLong(PrintOrderDetailsActivity.this, "网络出错，下载失败，请重新尝试");
                            }
                        });
                break;
            default:
                break;
        }
    }
}
