/*
 * Connects ResumeOrderDetailsActivity's view fields to the layout and routes clicks to its
 * onViewClicked. The constructor finds each view by id in the given root and assigns it to the
 * activity field. For the four clickable views it also keeps the view and attaches a debouncing
 * listener that forwards to onViewClicked. unbind reverses this once: it clears the activity
 * fields and removes those listeners.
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

public class ResumeOrderDetailsActivity_ViewBinding implements Unbinder {
  private ResumeOrderDetailsActivity target;

  /**
   * These four fields keep the clickable views so unbind can still detach their listeners after
   * the activity fields are cleared.
   */
  private View view2131230859;

  private View view2131230915;

  private View view2131230883;

  private View view2131230903;

  /**
   * Uses the window's decor view as the search root, so it finds the views only once
   * setContentView has run.
   */
  public ResumeOrderDetailsActivity_ViewBinding(ResumeOrderDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResumeOrderDetailsActivity_ViewBinding(final ResumeOrderDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, naming the field and method
    // given in this description.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131230859 = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one call.
    target.tvResume = Utils.findRequiredViewAsType(source, R.id.tv_resume, "field 'tvResume'", TextView.class);
    target.tvOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'tvOrderSn'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_send_to_pc, "field 'llSendToPc' and method 'onViewClicked'");
    target.llSendToPc = Utils.castView(view, R.id.ll_send_to_pc, "field 'llSendToPc'", LinearLayout.class);
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llHasPay = Utils.findRequiredViewAsType(source, R.id.ll_has_pay, "field 'llHasPay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_cancel_order, "field 'llCancelOrder' and method 'onViewClicked'");
    target.llCancelOrder = Utils.castView(view, R.id.ll_cancel_order, "field 'llCancelOrder'", LinearLayout.class);
    view2131230883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_order, "field 'llPayOrder' and method 'onViewClicked'");
    target.llPayOrder = Utils.castView(view, R.id.ll_pay_order, "field 'llPayOrder'", LinearLayout.class);
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llNotPay = Utils.findRequiredViewAsType(source, R.id.ll_not_pay, "field 'llNotPay'", LinearLayout.class);
  }

  /**
   * Single use: a second call throws because target is already null.
   */
  @Override
  public void unbind() {
    ResumeOrderDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvResume = null;
    target.tvOrderSn = null;
    target.tvOrderStatus = null;
    target.tvCreateTime = null;
    target.llSendToPc = null;
    target.llHasPay = null;
    target.llCancelOrder = null;
    target.llPayOrder = null;
    target.llNotPay = null;

    // Removing the listeners drops the references to the activity held by the anonymous listener
    // classes.
    view2131230859.setOnClickListener(null);
    view2131230859 = null;
    view2131230915.setOnClickListener(null);
    view2131230915 = null;
    view2131230883.setOnClickListener(null);
    view2131230883 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
  }
}
