/*
 * Settings screen offering log out, account deletion, and the terms and privacy pages opened in
 * WebViewActivity. Log out and deletion both ask for confirmation first. Deletion posts the user's
 * token to the server; on code 1 it refreshes the main screen's order list if a MainActivity is
 * returned. When AppConst.isCommonVersion is false, both paths clear the stored userInfo, null
 * AppConst.User, open LoginActivity and update the mine fragment before finishing.
 */
package com.zallavia.autophoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.utils.SPUtils;
import com.zallavia.autophoto.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

public class SettingActivity extends BaseActivity {
    private Context context;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context = this;
    }

    @OnClick({R.id.txt_exit, R.id.ll_logout, R.id.txt_service, R.id.txt_private, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_exit:
                showMaterialDialog("操作提示", "确定要退出登录?", "确定", "取消", v -> {
                    // In the common version, confirming log out only closes this screen and leaves
                    // the stored user data in place.
                    if (!AppConst.isCommonVersion) {
                        SPUtils.getInstance(this).remove("userInfo");
                        AppConst.User = null;
                        startActivity(new Intent(this, LoginActivity.class));
                        AppConst.mineFragment.updateService();
                    }
                    finish();
                }, v -> hideMaterialDialog());
                break;
            case R.id.ll_logout:
                showMaterialDialog("操作提示", "确定要注销该账户?", "确定", "取消", v -> {
                    //注销账户
                    PostRequest request = OkGo.post("https://www.photoapp.example/Api/User/destroy_user").tag(this)
                            .params("token", AppConst.User.getToken());
                    request.execute(new JsonCallback<ResponseData>() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // The toast appends the exception's text to the failure message.
                            ToastUtils.showShort(SettingActivity.this, "注销失败!" + e);
                        }

                        @Override
                        public void onSuccess(ResponseData data, Call call, Response response) {
                            // Only code 1 counts as success. Any other code shows the server's
                            // message in a long toast and keeps the screen open.
                            if (data.getCode() == 1) {
                                //刷新订单主页
                                MainActivity activity = (MainActivity) App.getActivity(MainActivity.class);
                                // The null check skips the refresh when no MainActivity is
                                // returned.
                                if (activity != null) {
                                    activity.loadOrderList();
                                }
                                if (!AppConst.isCommonVersion) {
                                    SPUtils.getInstance(SettingActivity.this).remove("userInfo");
                                    AppConst.User = null;
                                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                    AppConst.mineFragment.updateService();
                                }
                                ToastUtils.showShort(SettingActivity.this, "注销成功!");
                                finish();
                            } else {
                                ToastUtils.showLong(SettingActivity.this, data.getMsg());
                            }
                        }
                    });

                }, v -> hideMaterialDialog());

                break;
            case R.id.txt_service:
                WebViewActivity.runActivity(context, "服务条款", "https://www.photoapp.example/index.php?a=shows&catid=15&id=71", "");
                break;
            case R.id.txt_private:
                WebViewActivity.runActivity(context, "隐私协议", "https://www.photoapp.example/index.php?a=shows&catid=15&id=70", "");
                break;
        }
    }

    /**
     * A second handler for the same back button. The binding class calls both handlers on a single
     * click.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
