/*
 * Connects BeautyActivity to its layout. Six views are looked up and stored in the activity's
 * fields, and thirteen views get click listeners that pass the clicked view to the activity's
 * single onViewClicked handler. Lookups start from the given root view and fail at once when an id
 * is absent or has the wrong type. The binding keeps its own reference to every clicked view so
 * that unbind can later detach each listener and clear the activity's fields. unbind may run only
 * once.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.widget.NetImageView;

/**
 * Binds the views of BeautyActivity and sends its clicks to onViewClicked.
 */
public class BeautyActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null value is what marks the bindings as
     * cleared.
     */
    private BeautyActivity target;

    /**
     * Raw references to the clicked views, held only so unbind can remove their listeners. Views
     * bound solely for clicks have no field on the activity.
     */
    private View ivBackView;
    private View rbFaceliftView;
    private View rbLeftEyeView;
    private View rbRightEyeView;
    private View rbBrightView;
    private View txtNextView;
    private View rbSkinView;
    private View rbMouthView;
    private View txtColorBlueView;
    private View txtColorRedView;
    private View txtColorWhiteView;
    private View tvNextView;
    private View txtSelectPicView;

    public BeautyActivity_ViewBinding(BeautyActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public BeautyActivity_ViewBinding(final BeautyActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredViewAsType throws naming the description string when the id is
        // missing, or when the view has another type. A layout change therefore shows up at bind
        // time rather than as a later null field.
        target.tvBarLeft = Utils.findRequiredViewAsType(source, R.id.tv_bar_left, "field 'tvBarLeft'", TextView.class);
        // ivBack is both a field and a click source: the view is found once, cast for the field
        // and kept uncast for the listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the main thread has
        // moved past the first one. This keeps a double tap from running onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvBarRight = Utils.findRequiredViewAsType(source, R.id.tv_bar_right, "field 'tvBarRight'", TextView.class);
        target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", NetImageView.class);
        // Only the radio group itself is stored. The radio buttons below are bound for clicks
        // alone, so the activity reaches them through the view passed to onViewClicked.
        target.rgParams = Utils.findRequiredViewAsType(source, R.id.rg_params, "field 'rgParams'", RadioGroup.class);
        target.llImageBg = Utils.findRequiredViewAsType(source, R.id.ll_image_bg, "field 'llImageBg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rb_facelift, "method 'onViewClicked'");
        rbFaceliftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_left_eye, "method 'onViewClicked'");
        rbLeftEyeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_right_eye, "method 'onViewClicked'");
        rbRightEyeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_bright, "method 'onViewClicked'");
        rbBrightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Both txt_next here and tv_next further down forward to the same handler, so
        // onViewClicked has to tell them apart by the view it receives.
        view = Utils.findRequiredView(source, R.id.txt_next, "method 'onViewClicked'");
        txtNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_skin, "method 'onViewClicked'");
        rbSkinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_mouth, "method 'onViewClicked'");
        rbMouthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The three colour views each get their own listener; which colour was picked is left to
        // onViewClicked, judged from the clicked view.
        view = Utils.findRequiredView(source, R.id.txt_color_blue, "method 'onViewClicked'");
        txtColorBlueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_color_red, "method 'onViewClicked'");
        txtColorRedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_color_white, "method 'onViewClicked'");
        txtColorWhiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next, "method 'onViewClicked'");
        tvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_select_pic, "method 'onViewClicked'");
        txtSelectPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BeautyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before anything else means a second unbind call reaches the
        // exception above instead of running twice.
        this.target = null;

        // Only the six field-bound views are cleared on the activity; the listener-only views were
        // never stored there.
        target.tvBarLeft = null;
        target.ivBack = null;
        target.tvBarRight = null;
        target.ivResult = null;
        target.rgParams = null;
        target.llImageBg = null;

        // Detaching each listener drops the anonymous classes that capture the activity. A view
        // that outlives the screen then can no longer keep the activity reachable or call back
        // into it.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        rbFaceliftView.setOnClickListener(null);
        rbFaceliftView = null;
        rbLeftEyeView.setOnClickListener(null);
        rbLeftEyeView = null;
        rbRightEyeView.setOnClickListener(null);
        rbRightEyeView = null;
        rbBrightView.setOnClickListener(null);
        rbBrightView = null;
        txtNextView.setOnClickListener(null);
        txtNextView = null;
        rbSkinView.setOnClickListener(null);
        rbSkinView = null;
        rbMouthView.setOnClickListener(null);
        rbMouthView = null;
        txtColorBlueView.setOnClickListener(null);
        txtColorBlueView = null;
        txtColorRedView.setOnClickListener(null);
        txtColorRedView = null;
        txtColorWhiteView.setOnClickListener(null);
        txtColorWhiteView = null;
        tvNextView.setOnClickListener(null);
        tvNextView = null;
        txtSelectPicView.setOnClickListener(null);
        txtSelectPicView = null;
    }
}
