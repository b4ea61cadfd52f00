/*
 * Connects MainActivity to its layout. It stores the content pager, the tab group and three radio
 * buttons in the activity, and sends clicks on those three buttons to onViewClicked. The
 * constructor needs the layout to be set already, and unbind undoes both the field assignments and
 * the listeners exactly once.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.widget.NoScrollViewPager;

/**
 * Binds the views of MainActivity and sends its clicks to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here makes a second unbind throw.
     */
    private MainActivity target;

    private View rbPhotoView;
    private View rbOrderListView;
    private View rbHelpCenterView;

    public MainActivity_ViewBinding(MainActivity target) {
        // Searches from the decor view, so the whole window content is in scope.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // vpContent must be a NoScrollViewPager; the lookup fails at bind time if the id is absent
        // or points at another widget type.
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", NoScrollViewPager.class);
        // Each tab button is needed both as a field and as a click source. One lookup therefore
        // feeds castView for the activity field and the raw view for the listener field here.
        view = Utils.findRequiredView(source, R.id.rb_photo, "field 'rbPhoto' and method 'onViewClicked'");
        target.rbPhoto = Utils.castView(view, R.id.rb_photo, "field 'rbPhoto'", RadioButton.class);
        rbPhotoView = view;
        // Debouncing drops a tap that arrives before the previous one has been handled, so rapid
        // tab taps do not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_help_center, "field 'rbHelpCenter' and method 'onViewClicked'");
        target.rbHelpCenter = Utils.castView(view, R.id.rb_help_center, "field 'rbHelpCenter'", RadioButton.class);
        rbHelpCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_order_list, "field 'rbOrderList' and method 'onViewClicked'");
        target.rbOrderList = Utils.castView(view, R.id.rb_order_list, "field 'rbOrderList'", RadioButton.class);
        rbOrderListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'rgTab'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling first makes any later unbind fail fast instead of clearing fields a second time.
        this.target = null;

        target.vpContent = null;
        target.rbPhoto = null;
        target.rbHelpCenter = null;
        target.rbOrderList = null;
        target.rgTab = null;

        // The order of removal does not matter; each of the three stored views is detached and
        // then forgotten.
        rbPhotoView.setOnClickListener(null);
        rbPhotoView = null;
        rbOrderListView.setOnClickListener(null);
        rbOrderListView = null;
        rbHelpCenterView.setOnClickListener(null);
        rbHelpCenterView = null;
    }
}
