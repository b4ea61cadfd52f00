/*
 * Builds its content in code during onCreate: a centered vertical column with the message text
 * above a single button whose click goes straight to the caller's listener.
 */
package com.zallavia.autophoto.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip with one button.
 */
public class ZDYTipDialog extends Dialog {
    private final String text;
    private final String button;
    private final View.OnClickListener listener;

    public ZDYTipDialog(Context context, String text, String button, View.OnClickListener listener) {
        super(context);
        this.text = text;
        this.button = button;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels.
        layout.setPadding(48, 48, 48, 24);
        TextView tvText = new TextView(getContext());
        tvText.setText(text);
        tvText.setTextSize(18);
        tvText.setGravity(Gravity.CENTER);
        layout.addView(tvText);
        Button btn = new Button(getContext());
        btn.setText(button);
        // The listener is passed through unchanged, so the dialog does not dismiss itself; the
        // caller has to call dismiss inside it.
        btn.setOnClickListener(listener);
        layout.addView(btn);
        setContentView(layout);
        // The back key and outside taps cannot close it, so the button is the only way out.
        setCancelable(false);
    }
}
