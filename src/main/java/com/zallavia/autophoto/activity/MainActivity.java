/*
 * Runs the app's main screen: a pager of three pages under a tab bar, plus the startup work. It
 * reads saved settings, fetches server settings into the shared AppConst fields with saved values
 * as the fallback, and parses the bundled specification list. Use of the app waits on an agreement
 * dialog; once agreement is stored or given, the device logs in with a token built by
 * getPhoneSign. The server-info callback and the agreement button can both open the tip dialog,
 * and AppConst.HasShowTip, set when it opens, makes whichever comes second skip it.
 */
package com.zallavia.autophoto.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.fragment.BaseFragment;
import com.zallavia.autophoto.fragment.MineFragment;
import com.zallavia.autophoto.fragment.OrderListFragment;
import com.zallavia.autophoto.fragment.PhotoHomeFragment;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.model.Specification;
import com.zallavia.autophoto.model.SystemInfo;
import com.zallavia.autophoto.model.UserServer;
import com.zallavia.autophoto.utils.DoubleClickExitHelper;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.PrefUtils;
import com.zallavia.autophoto.utils.ToastUtils;
import com.zallavia.autophoto.widget.NoScrollViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Call;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The bound views are the pager and the radio buttons of its tab bar; the pager's pages are the
 * fragments held in mPageList.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.vp_content)
    NoScrollViewPager vpContent;
    @BindView(R.id.rb_photo)
    RadioButton rbPhoto;
    @BindView(R.id.rb_help_center)
    RadioButton rbHelpCenter;
    @BindView(R.id.rb_order_list)
    RadioButton rbOrderList;
    @BindView(R.id.rg_tab)
    RadioGroup rgTab;


    /**
     * Pages in pager order: 0 is the photo home, 1 the mine page, 2 the order list;
     * ContentPagerAdapter reads position n from here, so every setCurrentItem index must match the
     * add order in initData.
     */
    private ArrayList<BaseFragment> mPageList;


    /**
     * Receives every back key press, see onKeyDown.
     */
    private DoubleClickExitHelper doubleClickExitHelper;

    /**
     * Last value read from or written to the uuid preferences file by getUUID.
     */
    private String uuid;
    /**
     * Kept so loadOrderList can reach the order page without going through the adapter.
     */
    private OrderListFragment orderListFragment;
    /**
     * Set to null after each dismiss, so the null checks in the two button listeners make the
     * second tap do nothing.
     */
    private AlertDialog indexTipDialog;

    /**
     * Read only when the tip's ensure button is tapped.
     */
    private CheckBox chNotShow;
    /**
     * Agreement dialog; like the tip dialog it is nulled once dismissed.
     */
    private AlertDialog indexSecretDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        doubleClickExitHelper = new DoubleClickExitHelper(this);
        // 加载服务信息
        loadSystemInfo();
        loadIndexSpecifications();
        // Must run in onCreate, because the user and server callbacks call AppConst.mineFragment,
        // which initData assigns.
        initData();
        // Either starts the login at once, when agreement was stored earlier, or shows the
        // agreement dialog whose ensure button starts it.
        showSecretDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // Checks the photo tab to match page 0, which changeToPhotoHome selects at the end.
        rgTab.check(R.id.rb_photo);

        mPageList = new ArrayList<>();
        PhotoHomeFragment homeFragment = PhotoHomeFragment.newInstance();
        mPageList.add(homeFragment);
        MineFragment mineFragment = MineFragment.newInstance();
        mPageList.add(mineFragment);
        // Published so the network callbacks in this class can refresh the mine page directly.
        AppConst.mineFragment = mineFragment;

        orderListFragment = OrderListFragment.newInstance();
        mPageList.add(orderListFragment);

        vpContent.setAdapter(new ContentPagerAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 3 keeps every page's fragment alive while the user switches
        // tabs.
        vpContent.setOffscreenPageLimit(3);
        changeToPhotoHome();
    }

    /**
     * Moves only the pager; unlike changeToOrderIndex it leaves the tab buttons as they are.
     */
    public void changeToPhotoHome() {
        vpContent.setCurrentItem(0);
    }


    /**
     * Marks the tip as shown before building it, so a later caller that checks AppConst.HasShowTip
     * skips it. The text and the details link come from AppConst.SystemInfo as it stands when the
     * dialog opens.
     */
    private void showIndexTipDialog() {
        AppConst.HasShowTip = true;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.dialog_index, null);
        chNotShow = view.findViewById(R.id.ck_index_dialog_not_show);

        Button btnEnsure = view.findViewById(R.id.btn_ensure);
        btnEnsure.setOnClickListener(v -> {
            // Ticking the box turns the tip off for this run and, through need_show_tip, for later
            // launches, since loadSystemInfo reads that key into AppConst.NeedShowTip.
            if (chNotShow.isChecked()) {
                PrefUtils.setBoolean(MainActivity.this, "need_show_tip", false);
                AppConst.NeedShowTip = false;
            }
            if (indexTipDialog != null) {
                indexTipDialog.dismiss();
                indexTipDialog = null;
            }
        });

        Button btnDetails = view.findViewById(R.id.btn_details);
        btnDetails.setOnClickListener(v -> {

            // Opens the page at AppIndexUrl under a fixed title, then closes the tip.
            WebViewActivity.runActivity(MainActivity.this, "拍照策略", AppConst.SystemInfo.AppIndexUrl, "");

            if (indexTipDialog != null) {
                indexTipDialog.dismiss();
                indexTipDialog = null;
            }
        });

        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText(AppConst.SystemInfo.AppIndexTips);

        indexTipDialog = dialogBuilder.create();
        // Zero spacing lets the inflated layout fill the dialog.
        indexTipDialog.setView(view, 0, 0, 0, 0);
        indexTipDialog.show();
    }


    private void showSecretDialog() {
        // If agreement was stored earlier, AppConst.User comes from the saved server info read in
        // loadSystemInfo, and the device is logged in again only when that holds no login.
        AppConst.AgreeSecret = PrefUtils.getBoolean(this, "agree_secret", false);
        if (AppConst.AgreeSecret) {
            if (!App.isLogin()) {
                loadUserInfo();
            }
            return;
        }

        // Without stored agreement this dialog decides: ensure saves agreement_secret and logs in,
        // cancel closes the dialog and exits the app.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.dialog_secret, null);


        Button btnEnsure = view.findViewById(R.id.btn_ensure);
        final MainActivity context = this;
        btnEnsure.setOnClickListener(v -> {
            // 同意协议
            PrefUtils.setBoolean(context, "agree_secret", true);
            // Forces NeedShowTip on for this run even when need_show_tip was saved false, so the
            // tip follows the first agreement; nothing is saved here.
            AppConst.NeedShowTip = true;

            if (indexSecretDialog != null) {
                indexSecretDialog.dismiss();
                indexSecretDialog = null;
            }

            if (AppConst.NeedShowTip && !AppConst.HasShowTip) {
                showIndexTipDialog();
            }
            //获取用户信息
            loadUserInfo();
        });

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            if (indexSecretDialog != null) {
                indexSecretDialog.dismiss();
                indexSecretDialog = null;
            }
            //退出App
            App.AppExit(context);
        });
        TextView tvSecretTips = view.findViewById(R.id.tv_content);
        tvSecretTips.setText(AppConst.SystemInfo.AppIndexTips);
        SpannableStringBuilder tipsBuilder = new SpannableStringBuilder();
        SpannableStringBuilder spPrivate = new SpannableStringBuilder();
        SpannableStringBuilder spServer = new SpannableStringBuilder();
        spPrivate.append("《隐私协议》");
        // Each title is built in its own builder so its click and colour spans cover exactly its
        // characters; appending a Spanned into tipsBuilder keeps those spans.
        ClickableSpan clickPrivate = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.runActivity(context, "隐私协议", "https://www.autophoto.example/index.php?a=shows&catid=15&id=70", "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps the spans from growing over the text appended next to the
        // title in tipsBuilder.
        spPrivate.setSpan(clickPrivate, 0, spPrivate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spPrivate.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spPrivate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spServer.append("《服务条款》");
        ClickableSpan clickServer = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.runActivity(context, "服务条款", "https://www.autophoto.example/index.php?a=shows&catid=15&id=71", "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        spServer.setSpan(clickServer, 0, spServer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spServer.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spServer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsBuilder.append("欢迎使用本APP！我们非常重视您的隐私和个人信息保护。在您使用之前，请认真阅读");
        tipsBuilder.append(spPrivate);
        tipsBuilder.append("及").append(spServer).append("，您同意并接受全部条款后访客才可开始使用。 ");
        tvSecretTips.setMovementMethod(LinkMovementMethod.getInstance());//不加这一句点击不能生效。
        tvSecretTips.setText(tipsBuilder);

        indexSecretDialog = dialogBuilder.create();
        // The transparent window background leaves only the inflated layout's own background
        // drawn.
        Window window = indexSecretDialog.getWindow();
        assert window != null;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        indexSecretDialog.setView(view, 0, 0, 0, 0);
        indexSecretDialog.show();
    }

    /**
     * Moves to the order page and checks its tab, for callers outside the tab bar; unlike a tap on
     * the order tab it does not reload the orders.
     */
    public void changeToOrderIndex() {
        vpContent.setCurrentItem(2);
        rbOrderList.setChecked(true);
        rbHelpCenter.setChecked(false);
        rbPhoto.setChecked(false);
    }

    /**
     * Delegates to the order page, so it needs initData to have set orderListFragment.
     */
    public void loadOrderList() {
        orderListFragment.loadOrderList();
    }

    private void loadSystemInfo() {
        LogUtils.d("load system info from remote");
        // The saved user is read synchronously, so it is in AppConst.User before showSecretDialog
        // tests the login; when nothing was saved an empty UserServer replaces null.
        AppConst.User = PrefUtils.getUserServerInfo(this);
        // Defaults to true until the tip's checkbox saves false.
        AppConst.NeedShowTip = PrefUtils.getBoolean(this, "need_show_tip", true);
        if (AppConst.User == null) {
            AppConst.User = new UserServer();
        }

        // 获取系统相关的信息（如联系方式等）
        OkGo.<ResponseData<SystemInfo>>get("https://www.autophoto.example/Api/SystemInfo/get_system_info")
                .tag(MainActivity.this)
                .execute(new JsonCallback<ResponseData<SystemInfo>>() {
                    @Override
                    public void onSuccess(ResponseData<SystemInfo> respData, Call call, Response response) {
                        LogUtils.d("system info loaded");
                        // A reply that arrives but reports failure is handled like a network
                        // error: the last saved values are restored.
                        if (respData.isSuccess()) {
                            AppConst.SystemInfo.ServiceWeixin = respData.getData().getServiceWeixin();
                            AppConst.SystemInfo.ServiceQq = respData.getData().getServiceQq();
                            AppConst.SystemInfo.ServiceTime = respData.getData().getServiceTime();
                            AppConst.SystemInfo.AppIndexTips = respData.getData().getAppIndexTips();
                            AppConst.SystemInfo.AppIndexUrl = respData.getData().getAppIndexUrl();
                            AppConst.SystemInfo.BwpPrice = respData.getData().getBwpPrice();
                            AppConst.SystemInfo.NormalPhotoPrice = respData.getData().getNormalPhotoPrice();
                            AppConst.SystemInfo.ClothPhotoPrice = respData.getData().getClothPhotoPrice();
                            // Only the server value 2 hides the other login options; any other
                            // number, for example 0 or 1, shows them.
                            AppConst.SystemInfo.ShowOtherLogin = respData.getData().getShowOtherLogin() != 2;

                            // Every field is saved so both fallback paths can restore it when a
                            // later request fails; prices are stored as strings and read back with
                            // Integer.parseInt.
                            PrefUtils.setString(MainActivity.this, "service_weixin", AppConst.SystemInfo.ServiceWeixin);
                            PrefUtils.setString(MainActivity.this, "service_qq", AppConst.SystemInfo.ServiceQq);
                            PrefUtils.setString(MainActivity.this, "service_time", AppConst.SystemInfo.ServiceTime);
                            PrefUtils.setString(MainActivity.this, "app_index_tips", AppConst.SystemInfo.AppIndexTips);
                            PrefUtils.setString(MainActivity.this, "app_index_url", AppConst.SystemInfo.AppIndexUrl);
                            PrefUtils.setString(MainActivity.this, "bwp_price", String.valueOf(AppConst.SystemInfo.BwpPrice));
                            PrefUtils.setString(MainActivity.this, "normal_photo_price", String.valueOf(AppConst.SystemInfo.NormalPhotoPrice));
                            PrefUtils.setString(MainActivity.this, "cloth_photo_price", String.valueOf(AppConst.SystemInfo.ClothPhotoPrice));
                            PrefUtils.setBoolean(MainActivity.this, "show_other_login", AppConst.SystemInfo.ShowOtherLogin);

                            // Refreshes the mine page with the new service details.
                            AppConst.mineFragment.updateService();

                        } else {
                            ToastUtils.showShort(MainActivity.this, "获取系统信息失败，请连接网络！");
                            AppConst.SystemInfo.ServiceWeixin = PrefUtils.getString(MainActivity.this, "service_weixin", "");
                            AppConst.SystemInfo.ServiceQq = PrefUtils.getString(MainActivity.this, "service_qq", "");
                            AppConst.SystemInfo.ServiceTime = PrefUtils.getString(MainActivity.this, "service_time", "");
                            AppConst.SystemInfo.AppIndexTips = PrefUtils.getString(MainActivity.this, "app_index_tips", "");
                            AppConst.SystemInfo.AppIndexUrl = PrefUtils.getString(MainActivity.this, "app_index_url", "");
                            // When no price was ever saved the defaults apply, giving prices 3, 2
                            // and 5.
                            AppConst.SystemInfo.BwpPrice = Integer.parseInt(PrefUtils.getString(MainActivity.this, "bwp_price", "3"));
                            AppConst.SystemInfo.NormalPhotoPrice = Integer.parseInt(PrefUtils.getString(MainActivity.this, "normal_photo_price", "2"));
                            AppConst.SystemInfo.ClothPhotoPrice = Integer.parseInt(PrefUtils.getString(MainActivity.this, "cloth_photo_price", "5"));
                            AppConst.SystemInfo.ShowOtherLogin = PrefUtils.getBoolean(MainActivity.this, "show_other_login", true);
                        }
                        // The tip opens here only when agreement was already stored at startup; on
                        // the agreement path the ensure button opens it instead.
                        if (AppConst.AgreeSecret && AppConst.NeedShowTip && !AppConst.HasShowTip) {
                            showIndexTipDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Same fallback as an unsuccessful reply; only the toast text differs.
                        ToastUtils.showShort(MainActivity.this, "获取最新系统信息失败");
                        AppConst.SystemInfo.ServiceWeixin = PrefUtils.getString(MainActivity.this, "service_weixin", "");
                        AppConst.SystemInfo.ServiceQq = PrefUtils.getString(MainActivity.this, "service_qq", "");
                        AppConst.SystemInfo.ServiceTime = PrefUtils.getString(MainActivity.this, "service_time", "");
                        AppConst.SystemInfo.AppIndexTips = PrefUtils.getString(MainActivity.this, "app_index_tips", "");
                        AppConst.SystemInfo.AppIndexUrl = PrefUtils.getString(MainActivity.this, "app_index_url", "");
                        AppConst.SystemInfo.BwpPrice = Integer.parseInt(PrefUtils.getString(MainActivity.this, "bwp_price", "3"));
                        AppConst.SystemInfo.NormalPhotoPrice = Integer.parseInt(PrefUtils.getString(MainActivity.this, "normal_photo_price", "2"));
                        AppConst.SystemInfo.ClothPhotoPrice = Integer.parseInt(PrefUtils.getString(MainActivity.this, "cloth_photo_price", "5"));
                        AppConst.SystemInfo.ShowOtherLogin = PrefUtils.getBoolean(MainActivity.this, "show_other_login", true);

                        if (AppConst.AgreeSecret && AppConst.NeedShowTip && !AppConst.HasShowTip) {
                            showIndexTipDialog();
                        }
                    }
                });
    }

    private void loadIndexSpecifications() {
        LogUtils.d("Load index specifications");
        // 加载首页的规格模板，用于首页显示
        AppConst.Specifications.clear();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try (InputStream inputStream = getResources().openRawResource(R.raw.specifications)) {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(inputStream);
            Element elementsView = document.getDocumentElement();
            // getElementsByTagName searches all descendants, so each specification element at any
            // depth yields one entry, in document order.
            NodeList linesView = elementsView.getElementsByTagName("specification");
            for (int i = 0; i < linesView.getLength(); i++) {
                Element line = (Element) linesView.item(i);
                Specification spec = new Specification();
                // Only the first name child and the first icon child of each entry are read.
                Node elemName = line.getElementsByTagName("name").item(0);
                spec.setName(elemName.getTextContent());
                Node elemIcon = line.getElementsByTagName("icon").item(0);
                spec.setIcon(elemIcon.getTextContent());
                AppConst.Specifications.add(spec);
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in or registers by device token; the returned user is saved to preferences, so the next
     * launch's loadSystemInfo restores it and showSecretDialog skips this request if App.isLogin
     * then reports a login.
     */
    void loadUserInfo() {
        // The token is also kept in AppConst.PhoneIMEI for other code to read.
        AppConst.PhoneIMEI = getPhoneSign();
        OkGo.<ResponseData<UserServer>>post("https://www.autophoto.example/Api/User/login_or_register_by_imei").tag(this).params("imei", AppConst.PhoneIMEI).execute(new JsonCallback<ResponseData<UserServer>>() {

            @Override
            public void onSuccess(ResponseData<UserServer> respData, Call call, Response response) {
                if (respData.isSuccess()) {
                    AppConst.User = respData.getData();
                    PrefUtils.saveUserServerInfo(MainActivity.this, AppConst.User);
                    AppConst.mineFragment.updateUserInfo();
                } else {
                    ToastUtils.showShort(MainActivity.this, "获取用户信息失败！");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtils.showShort(MainActivity.this, "获取用户信息失败！" + e.toString());
            }
        });
    }

    /**
     * Returns the saved device_id if there is one; otherwise the token is "a" plus a source tag
     * and value, tried in order: "imei" with the telephony device id, "sn" with the SIM serial,
     * "id" with the value from getUUID. For example, a device that reports neither id nor serial
     * gets "aid" followed by its UUID, which is the same on each launch because getUUID keeps it
     * in preferences.
     */
    public String getPhoneSign() {
        String deviceToken = PrefUtils.getString(this, "device_id", "");
        if (!TextUtils.isEmpty(deviceToken)) {
            return deviceToken;
        }
        StringBuilder phoneToken = new StringBuilder();
        phoneToken.append("a");
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm != null) {
                final String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    phoneToken.append("imei");
                    phoneToken.append(imei);
                    return phoneToken.toString();
                }
                final String sn = tm.getSimSerialNumber();
                if (!TextUtils.isEmpty(sn)) {
                    phoneToken.append("sn");
                    phoneToken.append(sn);
                    return phoneToken.toString();
                }
            }
            final String id = getUUID();
            if (!TextUtils.isEmpty(id)) {
                phoneToken.append("id");
                phoneToken.append(id);
                return phoneToken.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the telephony calls, such as a SecurityException when the
            // phone-state permission is missing, falls back to the UUID form.
            phoneToken.append("id").append(getUUID());
        }
        PrefUtils.setString(this, "device_id", phoneToken.toString());
        return phoneToken.toString();
    }
    
    /**
     * Reads the id from the private uuid preferences file and makes and saves a random one when it
     * is empty, so later calls return the same value; the result also stays in the uuid field.
     */
    public String getUUID() {
        SharedPreferences mShare = getSharedPreferences("uuid", MODE_PRIVATE);
        if (mShare != null) {
            uuid = mShare.getString("uuid", "");
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            if (mShare != null) {
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the value for the next read.
                mShare.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }

    /**
     * Back is handed entirely to DoubleClickExitHelper, whose return value decides whether the
     * event is consumed; other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return doubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The answers of this screen's requests would reach a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Tab ids map to pager pages 0, 1 and 2; rb_help_center selects the mine page at index 1.
     */
    @OnClick({
            R.id.rb_photo,
            R.id.rb_order_list,
            R.id.rb_help_center
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_help_center:
                if (vpContent.getCurrentItem() != 1) {
                    vpContent.setCurrentItem(1);
                }
                break;
            case R.id.rb_order_list:
                if (vpContent.getCurrentItem() != 2) {
                    vpContent.setCurrentItem(2);
                }
                // The order list is reloaded on every tap of its tab, even when that page is
                // already showing.
                this.loadOrderList();
                break;
            case R.id.rb_photo:
                if (vpContent.getCurrentItem() != 0) {
                    vpContent.setCurrentItem(0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Serves the fragments built in initData instead of creating new ones, so getItem(2) returns
     * the same instance held in orderListFragment.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mPageList.get(position);
        }

        @Override
        public int getCount() {
            return mPageList.size();
        }
    }

}
