/*
 * Shows a plain full-screen colour view while it checks a list of permissions passed in its
 * launching intent, asks the system for any that are missing, and returns PERMISSIONS_GRANTED or
 * PERMISSIONS_DENIED as its activity result. Callers must start it through the static
 * startActivityForResult, which stores the array under EXTRA_PERMISSIONS; onCreate throws without
 * it. onResume runs the check whenever the screen comes back, and isRequireCheck skips exactly one
 * resume after a refused request. That way the resume caused by the system prompt closing does not
 * re-ask, while returning from app settings does.
 */
package com.zallavia.autophoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zallavia.autophoto.R;
import com.zallavia.autophoto.utils.PermissionsChecker;

public class PermissionsActivity extends BaseActivity {

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    private static final int PERMISSION_REQUEST_CODE = 0;//系统权限请求码
    private static final String EXTRA_PERMISSIONS =
            "extra_permission";//权限参数
    private static final String PACKAGE_URL_SCHEME = "package:";   // 方案

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Cleared after a refused or mismatched request result so the next onResume skips its check
     * once, then set back to true.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测

    // 启动当前权限页面的公开接口
    public static void startActivityForResult(Activity activity,
                                              int requestCode, String... permissions) {
        // The permission array travels as a String[] extra and is read back by getPermissions.
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any launch that did not go through startActivityForResult lacks the extra and fails
        // here.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.theme_color_level2));
        view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(view);
        mPermissionsChecker = new PermissionsChecker(this);
        isRequireCheck = true;
        // Leaving by back, without a choice, counts as a denial.
        setResult(PERMISSIONS_DENIED);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate, because onCreate set the flag, and again after
        // a trip to app settings.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mPermissionsChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions);//请求权限
            } else {
                allPermissionsGranted();//全部权限都已获取
            }
        } else {
            // This resume follows the system prompt closing after a refusal, so it only re-arms
            // the check for the next resume.
            isRequireCheck = true;
        }
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }


    //请求权限兼容低版本
    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 返回传递的权限参数
    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 拒绝时, 弹窗提示
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            // Stops the resume that follows this callback from asking again while the warning
            // dialog is open.
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array means the request was interrupted, so nothing counts as granted.
        for (int grantResult : grantResults) {
            // Example: results {GRANTED, DENIED} stop at the second entry and return false.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // Example: {GRANTED, GRANTED} passes the loop and returns true because the length is 2.
        return grantResults.length > 0;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        // The settings button leaves this screen open, so its onResume rechecks when the user
        // comes back.
        showMaterialDialog(getString(R.string.warning),
                getString(R.string.permission_warning),
                getString(R.string.setting),
                getString(R.string.exit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAppSettings();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exit button returns PERMISSIONS_DENIED, as leaving by back does.
                        setResult(PERMISSIONS_DENIED);
                        finish();
                    }
                });
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI for this app so the settings screen opens its details page
        // directly.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
}
