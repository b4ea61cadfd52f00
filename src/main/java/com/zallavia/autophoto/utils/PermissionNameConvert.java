/*
 * Turns a list of Android permission strings into one localized line of text for the user.
 * permissionsToNames maps each permission to a string-resource label and groups related
 * permissions under a shared label. It keeps each label once, in the order it is first produced.
 * listToString joins those labels with "、", and getPermissionString chains the two steps. Several
 * labels depend on Build.VERSION.SDK_INT, so the same input can give different text on different
 * OS versions. Unrecognized permissions add nothing, and an empty result becomes the "unknown"
 * label.
 */
package com.zallavia.autophoto.utils;

import android.content.Context;
import android.os.Build;

import com.zallavia.autophoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public final class PermissionNameConvert {

    /**
     * 将权限列表转换成文字描述
     */
    public static String getPermissionString(Context context, List<String> permissions) {
        // When no permission in the list is recognized (or some are skipped for the running API
        // level), permissionsToNames returns an empty list and the user sees the
        // unknown-permission label rather than blank text.
        return listToString(context, permissionsToNames(context, permissions));
    }

    /***
     * 将文字列表转换成字符串
     */
    public static String listToString(Context context, List<String> names) {
        // A null list and an empty list are treated alike; the Context is only touched here, so
        // names may be null but context may not.
        if (names == null || names.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }

        StringBuilder text = new StringBuilder();
        for (String name : names) {
            // The builder's length decides whether a separator is needed, so no trailing "、" is
            // ever produced; for example ["相机", "存储"] becomes "相机、存储" and a single name is
            // returned unchanged.
            if (text.length() == 0) {
                text.append(name);
            } else {
                text.append("、").append(name);
            }
        }
        return text.toString();
    }

    /**
     * 将权限组列表转换成文字列表
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        // A new mutable list is returned on every path, including the early exits for a null
        // context or null input, so callers get an empty list rather than null.
        List<String> names = new ArrayList<>();
        if (context == null) {
            return names;
        }

        if (permissions == null) {
            return names;
        }

        // Switching on a String throws NullPointerException for a null element, so the input list
        // must not contain nulls; input order decides output order.
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.READ_CALENDAR": // 读取日历
                case "android.permission.WRITE_CALENDAR": { // 写入日历
                    String permissionName = context.getString(R.string.common_permission_calendar);
                    // The contains check is what merges grouped permissions: READ_CALENDAR
                    // followed by WRITE_CALENDAR yields a single calendar label. The same check
                    // appears after every case and is linear in the number of labels, which stays
                    // small.
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.CAMERA": { // 相机
                    String permissionName = context.getString(R.string.common_permission_camera);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                // GET_ACCOUNTS is shown to the user under the contacts label, together with the
                // two contacts permissions.
                case "android.permission.READ_CONTACTS": // 读取联系人
                case "android.permission.WRITE_CONTACTS": // 写入联系人
                case "android.permission.GET_ACCOUNTS": { // 查找账号
                    String permissionName = context.getString(R.string.common_permission_contacts);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                // All six telephony permissions collapse into the one phone label.
                case "android.permission.READ_PHONE_STATE": // 读取手机状态
                case "android.permission.CALL_PHONE": // 拨打电话
                case "com.android.voicemail.permission.ADD_VOICEMAIL": // 添加语音邮件
                case "android.permission.USE_SIP": // 使用SIP视频
                case "android.permission.READ_PHONE_NUMBERS": // 读取手机号码
                case "android.permission.ANSWER_PHONE_CALLS": { // 接听电话
                    String permissionName = context.getString(R.string.common_permission_phone);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.RECORD_AUDIO": { // 获取录音
                    String permissionName = context.getString(R.string.common_permission_microphone);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.READ_SMS": // 读取短信
                case "android.permission.RECEIVE_SMS": // 接收短信
                case "android.permission.RECEIVE_MMS": // 接收彩信
                case "android.permission.RECEIVE_WAP_PUSH": // 接收 WAP 推送
                case "android.permission.SEND_SMS": { // 发送短信
                    String permissionName = context.getString(R.string.common_permission_sms);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                // Both legacy storage permissions map to one storage label on every API level; the
                // newer media permissions are handled further down.
                case "android.permission.READ_EXTERNAL_STORAGE": // 读取存储卡
                case "android.permission.WRITE_EXTERNAL_STORAGE": { // 写入存储卡
                    String permissionName = context.getString(R.string.common_permission_storage);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.ACCESS_FINE_LOCATION": // 获取精确位置
                case "android.permission.ACCESS_COARSE_LOCATION": // 获取粗略位置
                case "android.permission.ACCESS_BACKGROUND_LOCATION": { // 获取后台定位
                    String permissionName;
                    // From API 29 the choice looks at the whole input list, not only the current
                    // element. [ACCESS_BACKGROUND_LOCATION] alone gives the background label.
                    // [ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION] gives the plain location
                    // label twice, which deduplicates to one entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // 如果没有包含前台位置权限，就说明此时是获取后台定位权限
                        if (!permissions.contains("android.permission.ACCESS_FINE_LOCATION") && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                            permissionName = context.getString(R.string.common_permission_location_background);
                        } else {
                            permissionName = context.getString(R.string.common_permission_location);
                        }
                    } else {
                        permissionName = context.getString(R.string.common_permission_location);
                    }

                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.BODY_SENSORS":
                case "android.permission.BODY_SENSORS_BACKGROUND": { // 读取传感器
                    String permissionName;
                    // From API 33 the background label is used only when BODY_SENSORS itself is
                    // absent from the input. [BODY_SENSORS_BACKGROUND] gives the background label,
                    // and [BODY_SENSORS, BODY_SENSORS_BACKGROUND] gives one plain label. Below API
                    // 33 the plain label is always used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU&& !permissions.contains("android.permission.BODY_SENSORS")) {
                        permissionName = context.getString(R.string.common_permission_body_sensors_background);
                    } else {
                        permissionName = context.getString(R.string.common_permission_body_sensors);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.ACTIVITY_RECOGNITION": { // 读取运动数据
                    String permissionName;
                    // API 30 and above selects the api30 resource; lower levels fall back to the
                    // api29 resource.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        permissionName = context.getString(R.string.common_permission_activity_recognition_api30);
                    } else {
                        permissionName = context.getString(R.string.common_permission_activity_recognition_api29);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                // The special-access permissions from here down map one-to-one to labels and do
                // not depend on the API level.
                case "android.permission.ACCESS_NOTIFICATION_POLICY": { // 勿扰权限
                    String permissionName = context.getString(R.string.common_permission_do_not_disturb_access);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.PACKAGE_USAGE_STATS": { // 查看应用使用情况
                    String permissionName = context.getString(R.string.common_permission_apps_with_usage_access);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE": { // 通知栏权限
                    String permissionName =context.getString(R.string.common_permission_allow_notifications_access) ;
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.SYSTEM_ALERT_WINDOW": { // 悬浮窗权限
                    String permissionName = context.getString(R.string.common_permission_display_over_other_apps);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.BIND_VPN_SERVICE": { // VPN 权限
                    String permissionName = context.getString(R.string.common_permission_vpn);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.WRITE_SETTINGS": { // 修改系统设置
                    String permissionName = context.getString(R.string.common_permission_modify_system_settings);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS": { // 电池优化白名单权限
                    String permissionName = context.getString(R.string.common_permission_ignore_battery_optimize);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.REQUEST_INSTALL_PACKAGES": { // 安装应用权限
                    String permissionName = context.getString(R.string.common_permission_install_unknown_apps);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "com.android.permission.GET_INSTALLED_APPS": { // 获取安装列表权限
                    String permissionName = context.getString(R.string.common_permission_get_installed_apps);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }
                case "android.permission.POST_NOTIFICATIONS": { // 发送通知权限
                    // Below API 33 this permission contributes no label, so a list holding only
                    // POST_NOTIFICATIONS prints the unknown label on older devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionName = context.getString(R.string.common_permission_post_notifications);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                }

                case "android.permission.NOTIFICATION_SERVICE": { // 发送通知权限
                    // This label is separate from the post-notifications one, so a list holding
                    // both permissions can show two notification entries.
                    String permissionName = context.getString(R.string.common_permission_allow_notifications);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }

                case "android.permission.READ_CALL_LOG": { // 读取通话记录权限
                    String permissionName;
                    // From API 29 the call-log permissions get their own label; below that they
                    // fold into the phone label and merge with any telephony permission already
                    // listed. The next two cases repeat this rule.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionName = context.getString(R.string.common_permission_call_logs);
                    } else {
                        permissionName = context.getString(R.string.common_permission_phone);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }

                case "android.permission.WRITE_CALL_LOG": { // 访问通话记录权限
                    String permissionName;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionName = context.getString(R.string.common_permission_call_logs);
                    } else {
                        permissionName = context.getString(R.string.common_permission_phone);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }

                case "android.permission.PROCESS_OUTGOING_CALLS": { // 拦截电话权限
                    String permissionName;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // PROCESS_OUTGOING_CALLS follows the same API 29 split as the two call-log
                        // permissions above.
                        permissionName = context.getString(R.string.common_permission_call_logs);
                    } else {
                        permissionName = context.getString(R.string.common_permission_phone);
                    }
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }

                case "android.permission.READ_MEDIA_IMAGES": // 读取图片
                case "android.permission.READ_MEDIA_VIDEO": // 读取视频
                case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED": { // 读取用户选择的照片
                    // The granular media permissions are only named on API 33+; on older devices
                    // they add nothing. Partial photo access (VISUAL_USER_SELECTED) shares the
                    // image-and-video label.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionName = context.getString(R.string.common_permission_image_and_video);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                }

                case "android.permission.READ_MEDIA_AUDIO": { // 读取音频
                    // Audio gets its own label, separate from images and video, and only on API
                    // 33+.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionName = context.getString(R.string.common_permission_music_and_audio);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                }

                case "android.permission.PICTURE_IN_PICTURE": { // 画中画权限
                    String permissionName = context.getString(R.string.common_permission_picture_in_picture);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }

                case "android.permission.ACCESS_MEDIA_LOCATION": { // 访问媒体文件位置权限
                    // Only named on API 29+; below that the permission is silently skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String permissionName = context.getString(R.string.common_permission_access_media_location);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                }

                case "android.permission.SCHEDULE_EXACT_ALARM": { // 闹钟权限
                    String permissionName = context.getString(R.string.common_permission_alarms_reminders);
                    if (!names.contains(permissionName)) {
                        names.add(permissionName);
                    }
                    break;
                }

                case "android.permission.BLUETOOTH_CONNECT":        // 允许配对蓝牙设备
                case "android.permission.BLUETOOTH_ADVERTISE":      // 允许应用广播
                case "android.permission.BLUETOOTH_SCAN": {         // 允许应用搜索蓝牙设备
                    // The three Bluetooth permissions share the nearby-devices label from API 31
                    // (S). On API 33+ NEARBY_WIFI_DEVICES maps to the same label, so
                    // [BLUETOOTH_SCAN, NEARBY_WIFI_DEVICES] still yields one entry. On API 31–32
                    // only the Bluetooth entries produce it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        String permissionName = context.getString(R.string.common_permission_nearby_devices);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                }

                case "android.permission.NEARBY_WIFI_DEVICES": {    // 附近的 Wi-Fi 设备
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        String permissionName = context.getString(R.string.common_permission_nearby_devices);
                        if (!names.contains(permissionName)) {
                            names.add(permissionName);
                        }
                    }
                    break;
                }

                // Any other permission string, including custom ones, is ignored without error.
                default: {
                    break;
                }
            }
        }
        return names;
    }
}
