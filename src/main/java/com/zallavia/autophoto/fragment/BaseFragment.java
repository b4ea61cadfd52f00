/*
 * Subclasses supply their whole view through initView and reach the host's dialogs through the
 * protected helpers below. Each helper casts the host activity to BaseActivity, so a host of any
 * other type throws ClassCastException.
 */
package com.zallavia.autophoto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zallavia.autophoto.activity.BaseActivity;

/**
 * A page whose view comes from initView(); its dialogs are those of the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater, container and saved state are not passed on, so initView must build its
        // view on its own.
        return initView();
    }

    protected void showWaitingDialog(String title) {
        ((BaseActivity) requireActivity()).showWaitingDialog(title);
    }

    protected void hideWaitingDialog() {
        // Unlike the other helpers, this one uses getActivity and does nothing when detached, so
        // late callbacks can call it without throwing; requireActivity in the others throws
        // IllegalStateException then.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideWaitingDialog();
        }
    }

    protected void showMaterialDialog(String title, String content, String ok, String cancel,
                                      View.OnClickListener okListener, View.OnClickListener cancelListener) {
        ((BaseActivity) requireActivity()).showMaterialDialog(title, content, ok, cancel, okListener, cancelListener);
    }

    protected void hideMaterialDialog() {
        ((BaseActivity) requireActivity()).hideMaterialDialog();
    }
}
