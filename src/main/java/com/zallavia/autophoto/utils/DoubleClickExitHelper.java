/*
 * Activities pass their key events here. Back presses are consumed and timed against the previous
 * press; other keys come back unhandled.
 */
package com.zallavia.autophoto.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.zallavia.autophoto.app.App;

/**
 * The back key exits the app only when pressed twice within two seconds; the first press warns.
 */
public class DoubleClickExitHelper {
    private static final long EXIT_INTERVAL = 2000;
    private final Activity activity;
    private long lastPress;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // lastPress starts at 0, so the first press always warns. Presses at 5000 and 6500 ms
        // exit, while presses at 5000 and 7000 ms only warn again.
        if (lastPress > 0 && now - lastPress < EXIT_INTERVAL) {
            App.AppExit(activity);
        } else {
            lastPress = now;
            ToastUtils.showShort(activity, "再按一次退出程序");
        }
        return true;
    }
}
