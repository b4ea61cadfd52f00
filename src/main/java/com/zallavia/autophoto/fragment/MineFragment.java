/*
 * Builds a help and account page from the frag_helper layout. It shows the service contacts
 * ServiceQq, ServiceWeixin and ServiceTime from AppConst.SystemInfo, plus the user's name or a
 * login prompt. Its rows copy contacts to the clipboard, open login or settings, or open web
 * pages. The Context saved in onAttach is what every click handler uses. updateService and
 * updateUserInfo let other code refresh the texts later; both do nothing until initView has
 * assigned the view fields.
 */
package com.zallavia.autophoto.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.activity.LoginActivity;
import com.zallavia.autophoto.activity.SettingActivity;
import com.zallavia.autophoto.activity.WebViewActivity;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.ToastUtils;

/**
 * 帮助Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stay null until initView runs; the update methods test them to tell whether the view exists
     * yet.
     */
    TextView tvQQ, tvWeixinId, tvServiceTime, tvUserName;
    /**
     * Saved in onAttach and used by every click handler to start activities, reach the clipboard
     * and show toasts.
     */
    private Context context;

    /**
     * Takes no arguments. The contacts come from AppConst.SystemInfo and the name from
     * AppConst.User when the view is built.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, so the field is set before any code run from the base
        // class needs it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.frag_helper, null);
        TextView tvServicePhone = view.findViewById(R.id.tv_service_phone);
        TextView tvWechat = view.findViewById(R.id.tv_wechat);
        TextView tvQuestions = view.findViewById(R.id.tv_questions);
        TextView tvDeliveryDesc = view.findViewById(R.id.tv_delivery_desc);
        tvServiceTime = view.findViewById(R.id.tv_service_time);
        tvUserName = view.findViewById(R.id.tv_user_name);
        // Tapping the name opens login only when logged out; when logged in the tap does nothing.
        tvUserName.setOnClickListener(v -> {
            if (!App.isLogin()) {
                LoginActivity.runActivity(context);
            }
        });
        view.findViewById(R.id.tv_setting).setOnClickListener(v -> startActivity(new Intent(context, SettingActivity.class)));
        // Safe to call here because tvUserName was assigned just above; it fills in the name or
        // the login prompt.
        updateUserInfo();
        tvQQ = view.findViewById(R.id.tv_qq);
        tvWeixinId = view.findViewById(R.id.tv_wechat_id);
        // Values are read when the view is built; updateService shows later changes.
        tvQQ.setText(AppConst.SystemInfo.ServiceQq);
        tvWeixinId.setText(AppConst.SystemInfo.ServiceWeixin);
        tvServiceTime.setText(AppConst.SystemInfo.ServiceTime);
        tvServicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies ServiceQq to the system clipboard and confirms with a short toast; the
                // next handler does the same for ServiceWeixin.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(AppConst.SystemInfo.ServiceQq);
                ToastUtils.showShort(context, R.string.clip_success);
            }
        });
        tvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(AppConst.SystemInfo.ServiceWeixin);
                ToastUtils.showShort(context, R.string.clip_success);
            }

        });
        tvQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these rows opens WebViewActivity with a title and a page address; the
                // last argument is left empty.
                WebViewActivity.runActivity(context, "常见问题", "https://www.photo-service.example/index.php?a=questions", "");
            }
        });
        tvDeliveryDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.runActivity(context, "发货说明", "https://www.photo-service.example/index.php?a=shows&catid=15&id=35", "");
            }
        });
        TextView txtServiceContent = view.findViewById(R.id.txt_service_content);
        TextView txtSecretContent = view.findViewById(R.id.txt_secret_content);
        txtServiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.runActivity(context, "服务条款", "https://www.photo-service.example/index.php?a=shows&catid=15&id=71", "");
            }
        });

        txtSecretContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.runActivity(context, "隐私协议", "https://www.photo-service.example/index.php?a=shows&catid=15&id=70", "");
            }
        });
        return view;
    }

    /**
     * Implements the interface but handles nothing; every row uses its own listener set in
     * initView.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the current service contacts and user; does nothing before the view is built.
     */
    public void updateService() {
        // initView assigns all the view fields together, so checking tvQQ alone covers tvWeixinId
        // and tvServiceTime too.
        if (tvQQ == null) {
            return;
        }
        tvQQ.setText(AppConst.SystemInfo.ServiceQq);
        tvWeixinId.setText(AppConst.SystemInfo.ServiceWeixin);
        tvServiceTime.setText(AppConst.SystemInfo.ServiceTime);
        updateUserInfo();
    }

    public void updateUserInfo() {
        if (tvUserName != null) {
            // Read fresh on every call, so calling this after login or logout switches between the
            // name and the login prompt.
            tvUserName.setText(App.isLogin() ? AppConst.User.getName() : "点击登录");
        }
    }
}
