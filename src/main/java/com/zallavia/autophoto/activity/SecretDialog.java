/*
 * Shows a privacy consent dialog whose text links to the privacy agreement and terms of service
 * pages. Construction inflates the layout, wires the two buttons, builds the link text and shows
 * the dialog. The buttons later set dialogResult and dismiss the dialog. Confirming also stores
 * the agree_secret preference and sets AppConst.NeedShowTip.
 */
package com.zallavia.autophoto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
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
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.PrefUtils;

public class SecretDialog {
    public Context context;
    /**
     * 0 until the confirm button is pressed, then 1; the cancel button sets it to 0.
     */
    private int dialogResult;
    /**
     * Set to null after dismissal, so each button dismisses the dialog at most once.
     */
    private AlertDialog indexTipDialog;

    /**
     * Building the dialog also shows it; the return value compares dialogResult with 1, the value
     * stored by the confirm button.
     */
    public static boolean showSecretDialog(Activity context) {
        SecretDialog dialog = new SecretDialog(context);
        return dialog.getResult() == 1;
    }

    private SecretDialog(final Activity context) {
        super();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_secret, null);
        Button btnEnsure = view.findViewById(R.id.btn_ensure);
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists consent under the agree_secret key before closing the dialog.
                PrefUtils.setBoolean(context, "agree_secret", true);
                AppConst.NeedShowTip = true;
                if (indexTipDialog != null) {
                    indexTipDialog.dismiss();
                    indexTipDialog = null;
                }
                dialogResult = 1;
            }
        });
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogResult = 0;
                if (indexTipDialog != null) {
                    indexTipDialog.dismiss();
                    indexTipDialog = null;
                }
            }
        });
        TextView tvIndexTips = view.findViewById(R.id.tv_content);
        tvIndexTips.setText(AppConst.SystemInfo.AppIndexTips);
        // Assembles the message from plain text and two link pieces, each carrying its own click
        // span and color span.
        SpannableStringBuilder content = new SpannableStringBuilder();
        SpannableStringBuilder sbPrivacy = new SpannableStringBuilder();
        SpannableStringBuilder sbTerms = new SpannableStringBuilder();
        sbPrivacy.append("《隐私协议》");
        // The span covers the whole piece, so a tap anywhere on it opens the page in
        // WebViewActivity with the given title.
        sbPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View view) {
                WebViewActivity.runActivity(context, "隐私协议", "http://www.idphoto.example/index.php?a=shows&catid=15&id=70", "");
            }
        }, 0, sbPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The blue color span covers the same range as the click span.
        sbPrivacy.setSpan(new ForegroundColorSpan(Color.BLUE), 0, sbPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbTerms.append("《服务条款》");
        sbTerms.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(View view) {
                WebViewActivity.runActivity(context, "服务条款", "http://www.idphoto.example/index.php?a=shows&catid=15&id=71", "");
            }
        }, 0, sbTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbTerms.setSpan(new ForegroundColorSpan(Color.BLUE), 0, sbTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending a spanned piece to a SpannableStringBuilder carries its spans along, so the
        // links keep working inside the full message.
        content.append("欢迎使用本APP！我们非常重视您的隐私和个人信息保护。在您使用之前，请认真阅读").append(sbPrivacy).append("及").append(sbTerms).append("，您同意并接受全部条款后访客才可开始使用。 ");
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvIndexTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvIndexTips.setText(content);
        indexTipDialog = builder.create();
        // Zero spacing lets the inflated layout fill the dialog.
        indexTipDialog.setView(view, 0, 0, 0, 0);
        indexTipDialog.show();
    }

    public int getResult() {
        return dialogResult;
    }
}
