/*
 * Binds the views of a PhotoEvalActivity layout to the activity's fields and sends taps on the
 * back icon and the strategy text to its onViewClicked method. The constructor looks up each view
 * by id and fails if one is missing or has the wrong class. It also keeps the two clickable views
 * so that unbind can detach their listeners. unbind clears every field the constructor set, and it
 * can run only once.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;

public class PhotoEvalActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled. unbind sets this to null, which is how a second unbind
     * call is detected.
     */
    private PhotoEvalActivity target;
    private View view2131230859;
    private View view2131231140;

    /**
     * Searches from the window's decor view, so the content view must already be set when this
     * runs.
     */
    public PhotoEvalActivity_ViewBinding(PhotoEvalActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhotoEvalActivity_ViewBinding(final PhotoEvalActivity target, View source) {
        this.target = target;

        View view;
        // Uses findRequiredView instead of findRequiredViewAsType because the raw view is also
        // kept and given a click listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131230859 = view;
        // The debouncing listener filters out rapid repeat taps before forwarding a click to
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
        target.tvDefinitionValue = Utils.findRequiredViewAsType(source, R.id.tv_definition_value,
                "field 'tvDefinitionValue'", TextView.class);
        target.tvColorValue = Utils.findRequiredViewAsType(source, R.id.tv_color_value,
                "field 'tvColorValue'", TextView.class);
        target.tvBrightValue = Utils.findRequiredViewAsType(source, R.id.tv_bright_value,
                "field 'tvBrightValue'", TextView.class);
        target.tvRotationValue = Utils.findRequiredViewAsType(source, R.id.tv_rotation_value,
                "field 'tvRotationValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_strategy, "field 'tvStrategy' and method 'onViewClicked'");
        target.tvStrategy = Utils.castView(view, R.id.tv_strategy, "field 'tvStrategy'", TextView.class);
        view2131231140 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the field into a local before clearing it, so the nulling below still reaches the
        // activity.
        PhotoEvalActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBack = null;
        target.ivPhoto = null;
        target.tvDefinitionValue = null;
        target.tvColorValue = null;
        target.tvBrightValue = null;
        target.tvRotationValue = null;
        target.tvStrategy = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // anonymous classes that point at the activity.
        view2131230859.setOnClickListener(null);
        view2131230859 = null;
        view2131231140.setOnClickListener(null);
        view2131231140 = null;
    }
}
