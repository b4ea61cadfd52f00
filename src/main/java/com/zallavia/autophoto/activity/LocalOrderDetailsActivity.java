/*
 * Shows one photo order fetched from the server by its ID, and lets the user cancel it, pay for
 * it, save its photos to the gallery or share a zip of them. runActivity puts the "orderId" and
 * "from" extras into the Intent. onCreate reads them and then calls initOrderInfo, whose success
 * callback stores orderInfo, fills the text views, loads the watermarked preview and shows either
 * the paid or the unpaid button group. The click handlers all read orderInfo, so they depend on
 * that request having succeeded. LocalOrderDetailsActivity_ViewBinding assigns the view fields and
 * routes clicks to onViewClicked, and the gallery save goes through
 * LocalOrderDetailsActivityPermissionsDispatcher, which calls back into saveToGallery and the
 * rationale and denial methods.
 */
package com.zallavia.autophoto.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;
import com.zallavia.autophoto.utils.ToastUtils;
import com.zallavia.autophoto.utils.TypefaceCircleUtil;
import com.zallavia.autophoto.widget.NetImageView;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import permissions.dispatcher.PermissionRequest;

public class LocalOrderDetailsActivity extends BaseActivity {

    /**
     * These view fields are package-private rather than private so that
     * LocalOrderDetailsActivity_ViewBinding, in the same package, can assign them; they stay null
     * until that binding has run.
     */
    ImageView ivBack;
    NetImageView ivPrint;
    TextView tvSpecification;
    TextView tvOrderSn;
    TextView tvOrderStatus;
    TextView tvCreateTime;
    LinearLayout llSaveToGallery;
    LinearLayout llSendToPc;
    LinearLayout llHasPay;
    LinearLayout llCancelOrder;
    LinearLayout llPayOrder;
    LinearLayout llNotPay;
    /**
     * Read from the "orderId" extra, or 0 when the extra is absent, and sent as the "id" parameter
     * of the order-info request.
     */
    private long orderId;
    private OrderInfo orderInfo; //当前订单信息
    /**
     * Launch origin; the value "pay" makes the back key open MainActivity, and the one-argument
     * runActivity passes an empty string.
     */
    private String from;

    /**
     * 添加额外参数启动页面
     *
     * @param context 上下文
     * @param orderId 订单ID
     */
    public static void runActivity(Context context, long orderId) {
        // Delegates with an empty origin, so the back key keeps its default behaviour for this
        // launch.
        runActivity(context, orderId, "");
    }

    /**
     * The extra keys "orderId" and "from" must match the keys that initView reads.
     */
    public static void runActivity(Context context, long orderId, String from) {
        Intent intent = new Intent(context, LocalOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_order_details);
        // initView only reads the Intent extras, and it must run before initOrderInfo because that
        // request sends orderId.
        initView();
        initOrderInfo();
        TypefaceCircleUtil.replaceFont(this, "fonts/msyh.ttf");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page was opened from payment, back starts MainActivity and returning true
        // consumes the key, so this activity is not finished by the default handler; any other
        // origin falls through to the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && from.equals("pay")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        Intent intent = getIntent();
        orderId = intent.getLongExtra("orderId", 0);
        from = intent.getStringExtra("from");
    }

