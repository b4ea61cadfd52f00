/*
 * Checks permissions against the application context, so the checker does not hold the passed
 * activity.
 */
package com.zallavia.autophoto.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether any of the given permissions is not granted.
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; with no arguments the loop does not run and the
        // result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
