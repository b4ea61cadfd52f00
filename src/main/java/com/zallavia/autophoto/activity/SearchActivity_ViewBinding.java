/*
 * Connects SearchActivity to its layout. The content pager, back arrow, search text field and
 * search button become activity fields, and the back arrow and button forward clicks to
 * onViewClicked. unbind reverses both steps, once.
 */
package com.zallavia.autophoto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.widget.NoScrollViewPager;

/**
 * Binds the views of SearchActivity and sends its clicks to onViewClicked.
 */
public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View ivBackView;
    private View btnSearchView;

    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // The pager must be a NoScrollViewPager, the same widget type MainActivity binds for its
        // content.
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", NoScrollViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The text field has no listener here; only the back arrow and the search button trigger
        // onViewClicked.
        target.txtSearchBar = Utils.findRequiredViewAsType(source, R.id.txt_search_bar, "field 'txtSearchBar'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
        target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
        btnSearchView = view;
        // Debounced, so extra taps on the search button that arrive while one is being handled are
        // dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.vpContent = null;
        target.ivBack = null;
        target.txtSearchBar = null;
        target.btnSearch = null;

        // Both click views lose their listeners, so they stop referencing the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        btnSearchView.setOnClickListener(null);
        btnSearchView = null;
    }
}
