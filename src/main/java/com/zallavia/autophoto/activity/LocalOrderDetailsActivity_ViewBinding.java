/*
 * Connects the activity's view fields to views in the layout and sends clicks from five of those
 * views to onViewClicked, in the ButterKnife generated-binding style. Both constructors bind at
 * once; the one-argument form searches the window's decor view, so it is only useful after
 * setContentView has run. The clickable views are kept in fields so that unbind can remove their
 * listeners, and unbind also clears the activity's view fields and may run only once.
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

public class LocalOrderDetailsActivity_ViewBinding implements Unbinder {
  private LocalOrderDetailsActivity target;

  /**
   * These fields keep the views that received listeners so unbind can detach them later.
   */
  private View ivBackView;
  private View saveToGalleryView;
  private View sendToPcView;
  private View payOrderView;
  private View cancelOrderView;

  public LocalOrderDetailsActivity_ViewBinding(LocalOrderDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocalOrderDetailsActivity_ViewBinding(final LocalOrderDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this ID.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before passing the view on to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only looked up and cast to the field's type.
    target.ivPrint = Utils.findRequiredViewAsType(source, R.id.iv_print, "field 'ivPrint'", NetImageView.class);
    target.tvSpecification = Utils.findRequiredViewAsType(source, R.id.tv_specification, "field 'tvSpecification'", TextView.class);
    target.tvOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'tvOrderSn'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_save_to_gallery, "field 'llSaveToGallery' and method 'onViewClicked'");
    target.llSaveToGallery = Utils.castView(view, R.id.ll_save_to_gallery, "field 'llSaveToGallery'", LinearLayout.class);
    saveToGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_send_to_pc, "field 'llSendToPc' and method 'onViewClicked'");
    target.llSendToPc = Utils.castView(view, R.id.ll_send_to_pc, "field 'llSendToPc'", LinearLayout.class);
    sendToPcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llHasPay and llNotPay get no listener; the activity only toggles their visibility.
    target.llHasPay = Utils.findRequiredViewAsType(source, R.id.ll_has_pay, "field 'llHasPay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_cancel_order, "field 'llCancelOrder' and method 'onViewClicked'");
    target.llCancelOrder = Utils.castView(view, R.id.ll_cancel_order, "field 'llCancelOrder'", LinearLayout.class);
    cancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_order, "field 'llPayOrder' and method 'onViewClicked'");
    target.llPayOrder = Utils.castView(view, R.id.ll_pay_order, "field 'llPayOrder'", LinearLayout.class);
    payOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNotPay = Utils.findRequiredViewAsType(source, R.id.ll_not_pay, "field 'llNotPay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LocalOrderDetailsActivity target = this.target;
    // target is cleared first, so a second call to unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all twelve view fields on the activity.
    target.ivBack = null;
    target.ivPrint = null;
    target.tvSpecification = null;
    target.tvOrderSn = null;
    target.tvOrderStatus = null;
    target.tvCreateTime = null;
    target.llSaveToGallery = null;
    target.llSendToPc = null;
    target.llHasPay = null;
    target.llCancelOrder = null;
    target.llPayOrder = null;
    target.llNotPay = null;

    // Removing the listeners stops the views from referring back to the activity through the
    // anonymous listeners.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    saveToGalleryView.setOnClickListener(null);
    saveToGalleryView = null;
    sendToPcView.setOnClickListener(null);
    sendToPcView = null;
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    payOrderView.setOnClickListener(null);
    payOrderView = null;
  }
}
