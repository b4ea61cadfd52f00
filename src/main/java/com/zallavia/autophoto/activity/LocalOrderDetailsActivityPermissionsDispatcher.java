/*
 * Runs LocalOrderDetailsActivity.saveToGallery only when both storage permissions are held, in the
 * PermissionsDispatcher style. saveToGalleryWithPermissionCheck either runs the action at once,
 * hands a rationale request to the activity, or asks the system. The system's answer comes back
 * through the activity's onRequestPermissionsResult into onRequestPermissionsResult here, which
 * then runs the action or reports the refusal.
 */
package com.zallavia.autophoto.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LocalOrderDetailsActivityPermissionsDispatcher {
    /**
     * Both permissions are checked and requested together, and every one of them must be granted.
     */
    private static final String[] PERMISSION_SAVETOGALLERY = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Identifies this request when the result is passed back to onRequestPermissionsResult.
     */
    private static final int REQUEST_SAVETOGALLERY = 0;

    private LocalOrderDetailsActivityPermissionsDispatcher() {
    }

    static void saveToGalleryWithPermissionCheck(LocalOrderDetailsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVETOGALLERY)) {
            target.saveToGallery();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOGALLERY)) {
            target.showRationaleForGallery(new LocalOrderDetailsActivitySaveToGalleryPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SAVETOGALLERY, REQUEST_SAVETOGALLERY);
        }
    }

    static void onRequestPermissionsResult(LocalOrderDetailsActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVETOGALLERY:
                // verifyPermissions requires every entry in grantResults to be granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.saveToGallery();
                } else {
                    // After a refusal, a rationale that should no longer be shown is treated as
                    // "don't ask again"; otherwise the refusal is treated as an ordinary denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVETOGALLERY)) {
                        target.onGalleryNeverAskAgain();
                    } else {
                        target.onGalleryDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity through a WeakReference so a pending rationale does not keep it alive;
     * proceed and cancel do nothing once the activity has been collected.
     */
    private static final class LocalOrderDetailsActivitySaveToGalleryPermissionRequest implements PermissionRequest {
        private final WeakReference<LocalOrderDetailsActivity> weakTarget;

        private LocalOrderDetailsActivitySaveToGalleryPermissionRequest(LocalOrderDetailsActivity target) {
            this.weakTarget = new WeakReference<LocalOrderDetailsActivity>(target);
        }

        @Override
        public void proceed() {
            LocalOrderDetailsActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SAVETOGALLERY, REQUEST_SAVETOGALLERY);
        }

        @Override
        public void cancel() {
            LocalOrderDetailsActivity target = weakTarget.get();
            if (target == null) return;
            target.onGalleryDenied();
        }
    }
}
