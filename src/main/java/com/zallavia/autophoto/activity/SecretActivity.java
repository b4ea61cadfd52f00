/*
 * Shows a consent dialog over a plain layout, and the user must accept it before using the app.
 * Accepting stores "agree_secret" in preferences, sets AppConst.NeedShowTip, and then makes sure
 * three permissions are held, starting PermissionsActivity only if some are missing.
 * onActivityResult takes either that activity's result or a direct call with the granted code.
 * Granted refreshes a running MainActivity's user info and closes this screen; any other outcome,
 * or refusing the dialog, exits the app. The dialog text contains two clickable titles that open
 * web pages.
 */
package com.zallavia.autophoto.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.PermissionsChecker;
import com.zallavia.autophoto.utils.PrefUtils;

/**
 * 首次登陆协议弹窗
 */

public class SecretActivity extends BaseActivity {
    /**
     * Matched in onActivityResult; any other request code exits the app.
     */
    private static final int REQUEST_CODE = 100;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Passed both to the local check and to PermissionsActivity, so both test the same list.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE};



    public static void runActivity(Context context) {
        Intent intent = new Intent(context, SecretActivity.class);
        context.startActivity(intent);
    }

    /**
     * Nulled after dismissal so each button dismisses the dialog only once.
     */
    private AlertDialog indexTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.popDialog);
        final Context activity = this;
        View view = View.inflate(this, R.layout.dialog_secret, null);
        Button btnEnsure = view.findViewById(R.id.btn_ensure);
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.setBoolean(activity, "agree_secret", true);
                AppConst.NeedShowTip = true;
                if (indexTipDialog != null) {
                    indexTipDialog.dismiss();
                    indexTipDialog = null;
                }
                // Created on acceptance because it is needed only from this point.
                mPermissionsChecker = new PermissionsChecker(SecretActivity.this);
                // PermissionsActivity starts only when something is missing. Otherwise the
                // granted path of onActivityResult runs at once.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(SecretActivity.this, REQUEST_CODE, PERMISSIONS);
                } else {
                    // Calls the result handler directly with null data, which that handler never
                    // reads.
                    onActivityResult(REQUEST_CODE, PermissionsActivity.PERMISSIONS_GRANTED, null);
                }
            }
        });
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexTipDialog != null) {
                    indexTipDialog.dismiss();
                    indexTipDialog = null;
                }
                // Refusing the terms ends the app without saving consent, so the dialog appears
                // again on the next launch.
                App.AppExit(activity);

            }
        });
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(AppConst.SystemInfo.AppIndexTips);

        // Built from the two link builders below; appending copies their spans, shifted to their
        // new positions.
        final SpannableStringBuilder contentSsb = new SpannableStringBuilder();

        final SpannableStringBuilder privacySsb = new SpannableStringBuilder();
        final SpannableStringBuilder termsSsb = new SpannableStringBuilder();

        //隐私协议
        privacySsb.append("《隐私协议》");
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.runActivity(activity, "隐私协议", "https://www.photo-service.example/index.php?a=shows&catid=15&id=70", "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default ClickableSpan drawing, which underlines the title.
                super.updateDrawState(ds);
            }
        };
        // Both spans cover the whole bracketed title, from 0 to its length; EXCLUSIVE_EXCLUSIVE
        // keeps them from spreading onto text appended next to it.
        privacySsb.setSpan(privacySpan, 0, privacySsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySsb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, privacySsb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //服务条款
        termsSsb.append("《服务条款》");
        ClickableSpan termsSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                WebViewActivity.runActivity(activity, "服务条款", "https://www.photo-service.example/index.php?a=shows&catid=15&id=71", "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        termsSsb.setSpan(termsSpan, 0, termsSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsSsb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, termsSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //内容
        contentSsb.append("欢迎使用本APP！我们非常重视您的隐私和个人信息保护。在您使用之前，请认真阅读")
                .append(privacySsb).append("及").append(termsSsb).append("，您同意并接受全部条款后访客才可开始使用。 ");
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the links would not open.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(contentSsb);
        indexTipDialog = builder.create();
        // Zero padding lets the inflated layout fill the dialog window.
        indexTipDialog.setView(view, 0, 0, 0, 0);
        indexTipDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                //没有系统权限，关闭应用
                if (resultCode != PermissionsActivity.PERMISSIONS_GRANTED) {
                    App.AppExit(this);
                } else {
                    // App.getActivity looks the activity up by class; when no MainActivity is
                    // found it returns null and the refresh is skipped.
                    MainActivity main = (MainActivity) App.getActivity(MainActivity.class);
                    if (main != null) {
                        main.loadUserInfo();
                    }
                    // Closing this screen reveals whatever screen lies underneath, with consent
                    // and permissions now in place.
                    finish();
                }
                break;
            default:
                App.AppExit(this);
                break;
        }
    }
}
