/*
 * Gives every screen that extends it automatic view binding and two dialog helpers. Binding
 * happens inside setContentView(int), so a subclass must set its layout through that overload
 * before it touches bound fields. The waiting dialog is created once and reused by later calls.
 * The message dialog is rebuilt on each call and dropped when hidden, so at most one of each is
 * held at a time.
 */
package com.zallavia.autophoto.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: binds the views after setContentView and holds the waiting dialog and
 * the two-button message dialog.
 */
public class BaseActivity extends FragmentActivity {
    private ProgressDialog waitingDialog;
    private AlertDialog materialDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come after super.setContentView, because the views it looks up exist only
        // once the layout is inflated.
        ButterKnife.bind(this);
    }

    public void showWaitingDialog(String title) {
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            // Not cancelable, so Back cannot close it; only hideWaitingDialog does.
            waitingDialog.setCancelable(false);
        }
        waitingDialog.setMessage(title);
        // While the activity is finishing, the message is still updated but nothing is shown.
        if (!isFinishing()) {
            waitingDialog.show();
        }
    }

    public void hideWaitingDialog() {
        if (waitingDialog != null) {
            // The instance is kept after dismissing so the next showWaitingDialog reuses it.
            waitingDialog.dismiss();
        }
    }

    /**
     * The listeners run on their buttons' clicks and close nothing by themselves; an empty cancel
     * text leaves the cancel button out.
     */
    public void showMaterialDialog(String title, String content, String ok, String cancel,
                                   View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Dismisses any earlier dialog first, so the field never loses track of one that is still
        // on screen.
        hideMaterialDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(ok, null);
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, null);
        }
        materialDialog = builder.show();
        // Buttons are looked up only after show(), because the AlertDialog creates them then.
        // Setting the button view's own listener replaces the dialog's default click handling.
        materialDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
        // The same test as above guards this, so a listener is only attached when the negative
        // button was added.
        if (!TextUtils.isEmpty(cancel)) {
            materialDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
        }
    }

    public void hideMaterialDialog() {
        if (materialDialog != null) {
            materialDialog.dismiss();
            // Nulling the field makes a second hide, or the hide at the start of the next show, a
            // no-op.
            materialDialog = null;
        }
    }
}
