/*
 * Binds SettingActivity's views and click handlers to the inflated layout. Each required view is
 * looked up in the source view, ivBack is assigned, and a debouncing click listener forwards
 * clicks to the activity. unbind reverses this by detaching every listener and dropping every
 * reference, and it can succeed only once.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;
    /**
     * These bound views are kept only so that unbind can remove their listeners.
     */
    private View view7f09014c;
    private View view7f0902a8;
    private View view7f090179;
    private View view7f0902b3;
    private View view7f0902af;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // The one-argument form looks up views in the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack', method 'onViewClicked', and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view7f09014c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // A back click runs onViewClicked(View) and then onViewClicked(), and both call
                // finish on the activity.
                target.onViewClicked(p0);
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_exit, "method 'onViewClicked'");
        view7f0902a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_logout, "method 'onViewClicked'");
        view7f090179 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_service, "method 'onViewClicked'");
        view7f0902b3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_private, "method 'onViewClicked'");
        view7f0902af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;

        // Each listener is removed before its field is cleared, so the views stop referencing the
        // listeners that capture the activity.
        view7f09014c.setOnClickListener(null);
        view7f09014c = null;
        view7f0902a8.setOnClickListener(null);
        view7f0902a8 = null;
        view7f090179.setOnClickListener(null);
        view7f090179 = null;
        view7f0902b3.setOnClickListener(null);
        view7f0902b3 = null;
        view7f0902af.setOnClickListener(null);
        view7f0902af = null;
    }
}
