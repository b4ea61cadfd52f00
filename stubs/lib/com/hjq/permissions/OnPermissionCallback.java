// Stand-in for XXPermissions' OnPermissionCallback (see Permission.java).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);
}
