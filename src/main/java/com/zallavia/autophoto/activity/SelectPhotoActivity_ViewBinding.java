/*
 * Connects SelectPhotoActivity to its layout. The back arrow becomes an activity field, and the
 * back arrow plus the camera and gallery rows forward clicks to onViewClicked. The camera and
 * gallery rows have no activity field, so the binding's own references are the only way unbind can
 * reach them.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;

/**
 * Binds the views of SelectPhotoActivity and sends its clicks to onViewClicked.
 */
public class SelectPhotoActivity_ViewBinding implements Unbinder {
    private SelectPhotoActivity target;

    private View ivBackView;
    private View rlCameraView;
    private View rlGalleryView;

    public SelectPhotoActivity_ViewBinding(SelectPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectPhotoActivity_ViewBinding(final SelectPhotoActivity target, View source) {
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
        // Bound for clicks only; onViewClicked receives the row itself and must identify it from
        // that view.
        view = Utils.findRequiredView(source, R.id.rl_camera, "method 'onViewClicked'");
        rlCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_gallery, "method 'onViewClicked'");
        rlGalleryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectPhotoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // ivBack is the only field this binding sets on the activity, so it is the only one
        // cleared.
        target.ivBack = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        // Listener-only views still need detaching, or their anonymous listeners would keep the
        // activity reachable from the view.
        rlCameraView.setOnClickListener(null);
        rlCameraView = null;
        rlGalleryView.setOnClickListener(null);
        rlGalleryView = null;
    }
}
