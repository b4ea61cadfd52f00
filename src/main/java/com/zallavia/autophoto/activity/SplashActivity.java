/*
 * Shows a fading splash screen, makes sure runtime permissions are granted, loads startup data and
 * then opens MainActivity. Each onResume checks three permissions and either launches
 * PermissionsActivity or schedules the load a second later; a denial reported back finishes the
 * splash. The load first parses the bundled specifications XML into AppConst.Specifications. It
 * then restores the stored user and fetches system info, filling AppConst.SystemInfo from the
 * server or from cached preferences. Every outcome of that request starts MainActivity and
 * finishes the splash.
 */
package com.zallavia.autophoto.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.model.Specification;
import com.zallavia.autophoto.model.SystemInfo;
import com.zallavia.autophoto.model.UserServer;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.PermissionsChecker;
import com.zallavia.autophoto.utils.PrefUtils;
import com.zallavia.autophoto.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Call;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SplashActivity extends BaseActivity {

    private static final int REQUEST_CODE = 0; // 请求码
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    /**
     * Checked on each resume; if any one is missing the user is sent to PermissionsActivity.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    private PermissionsChecker mPermissionsChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a live MainActivity already exists the splash closes; finish only schedules the
        // close, so the layout and animation below are still set up.
        Activity activity = App.getActivity(MainActivity.class);
        if (activity != null && !activity.isFinishing()) {
            finish();
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Fades the root layout from 30% to full opacity over 1.5 seconds.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1500);
        rootLayout.startAnimation(alphaAnimation);
        mPermissionsChecker = new PermissionsChecker(this);
    }

    /**
     * Runs again when PermissionsActivity returns, so granting everything there leads straight to
     * enterMainDelay; a denial is handled in onActivityResult, which finishes the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
        } else {
            enterMainDelay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }

    /**
     * After a 1000 ms delay on the main thread, parses the specifications synchronously and then
     * starts the asynchronous system info request.
     */
    private void enterMainDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIndexSpecifications();
                loadSystemInfo();
            }
        }, 1000);
    }

    /**
     * User falls back to a fresh UserServer when none is stored, and NeedShowTip defaults to true
     * when the preference is absent.
     */
    private void loadSystemInfo() {
        LogUtils.d("load system info from remote");
        AppConst.User = PrefUtils.getUserServerInfo(this);
        AppConst.NeedShowTip = PrefUtils.getBoolean(this, "need_show_tip", true);
        if (AppConst.User == null) {
            AppConst.User = new UserServer();
        }
        OkGo.<ResponseData<SystemInfo>>get("http://www.idphoto.example/Api/SystemInfo/get_system_info")
                .tag(this)
                .execute(new JsonCallback<ResponseData<SystemInfo>>() {
                    @Override
                    public void onSuccess(ResponseData<SystemInfo> data, Call call, okhttp3.Response response) {
                        LogUtils.d("system info loaded");
                        // On success the three service fields are copied into AppConst and written
                        // to preferences, which act as the cache read by the other branches.
                        if (data.isSuccess()) {
                            //record system info
                            AppConst.SystemInfo.ServiceWeixin = data.getData().getServiceWeixin();
                            AppConst.SystemInfo.ServicePhone = data.getData().getServicePhone();
                            AppConst.SystemInfo.ServiceTime = data.getData().getServiceTime();
                            PrefUtils.setString(SplashActivity.this, "service_weixin", AppConst.SystemInfo.ServiceWeixin);
                            PrefUtils.setString(SplashActivity.this, "service_phone", AppConst.SystemInfo.ServicePhone);
                            PrefUtils.setString(SplashActivity.this, "service_time", AppConst.SystemInfo.ServiceTime);
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        } else {
                            ToastUtils.showShort(SplashActivity.this, "获取系统信息失败，请连接网络！");
                            AppConst.SystemInfo.ServiceWeixin = PrefUtils.getString(SplashActivity.this, "service_weixin", "");
                            AppConst.SystemInfo.ServicePhone = PrefUtils.getString(SplashActivity.this, "service_phone", "");
                            AppConst.SystemInfo.ServiceTime = PrefUtils.getString(SplashActivity.this, "service_time", "");
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        ToastUtils.showShort(SplashActivity.this, "获取最新系统信息失败");
                        AppConst.SystemInfo.ServiceWeixin = PrefUtils.getString(SplashActivity.this, "service_weixin", "");
                        AppConst.SystemInfo.ServicePhone = PrefUtils.getString(SplashActivity.this, "service_phone", "");
                        AppConst.SystemInfo.ServiceTime = PrefUtils.getString(SplashActivity.this, "service_time", "");
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                });
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries. Each specification element
     * contributes the text of its first name child and its first icon child.
     */
    private void loadIndexSpecifications() {
        LogUtils.d("Load index specifications");
        AppConst.Specifications.clear();
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        // try-with-resources closes the raw resource stream whether or not parsing succeeds.
        try (InputStream inputStream = getResources().openRawResource(R.raw.specifications)) {
            builder = factory.newDocumentBuilder();
            // The whole document is parsed before the loop, so a malformed file throws here and
            // leaves the list empty rather than partly filled.
            final Document dom = builder.parse(inputStream);
            final Element root = dom.getDocumentElement();
            final NodeList nodes = root.getElementsByTagName("specification");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element specEle = (Element) nodes.item(i);
                Specification specification = new Specification();
                // A specification without a name or icon child makes item(0) return null, and the
                // resulting NullPointerException is not among the caught exceptions.
                Node name = specEle.getElementsByTagName("name").item(0);
                specification.setName(name.getTextContent());
                Node icon = specEle.getElementsByTagName("icon").item(0);
                specification.setIcon(icon.getTextContent());
                AppConst.Specifications.add(specification);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
