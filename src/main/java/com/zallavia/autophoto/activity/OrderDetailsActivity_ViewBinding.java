/*
 * Connects OrderDetailsActivity to its layout. Eleven views become activity fields; four of them
 * (the back arrow and the pay, cancel and save-to-gallery rows) also forward clicks to
 * onViewClicked. The remaining text, image and layout fields are bound without listeners, so the
 * activity alone decides what they show. unbind clears the eleven fields and the four listeners,
 * and throws if it is called a second time.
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
import com.zallavia.autophoto.widget.NetImageView;

/**
 * Binds the views of OrderDetailsActivity and sends its clicks to onViewClicked.
 */
public class OrderDetailsActivity_ViewBinding implements Unbinder {
    private OrderDetailsActivity target;

    /**
     * The four clickable views are kept here as plain View objects, so unbind can detach their
     * listeners after it has already nulled the activity's fields.
     */
    private View ivBackView;
    private View llCancelOrderView;
    private View llPayOrderView;
    private View llSaveToGalleryView;

    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView before storing it on the activity.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only views: found and stored, with no listener.
        target.tvSpecification = Utils.findRequiredViewAsType(source, R.id.tv_specification, "field 'tvSpecification'", TextView.class);
        // ivPrint must be the app's NetImageView; a plain ImageView at this id fails the type
        // check.
        target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_print, "field 'ivPrint'", NetImageView.class);
        target.tvOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'tvOrderSn'", TextView.class);
        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
        // The pay, cancel and save rows are LinearLayouts made clickable through these listeners.
        // onViewClicked receives the row itself as its view argument.
        view = Utils.findRequiredView(source, R.id.ll_pay_order, "field 'llPayOrder' and method 'onViewClicked'");
        target.llPayOrder = Utils.castView(view, R.id.ll_pay_order, "field 'llPayOrder'", LinearLayout.class);
        llPayOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_cancel_order, "field 'llCancelOrder' and method 'onViewClicked'");
        target.llCancelOrder = Utils.castView(view, R.id.ll_cancel_order, "field 'llCancelOrder'", LinearLayout.class);
        llCancelOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_save_to_gallery, "field 'llSaveToGallery' and method 'onViewClicked'");
        target.llSaveToGallery = Utils.castView(view, R.id.ll_save_to_gallery, "field 'llSaveToGallery'", LinearLayout.class);
        llSaveToGalleryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These two rows have no listeners; they are plain fields for the activity to use.
        target.llNotPay = Utils.findRequiredViewAsType(source, R.id.ll_not_pay, "field 'llNotPay'", LinearLayout.class);
        target.llHasPay = Utils.findRequiredViewAsType(source, R.id.ll_has_pay, "field 'llHasPay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OrderDetailsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target before anything else makes a second unbind fail fast.
        this.target = null;

        target.ivBack = null;
        target.tvSpecification = null;
        target.ivPrint = null;
        target.tvOrderSn = null;
        target.tvOrderStatus = null;
        target.tvCreateTime = null;
        target.llPayOrder = null;
        target.llCancelOrder = null;
        target.llSaveToGallery = null;
        target.llNotPay = null;
        target.llHasPay = null;

        // Removing listeners stops these views from holding the activity through the anonymous
        // listeners once the screen is gone.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        llCancelOrderView.setOnClickListener(null);
        llCancelOrderView = null;
        llPayOrderView.setOnClickListener(null);
        llPayOrderView = null;
        llSaveToGalleryView.setOnClickListener(null);
        llSaveToGalleryView = null;
    }
}