    private void initOrderInfo() {
        // The waiting dialog is opened before the request and closed in both the success and the
        // error callback.
        showWaitingDialog("获取订单信息");
        OkGo.get("https://www.idphoto.example/Api/Photo/get_order_info")
                .tag(this)
                .params("id", orderId)
                .execute(new JsonCallback<ResponseData<OrderInfo>>() {
                    @Override
                    public void onSuccess(ResponseData<OrderInfo> responseData, Call call, Response response) {
                        // orderInfo is set only here; cancel, pay, save and send all dereference
                        // it later.
                        orderInfo = responseData.getData();
                        tvSpecification.setText(orderInfo.getTitle());
                        tvOrderSn.setText(orderInfo.getOrderSn());
                        // A pay status of 0 is shown as unpaid, and every other value is shown as
                        // paid.
                        tvOrderStatus.setText(orderInfo.getPayStatus() == 0 ? "未支付" : "已支付");
                        tvCreateTime.setText(orderInfo.getCreateTime());
                        ivPrint.isUseCache = true;
                        // When the watermarked name begins with "http" (indexOf returns 0), it is
                        // not used as given; the preview URL is rebuilt on the fixed image path
                        // from the plain photo name plus "_wm.png" (photo name "abc" gives
                        // ".../abc_wm.png"). Otherwise the watermarked name is appended to
                        // AppConst.IdPhotoApi.GetImageUrl.
                        if (orderInfo.getPhotoNameWm().indexOf("http") == 0) {
                            ivPrint.setImageURL("http://img.idphoto.example/photo/" + orderInfo.getPhotoName() + "_wm.png");
                        } else {
                            ivPrint.setImageURL(AppConst.IdPhotoApi.GetImageUrl + orderInfo.getPhotoNameWm());
                        }
                        // Exactly one of the two button groups is left visible: llNotPay for
                        // status 0, and llHasPay for any other status.
                        if (orderInfo.getPayStatus() == 0) {
                            llNotPay.setVisibility(View.VISIBLE);
                            llHasPay.setVisibility(View.GONE);
                        } else {
                            llHasPay.setVisibility(View.VISIBLE);
                            llNotPay.setVisibility(View.GONE);
                        }
                        hideWaitingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideWaitingDialog();
                        // 记录错误信息
                        LogUtils.e(e.getMessage());
                        // Marks both group layouts disabled, then shows a dialog whose confirm
                        // button finishes the activity, because the page has no order to act on.
                        llHasPay.setEnabled(false);
                        llNotPay.setEnabled(false);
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
     * 保存到相册
     */
    void saveToGallery() {
        // Starts two independent downloads at the same time: the standard photo here and the
        // enhanced "_clear" photo below. Each download is decoded and saved to the gallery on its
        // own, so a successful run can add two images.
        OkGo.get("https://img.idphoto.example/photo/" + orderInfo.getPhotoName() + ".png")
                .tag(this)
                .execute(new FileCallback(this.orderInfo.getPhotoName() + ".png") {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        ToastUtils.showShort(LocalOrderDetailsActivity.this, "正在保存证件照...");
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // Decodes the downloaded file into a Bitmap and passes it to
                        // savePhotoToGallery.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        PhotoBitmapUtils.savePhotoToGallery(LocalOrderDetailsActivity.this, bitmap);
                        ToastUtils.showShort(LocalOrderDetailsActivity.this, "证件照已经保存到相册.");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LogUtils.e("下载证件照失败！" + e);
                        ToastUtils.showLong(LocalOrderDetailsActivity.this, "网络出错，下载失败，请重新尝试.");
                    }
                });

        // Only if the "_clear" download fails does its error callback start a third request for
        // the "_ori" photo. That fallback has no error handler of its own, so its failure shows no
        // message.
        OkGo.get("https://img.idphoto.example/photo/" + orderInfo.getPhotoName() + "_clear.png")
                .tag(this)
                .execute(new FileCallback(this.orderInfo.getPhotoName() + "_clear.png") {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        PhotoBitmapUtils.savePhotoToGallery(LocalOrderDetailsActivity.this, bitmap);
                        ToastUtils.showShort(LocalOrderDetailsActivity.this, "加强证件照已经保存到相册.");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // 加强证件照下载失败时改为保存原始证件照
                        OkGo.get("https://img.idphoto.example/photo/" + orderInfo.getPhotoName() + "_ori.png")
                                .tag(this)
                                .execute(new FileCallback(orderInfo.getPhotoName() + "_ori.png") {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                        PhotoBitmapUtils.savePhotoToGallery(LocalOrderDetailsActivity.this, bitmap);
                                        ToastUtils.showShort(LocalOrderDetailsActivity.this, "原始证件照已经保存到相册.");
                                    }
                                });
                    }
                });
    }


    /**
     * The positive button runs the given listener, and the negative button just closes the dialog.
     */
    private void showRationaleDialog(String message, final DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("确认", onClickListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Called by the dispatcher when a rationale should be shown. Confirming opens this app's
     * system settings page so the user can grant the permission there, instead of asking through
     * the request object.
     */
    void showRationaleForGallery(final PermissionRequest request) {
        showRationaleDialog("请打开相册使用权限后用选择照片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI selects this application's details page in system settings.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The flags open settings in a separate task, keep it out of the recents list and
                // drop it from history once the user leaves.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });
    }

    /**
     * Called by the dispatcher when the user refuses the permission, or when the rationale request
     * is cancelled.
     */
    void onGalleryDenied() {
        Toast.makeText(this, "该功能需要访问相册的权限，不开启将无法使用该功能", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the refusal comes with the rationale no longer shown, which is treated as "don't
     * ask again"; it shows the same message as onGalleryDenied.
     */
    void onGalleryNeverAskAgain() {
        Toast.makeText(this, "该功能需要访问相册的权限，不开启将无法使用该功能", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dispatcher handles only its own request code and ignores all others.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // delegate the permission handling to the dispatcher
        LocalOrderDetailsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * 点击事件处理
     *
     * @param view 视图
     */
    public void onViewClicked(View view) {
        // LocalOrderDetailsActivity_ViewBinding routes clicks to this method from five views:
        // iv_back, ll_save_to_gallery, ll_send_to_pc, ll_cancel_order and ll_pay_order.
        switch (view.getId()) {
            case R.id.iv_back:
                // 回到首页
                Intent intent = new Intent(this, MainActivity.class);
                // Starts MainActivity without finishing this activity.
                startActivity(intent);
                break;
            case R.id.ll_cancel_order:
                // 取消订单
                showMaterialDialog("确定要取消订单？", "", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMaterialDialog();
                        // Posts the user token and the order ID. A response code greater than 0
                        // counts as success: the status text becomes cancelled and both button
                        // groups are hidden. Any other code shows the server's message.
                        OkGo.post("https://www.idphoto.example/Api/Photo/cancel_order")
                                .tag(this)
                                .params("token", AppConst.User.getToken())
                                .params("id", orderInfo.getId())
                                .execute(new JsonCallback<ResponseData>() {
                                    @Override
                                    public void onSuccess(ResponseData responseData, Call call, Response response) {
                                        if (responseData.getCode() > 0) {
                                            tvOrderStatus.setText("已取消");
                                            llHasPay.setVisibility(View.GONE);
                                            llNotPay.setVisibility(View.GONE);
                                        } else {
                                            ToastUtils.showLong(LocalOrderDetailsActivity.this, responseData.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtils.showLong(LocalOrderDetailsActivity.this, "网络故障，请重新尝试！");
                                    }
                                });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideMaterialDialog();
                    }
                });
                break;
            case R.id.ll_pay_order:
                // Hands the fetched order to PayActivity.
                PayActivity.runActivity(this, orderInfo);
                break;
            case R.id.ll_save_to_gallery:
                // The dispatcher calls saveToGallery directly when both storage permissions are
                // already held; otherwise it shows the rationale or asks the system first.
                LocalOrderDetailsActivityPermissionsDispatcher.saveToGalleryWithPermissionCheck(this);
                break;
            case R.id.ll_send_to_pc:
                OkGo.get("http://img.idphoto.example/photo/" + orderInfo.getPhotoName() + ".zip")
                        .tag(this)
                        .execute(new FileCallback(orderInfo.getPhotoName() + ".zip") {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                // Here, unlike in saveToGallery, a blocking waiting dialog is
                                // shown, and both the success and the error callback close it.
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
                                ToastUtils.showLong(LocalOrderDetailsActivity.this, "网络出错，下载失败，请重新尝试");
                            }
                        });
                break;
        }
    }
}
