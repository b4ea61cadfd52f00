/*
 * Connects PayActivity to its layout. Five views become activity fields, and the back arrow and
 * the confirm-pay button forward clicks to onViewClicked. unbind clears the fields and the two
 * listeners and may run only once.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.widget.NetImageView;

/**
 * Binds the views of PayActivity and sends its clicks to onViewClicked.
 */
public class PayActivity_ViewBinding implements Unbinder {
    private PayActivity target;

    /**
     * Kept so unbind can remove the two listeners after clearing the activity's fields.
     */
    private View ivBackView;
    private View btnEnsurePayView;

    public PayActivity_ViewBinding(PayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PayActivity_ViewBinding(final PayActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The order image, amount and serial-number views are bound without listeners. ivPrint
        // must be a NetImageView or binding fails.
        target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_print, "field 'ivPrint'", NetImageView.class);
        target.tvOrderAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_amount, "field 'tvOrderAmount'", TextView.class);
        target.tvOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'tvOrderSn'", TextView.class);
        // The confirm button is debounced like every listener here, so a quick double tap does not
        // reach onViewClicked twice.
        view = Utils.findRequiredView(source, R.id.btn_ensure_pay, "field 'btnEnsurePay' and method 'onViewClicked'");
        target.btnEnsurePay = Utils.castView(view, R.id.btn_ensure_pay, "field 'btnEnsurePay'", Button.class);
        btnEnsurePayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PayActivity target = this.target;
        if (target == null) {
            // Reached on a second unbind, since the first one sets target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBack = null;
        target.ivPrint = null;
        target.tvOrderAmount = null;
        target.tvOrderSn = null;
        target.btnEnsurePay = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        btnEnsurePayView.setOnClickListener(null);
        btnEnsurePayView = null;
    }
}
