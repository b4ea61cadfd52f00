/*
 * Connects PreviewActivity's layout to the activity: it stores seven views in the activity's
 * fields and sends clicks on eight views to onViewClicked, each through a debouncing listener. The
 * clicked views are also kept in this object's own fields so that unbind can detach their
 * listeners. unbind clears the activity fields and may run only once.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.widget.NetImageView;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PreviewActivity target;

  /**
   * Views that got click listeners, kept so unbind can remove them; tv_remake, rb_boy, rb_girl,
   * rb_kid and ll_bwp have no field in the activity and are held only here.
   */
  private View ivBackView;
  private View ivResultView;
  private View txtSaveView;
  private View tvRemakeView;
  private View rbBoyView;
  private View rbGirlView;
  private View rbKidView;
  private View llBwpView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops clicks that arrive before an earlier click on a debounced
    // view has been handled, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_result, "field 'ivResult' and method 'onViewClicked'");
    target.ivResult = Utils.castView(view, R.id.iv_result, "field 'ivResult'", NetImageView.class);
    ivResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are looked up and cast in a single call.
    target.gvClothes = Utils.findRequiredViewAsType(source, R.id.gv_clothes, "field 'gvClothes'", GridView.class);
    target.hsvClothes = Utils.findRequiredViewAsType(source, R.id.hsv_clothes, "field 'hsvClothes'", HorizontalScrollView.class);
    target.txtBwpPrice = Utils.findRequiredViewAsType(source, R.id.text_bwp_price, "field 'txtBwpPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_save, "field 'txtSave' and method 'onViewClicked'");
    target.txtSave = Utils.castView(view, R.id.txt_save, "field 'txtSave'", TextView.class);
    txtSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBwpChecker = Utils.findRequiredViewAsType(source, R.id.iv_bwp_checker, "field 'ivBwpChecker'", ImageView.class);
    // Only a listener is set here, because the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_remake, "method 'onViewClicked'");
    tvRemakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_boy, "method 'onViewClicked'");
    rbBoyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_girl, "method 'onViewClicked'");
    rbGirlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_kid, "method 'onViewClicked'");
    rbKidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bwp, "method 'onViewClicked'");
    llBwpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivResult = null;
    target.gvClothes = null;
    target.hsvClothes = null;
    target.txtBwpPrice = null;
    target.txtSave = null;
    target.ivBwpChecker = null;

    // Removing the listeners drops each view's reference to target through its anonymous listener.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivResultView.setOnClickListener(null);
    ivResultView = null;
    txtSaveView.setOnClickListener(null);
    txtSaveView = null;
    tvRemakeView.setOnClickListener(null);
    tvRemakeView = null;
    rbBoyView.setOnClickListener(null);
    rbBoyView = null;
    rbGirlView.setOnClickListener(null);
    rbGirlView = null;
    rbKidView.setOnClickListener(null);
    rbKidView = null;
    llBwpView.setOnClickListener(null);
    llBwpView = null;
  }
}
