/*
 * Connects a PrintOrderDetailsActivity to its layout. The constructor looks up nineteen views by
 * id into the activity's fields and attaches debounced click listeners to five views, each
 * forwarding to the activity's onViewClicked. The five clickable views are kept in fields so that
 * unbind can detach their listeners. unbind then nulls every activity field the constructor set,
 * and it throws if called a second time.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;

public class PrintOrderDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and null afterwards marks the binding as used up.
     */
    private PrintOrderDetailsActivity target;

    /**
     * Kept only so unbind can remove listeners, one field for each of the five clickable views.
     */
    private View view2131230859;
    private View view2131230883;
    private View view2131230903;
    private View view2131230911;
    private View view2131230915;

    public PrintOrderDetailsActivity_ViewBinding(PrintOrderDetailsActivity target) {
        // Searches from the decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public PrintOrderDetailsActivity_ViewBinding(final PrintOrderDetailsActivity target, View source) {
        this.target = target;

        View view;
        // A missing view, or one of a different class, throws at bind time, and the quoted
        // description names the field and method.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131230859 = view;
        // Debounced so a fast double tap does not reach onViewClicked twice. onViewClicked picks
        // the action from the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'tvOrderSn'", TextView.class);
        target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tvQuantity'", TextView.class);
        target.tvReceiverUsername = Utils.findRequiredViewAsType(source, R.id.tv_receiver_username, "field 'tvReceiverUsername'", TextView.class);
        target.tvReceiverAddress = Utils.findRequiredViewAsType(source, R.id.tv_receiver_address, "field 'tvReceiverAddress'", TextView.class);
        target.tvReceiverPhone = Utils.findRequiredViewAsType(source, R.id.tv_receiver_phone, "field 'tvReceiverPhone'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        target.tvShippingFee = Utils.findRequiredViewAsType(source, R.id.tv_shipping_fee, "field 'tvShippingFee'", TextView.class);
        target.tvPayable = Utils.findRequiredViewAsType(source, R.id.tv_payable, "field 'tvPayable'", TextView.class);
        target.llNotShipping = Utils.findRequiredViewAsType(source, R.id.ll_not_shipping, "field 'llNotShipping'", LinearLayout.class);
        target.tvShippingName = Utils.findRequiredViewAsType(source, R.id.tv_shipping_name, "field 'tvShippingName'", TextView.class);
        target.tvShippingCode = Utils.findRequiredViewAsType(source, R.id.tv_shipping_code, "field 'tvShippingCode'", TextView.class);
        target.llShippingInfo = Utils.findRequiredViewAsType(source, R.id.ll_shipping_info, "field 'llShippingInfo'", LinearLayout.class);
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
        // Cancel and pay are each stored on the activity and are also clickable. The activity's
        // handler tells them apart by R.id.ll_cancel_order and R.id.ll_pay_order.
        view = Utils.findRequiredView(source, R.id.ll_cancel_order, "field 'llCancelOrder' and method 'onViewClicked'");
        target.llCancelOrder = Utils.castView(view, R.id.ll_cancel_order, "field 'llCancelOrder'", LinearLayout.class);
        view2131230883 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pay_order, "field 'llPayOrder' and method 'onViewClicked'");
        target.llPayOrder = Utils.castView(view, R.id.ll_pay_order, "field 'llPayOrder'", LinearLayout.class);
        view2131230903 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Plain lookups, because the activity only shows, hides or disables these blocks and never
        // clicks them.
        target.llNotPay = Utils.findRequiredViewAsType(source, R.id.ll_not_pay, "field 'llNotPay'", LinearLayout.class);
        target.llHasPay = Utils.findRequiredViewAsType(source, R.id.ll_has_pay, "field 'llHasPay'", LinearLayout.class);
        target.llContinue = Utils.findRequiredViewAsType(source, R.id.ll_continue, "field 'llContinue'", LinearLayout.class);
        // The gallery and share views are clickable but have no activity field, so only the
        // listener reference is kept.
        view = Utils.findRequiredView(source, R.id.ll_save_to_gallery, "method 'onViewClicked'");
        view2131230911 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_send_to_pc, "method 'onViewClicked'");
        view2131230915 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field to a local so target can be cleared first, which makes a second unbind
        // fail at the null check.
        PrintOrderDetailsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls each activity field the constructor assigned, so the activity holds no bound views
        // after unbind.
        target.ivBack = null;
        target.tvOrderSn = null;
        target.tvQuantity = null;
        target.tvReceiverUsername = null;
        target.tvReceiverAddress = null;
        target.tvReceiverPhone = null;
        target.tvAmount = null;
        target.tvShippingFee = null;
        target.tvPayable = null;
        target.llNotShipping = null;
        target.tvShippingName = null;
        target.tvShippingCode = null;
        target.llShippingInfo = null;
        target.llInfo = null;
        target.llCancelOrder = null;
        target.llPayOrder = null;
        target.llNotPay = null;
        target.llHasPay = null;
        target.llContinue = null;

        // Detaches each listener before dropping its reference. This relies on the constructor
        // having finished, since each kept view is used without a null check.
        view2131230859.setOnClickListener(null);
        view2131230859 = null;
        view2131230883.setOnClickListener(null);
        view2131230883 = null;
        view2131230903.setOnClickListener(null);
        view2131230903 = null;
        view2131230911.setOnClickListener(null);
        view2131230911 = null;
        view2131230915.setOnClickListener(null);
        view2131230915 = null;
    }
}
