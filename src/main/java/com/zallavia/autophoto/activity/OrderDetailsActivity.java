/*
 * Shows one order, fetched from the server by the id in the launching intent, and offers pay,
 * cancel or save-photo actions depending on its pay status. onCreate reads the extras in initView
 * before initOrderInfo sends the request, so orderId and from are set before they are used. The
 * loaded orderInfo is then shared by the click handlers, the cancel request and saveToGallery.
 * Saving starts three independent downloads, plus a fallback download when the enhanced variant
 * fails, and each result is decoded and written to the gallery on its own.
 */
package com.zallavia.autophoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.PermissionInterceptor;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;
import com.zallavia.autophoto.utils.ToastUtils;
import com.zallavia.autophoto.widget.NetImageView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单详情页面
 */
public class OrderDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_specification)
    TextView tvSpecification;
    @BindView(R.id.iv_print)
    NetImageView ivPrint;
    @BindView(R.id.tv_order_sn)
    TextView tvOrderSn;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.ll_pay_order)
    LinearLayout llPayOrder;
    @BindView(R.id.ll_cancel_order)
    LinearLayout llCancelOrder;
    @BindView(R.id.ll_save_to_gallery)
    LinearLayout llSaveToGallery;
    @BindView(R.id.ll_not_pay)
    LinearLayout llNotPay;
    @BindView(R.id.ll_has_pay)
    LinearLayout llHasPay;

    /**
     * Order id from the intent; it is 0 when the extra is absent and is sent unchanged as the id
     * parameter of the order request.
     */
    private long orderId;
    /**
     * Filled by initOrderInfo's success callback and read afterwards by saving, cancelling and
     * paying.
     */
    private OrderInfo orderInfo;
    /**
     * Origin tag from the intent; the value "pay" makes the back key open MainActivity instead of
     * taking the default back action.
     */
    private String from;

    /**
     * Starts the page with an empty origin, so the back key keeps its default behaviour.
     */
    public static void runActivity(Context context, long orderId) {
        runActivity(context, orderId, "");
    }

    /**
     * Passes the id and origin as extras that initView reads back under the same keys.
     */
    public static void runActivity(Context context, long orderId, String from) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_order_details);
        // initView must run first, because initOrderInfo sends orderId, which initView fills.
        initView();
        initOrderInfo();
    }

    // 从支付页进入时，返回键回到主页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run;
        // MainActivity is started on top instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && from.equals("pay")) {
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        Intent intent = getIntent();
        this.orderId = intent.getLongExtra("orderId", 0);
        this.from = intent.getStringExtra("from");

    }

    private void initOrderInfo() {
        showWaitingDialog("获取订单信息");
        // The request carries the order id as its only parameter and is tagged with this activity.
        OkGo.<ResponseData<OrderInfo>>get("https://www.photo-service.example/Api/Photo/get_order_info")
                .tag(this)
                .params("id", orderId)
                .execute(new JsonCallback<ResponseData<OrderInfo>>() {

                    @Override
                    public void onSuccess(ResponseData<OrderInfo> orderInfoResponseData, Call call, Response response) {

                        // The order is stored first so the action handlers can use it, and then
                        // the labels are filled from it.
                        orderInfo = orderInfoResponseData.getData();
                        tvSpecification.setText(orderInfo.getTitle());
                        tvOrderSn.setText(orderInfo.getOrderSn());
                        // Pay status 0 is shown as unpaid; any other value is shown as paid.
                        tvOrderStatus.setText(orderInfo.getPayStatus() == 0 ? "未支付" : "已支付");
                        tvCreateTime.setText(orderInfo.getCreateTime());
                        // Turns on NetImageView's cache flag before loading the image named by
                        // getPhotoNameWm.
                        ivPrint.isUseCache = true;
                        ivPrint.setImageURL("http://img.photo-service.example/new_photo/" + orderInfo.getPhotoNameWm());
                        // Uses the same status test as the label: 0 shows the llNotPay group and
                        // hides llHasPay; any other value does the reverse.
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
                    public void onError(Call call, Response response, Exception e) {
                        // On failure both action groups are disabled, and the dialog's only button
                        // closes the page, so no action runs without a loaded order.
                        super.onError(call, response, e);
                        hideWaitingDialog();
                        LogUtils.e(e.getMessage());
                        llHasPay.setEnabled(false);
                        llNotPay.setEnabled(false);
                        showMaterialDialog("无法获取订单信息", "", "确定", "",
                                v -> finish(), null);
                    }
                });
    }

    void saveToGallery() {
        // All four names share one base, the photo name with every "_n.jpg" removed. For example,
        // "abc_n.jpg" gives abc_n.jpg, abc_clear.jpg, abc_ori.jpg and abc_print.jpg; a name
        // without that suffix simply gets each suffix appended.
        String normalFileName = orderInfo.getPhotoName().replace("_n.jpg", "") + "_n.jpg";
        String clearFileName = orderInfo.getPhotoName().replace("_n.jpg", "") + "_clear.jpg";
        String oriName = orderInfo.getPhotoName().replace("_n.jpg", "") + "_ori.jpg";
        String printFileName = orderInfo.getPhotoName().replace("_n.jpg", "") + "_print.jpg";
        // A random value from 0 to 999 makes the URL differ between calls, for example "?t=417".
        // It is added to three of the downloads but not to the fallback.
        String nocache = "?t=" + ((int) (Math.random() * 1000));

        // Normal photo. The three downloads run independently, so their toasts can appear in any
        // order, and one failing does not stop the others. FileCallback is given the file name to
        // save under.
        OkGo.<File>get("https://img.photo-service.example/new_photo/" + normalFileName + nocache)
                .tag(this)
                .execute(new FileCallback(normalFileName) {
                    // Only this first download announces the save, before its request is sent.
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        ToastUtils.showShort(OrderDetailsActivity.this, "正在保存证件照...");
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // Decodes the downloaded file into a bitmap and hands it to
                        // PhotoBitmapUtils, which writes it to the gallery.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        PhotoBitmapUtils.savePhotoToGallery(OrderDetailsActivity.this, bitmap);
                        ToastUtils.showShort(OrderDetailsActivity.this, "证件照已经保存到相册.");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e("下载证件照失败！" + e);
                        // A failed normal-photo download is reported as the photo still being
                        // made, with a request to retry later.
                        ToastUtils.showLong(OrderDetailsActivity.this, "正在制作，请稍后重试.");
                    }
                });

        // Enhanced photo; if it fails, the original variant is fetched instead.
        OkGo.<File>get("https://img.photo-service.example/new_photo/" + clearFileName + nocache)
                .tag(this)
                .execute(new FileCallback(clearFileName) {

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        PhotoBitmapUtils.savePhotoToGallery(OrderDetailsActivity.this, bitmap);
                        ToastUtils.showShort(OrderDetailsActivity.this, "加强证件照已经保存到相册.");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The fallback is requested from inside this error callback, so it runs
                        // only after the enhanced download fails, and without the nocache value.
                        super.onError(call, response, e);
                        // 加强照不可用时改存原始照
                        OkGo.<File>get("https://img.photo-service.example/new_photo/" + oriName)
                                .tag(this)
                                .execute(new FileCallback(oriName) {

                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                        PhotoBitmapUtils.savePhotoToGallery(OrderDetailsActivity.this, bitmap);
                                        ToastUtils.showShort(OrderDetailsActivity.this, "原始证件照已经保存到相册.");
                                    }
                                });
                    }

                });

        // Print-layout photo; there is no onError override for this download.
        OkGo.<File>get("https://img.photo-service.example/new_photo/" + printFileName + nocache)
                .tag(this)
                .execute(new FileCallback(printFileName) {

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        PhotoBitmapUtils.savePhotoToGallery(OrderDetailsActivity.this, bitmap);
                        ToastUtils.showShort(OrderDetailsActivity.this, "排版照已经保存到相册.");
                    }

                });
    }

    /**
     * ButterKnife routes clicks on all four views here, and the view id selects the action.
     */
    @OnClick({R.id.iv_back, R.id.ll_cancel_order, R.id.ll_pay_order, R.id.ll_save_to_gallery})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon opens MainActivity whatever the origin tag is, without finishing
                // this page.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.ll_cancel_order:
                // Cancelling asks first. Only the confirm button posts the request, with the user
                // token and the loaded order's id.
                showMaterialDialog("确定要取消订单？", "", "确定", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideMaterialDialog();
                                OkGo.<ResponseData>post("https://www.photo-service.example/Api/Photo/cancel_order")
                                        .tag(this)
                                        .params("token", AppConst.User.getToken())
                                        .params("id", orderInfo.getId())
                                        .execute(new JsonCallback<ResponseData>() {
                                            @Override
                                            public void onSuccess(ResponseData responseData, Call call, Response response) {
                                                // A positive code counts as success: the status
                                                // reads cancelled and both action groups are hidden.
                                                // A zero or negative code shows the server's message
                                                // instead.
                                                if (responseData.getCode() > 0) {
                                                    tvOrderStatus.setText("已取消");
                                                    llHasPay.setVisibility(View.GONE);
                                                    llNotPay.setVisibility(View.GONE);
                                                } else {
                                                    ToastUtils.showLong(OrderDetailsActivity.this, responseData.getMsg());
                                                }

                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                ToastUtils.showLong(OrderDetailsActivity.this, "网络故障，请重新尝试！");
                                            }
                                        });
                            }
                        }, v -> hideMaterialDialog());
                break;
            case R.id.ll_pay_order:
                // Hands the loaded order object to PayActivity, which shows its amount and order
                // number.
                PayActivity.runActivity(this, this.orderInfo);
                break;
            case R.id.ll_save_to_gallery:
                // Storage write permission is requested first, with PermissionInterceptor
                // supplying the explanation. Saving starts only when all requested permissions are
                // granted; a denial does nothing further here.
                XXPermissions.with(OrderDetailsActivity.this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .interceptor(new PermissionInterceptor("存储使用权限说明", "存证件照到相册"))
                        .request((permissions, allGranted) -> {
                            if (allGranted) {
                                saveToGallery();
                            }
                        });

                break;
        }
    }
}
