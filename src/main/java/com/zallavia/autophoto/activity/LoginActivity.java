/*
 * Logs a user in with WeChat and then registers or signs them in on the app's server. The button
 * sends a WeChat authorization request. When the screen resumes, a code stored under the wx_code
 * preference is exchanged for an openid and an access token, which are then used to fetch the
 * nickname and avatar. Those are posted to the server, and a successful reply stores the user,
 * refreshes the main activity and the mine fragment, and closes the screen with RESULT_OK. Each
 * network step starts only when the previous one succeeds, and a failure at any step shows a toast
 * and stops the chain.
 */
package com.zallavia.autophoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.model.UserServer;
import com.zallavia.autophoto.utils.PrefUtils;
import com.zallavia.autophoto.utils.SPUtils;
import com.zallavia.autophoto.utils.ToastUtils;

import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * The activity is launched with plain startActivity, so the RESULT_OK set in login reaches
     * only a caller that started it for a result some other way.
     */
    public static void runActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Each click creates and registers a new API handle and sends a request with the user-info
        // scope. This handler only sends the request; the resulting code is acted on in onResume.
        findViewById(R.id.btn_wx_login).setOnClickListener(v -> {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
            iwxapi.registerApp("YOUR_WX_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.transaction = "login";
            iwxapi.sendReq(req);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored value has three cases: "cancel" shows a cancellation toast, the empty default
        // does nothing, and any other string is treated as an authorization code.
        String wx_code = Objects.requireNonNull(SPUtils.getInstance(this).getString("wx_code", ""));
        if ("cancel".equals(wx_code)) {
            ToastUtils.showShort(this, "取消微信登录");
        } else if (!"".equals(wx_code)) {
            getWeixinOpenId(wx_code);
        }
        // The value is cleared after every resume so that one stored code drives only one
        // exchange; otherwise each later resume would resend the same code.
        SPUtils.getInstance(this).putString("wx_code", "");
    }

    private void getWeixinOpenId(String wx_code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + wx_code + "&grant_type=authorization_code";
        // tag(this) ties the request to this activity, so it can be cancelled by tag.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Any body containing the text errcode counts as failure. A body without
                        // openid or access_token reaches the catch block and shows the same toast.
                        if (s.contains("errcode")) {
                            ToastUtils.showLong(LoginActivity.this, "登录失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String openid = jsonObject.getString("openid");
                                String access_token = jsonObject.getString("access_token");
                                getWeixinUserInfo(openid, access_token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showLong(LoginActivity.this, "登录失败");
                            }
                        }
                    }
                });
    }

    private void getWeixinUserInfo(String openid, String access_token) {
        // The token and openid from the exchange are used to read the profile, of which only
        // nickname and headimgurl are kept.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s.contains("errcode")) {
                            ToastUtils.showLong(LoginActivity.this, "获取用户信息失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String nickname = jsonObject.getString("nickname");
                                String headimgurl = jsonObject.getString("headimgurl");
                                login(openid, nickname, headimgurl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showLong(LoginActivity.this, "获取用户信息失败");
                            }
                        }
                    }
                });
    }

    private void login(String openid, String nickname, String headimgurl) {
        String url = "https://api.autophoto.example/Api/User/login_or_register";
        // The WeChat openid is sent as the account key, along with the profile name and avatar,
        // and JsonCallback turns the reply into ResponseData holding a UserServer.
        OkGo.<ResponseData<UserServer>>post(url)
                .tag(this)
                .params("login_type", "weixin")
                .params("openid", openid)
                .params("username", nickname)
                .params("avatar", headimgurl)
                .execute(new JsonCallback<ResponseData<UserServer>>() {
                    @Override
                    public void onSuccess(ResponseData<UserServer> data, Call call, Response response) {
                        // On success the user is held in AppConst.User and saved to preferences.
                        // The main activity then reloads its order list if it is open, the mine
                        // fragment refreshes, and this screen closes.
                        if (data.isSuccess()) {
                            AppConst.User = data.getData();
                            PrefUtils.saveUserServerInfo(LoginActivity.this, AppConst.User);
                            MainActivity mainActivity = (MainActivity) App.getActivity(MainActivity.class);
                            if (mainActivity != null) {
                                mainActivity.loadOrderList();
                            }
                            AppConst.mineFragment.updateUserInfo();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A false isSuccess shows the server's message, and onError shows the
                            // request's exception; neither path closes the screen, so the user can
                            // retry.
                            ToastUtils.showShort(LoginActivity.this, "获取用户信息失败2！" + data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtils.showShort(LoginActivity.this, "获取用户信息失败3！" + e.toString());
                    }
                });
    }
}
