/*
 * Drives the launch path end to end: the splash screen, its permission request answered as
 * granted, the move to MainActivity, the consent and tip dialogs, then a wait until a login has
 * completed. It then measures, lays out and draws the main window at 1080 by 1920 into a PNG. It
 * prints the visible non-empty texts of the consent dialog and the main screen.
 */
package com.zallavia.autophoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallavia.autophoto.activity.MainActivity;
import com.zallavia.autophoto.activity.PermissionsActivity;
import com.zallavia.autophoto.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test (README): runs the launcher as a user would, against the server stand-in,
 * grants the permissions, agrees to the terms, closes the tip, then saves target/start.png and
 * prints the texts on screen.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity splash = shadowOf(splashController.get());
        // The splash asks for permissions with startActivityForResult. The intent is kept so the
        // request can be answered, and the queue is cleared so the next started activity seen
        // later is MainActivity.
        Intent ask = splash.getNextStartedActivityForResult().intent;
        splash.clearNextStartedActivities();
        // Permissions are granted before the result arrives, so any check made after the result
        // sees them.
        grantAll();
        splash.receiveResult(ask, PermissionsActivity.PERMISSIONS_GRANTED, null);
        // Pausing and resuming runs the splash's resume path again after the result.
        splashController.pause().resume();
        // Advances the main looper clock by 1.1 seconds so delayed posts due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> splash.peekNextStartedActivity() != null);

        // MainActivity is built from the intent the splash started, so its extras carry over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splash.getNextStartedActivity()).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        print("consent", ((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        // The tip dialog is recognised by its tv_tips view, since both dialogs use btn_ensure.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        waitFor(() -> com.zallavia.autophoto.app.App.isLogin());

        View screen = main.getWindow().getDecorView();
        // An exact measure and layout give the decor view a fixed 1080 by 1920 size before it is
        // drawn into a bitmap of the same size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("MainActivity", screen);
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        print(root);
    }

    private static void print(View view) {
        // Prints only shown TextViews with text and does not descend into them. Every other
        // ViewGroup is walked in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
