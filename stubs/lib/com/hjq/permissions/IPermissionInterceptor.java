// Stand-in for XXPermissions' IPermissionInterceptor (see Permission.java): the steps of a request
// that an app sets. A granted request reaches the callback by default.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {

    void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback);

    default void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> grantedPermissions,
                                          boolean allGranted, OnPermissionCallback callback) {
        callback.onGranted(grantedPermissions, allGranted);
    }

    void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                 boolean doNotAskAgain, OnPermissionCallback callback);
}
