/*
 * Hooks into the permission library's request flow. Before asking, it shows a dialog with the
 * caller's title and text, and it launches the system request only if the user confirms. After a
 * refusal, it names the denied permissions and offers the app's details page in system settings.
 */
package com.zallavia.autophoto.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;

import java.util.List;

/**
 * Explains why a permission is asked before the system asks, and names the refused permissions
 * afterwards, with a way to the app's settings.
 */
public class PermissionInterceptor implements IPermissionInterceptor {
    private final String title;
    private final String text;

    public PermissionInterceptor(String title, String text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // The system request starts only from the confirm button; cancel just closes the dialog,
        // so nothing is launched.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("确定", (dialog, which) -> PermissionFragment.launch(activity, allPermissions, this, callback))
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean doNotAskAgain, OnPermissionCallback callback) {
        // Turns the denied permission strings into readable names for the message.
        String names = PermissionNameConvert.getPermissionString(activity, deniedPermissions);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("授权失败，请在设置中打开" + names)
                .setPositiveButton("前往设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton("取消", null)
                .show();
    }
}
