/*
 * Binds views from the ChangeSizeActivity layout to the activity's fields and sends clicks on four
 * of them to its single onViewClicked method, and unbind undoes all of it. The one-argument
 * constructor searches the window's decor view, while the two-argument one accepts any root view.
 * Both read every id once, at construction. unbind nulls the activity fields and detaches the
 * listeners, and it may only be called once per binding.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.widget.NetImageView;

public class ChangeSizeActivity_ViewBinding implements Unbinder {
  private ChangeSizeActivity target;

  /**
   * Each of these four View fields keeps a clickable view only so that unbind can remove its
   * listener later; views that are bound without a click handler are not kept here.
   */
  private View txtDpiView;

  private View ivBackView;

  private View llSelectPhotoView;

  private View txtMakeView;

  public ChangeSizeActivity_ViewBinding(ChangeSizeActivity target) {
    // The decor view is the search root, so every id below must already be in the activity's
    // content view when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeSizeActivity_ViewBinding(final ChangeSizeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception carrying this description when the id is absent, so a
    // missing view fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.txt_dpi, "field 'txtDpi' and method 'onViewClicked'");
    target.txtDpi = Utils.castView(view, R.id.txt_dpi, "field 'txtDpi'", TextView.class);
    txtDpiView = view;
    // All four listeners call the same onViewClicked, so that method must tell the views apart by
    // id; the debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtMaxSize = Utils.findRequiredViewAsType(source, R.id.txt_max_size, "field 'txtMaxSize'", EditText.class);
    target.txtMinSize = Utils.findRequiredViewAsType(source, R.id.txt_min_size, "field 'txtMinSize'", EditText.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", NetImageView.class);
    target.ivSelectPhoto = Utils.findRequiredViewAsType(source, R.id.iv_select_photo, "field 'ivSelectPhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_photo, "method 'onViewClicked'");
    llSelectPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_make, "method 'onViewClicked'");
    txtMakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeSizeActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDpi = null;
    target.txtMaxSize = null;
    target.txtMinSize = null;
    target.ivPreview = null;
    target.ivSelectPhoto = null;

    // Listeners are cleared so the views stop holding the anonymous classes, which capture the
    // activity.
    txtDpiView.setOnClickListener(null);
    txtDpiView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llSelectPhotoView.setOnClickListener(null);
    llSelectPhotoView = null;
    txtMakeView.setOnClickListener(null);
    txtMakeView = null;
  }
}
