package com.zallavia.autophoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the server stand-in, with the state of a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    @Before
    public void startServerAndReset() throws IOException {
        if (server == null) {
            server = StubServer.startForApp();
        }
        AppConst.User = null;
        AppConst.NeedShowTip = true;
        AppConst.HasShowTip = false;
        AppConst.AgreeSecret = false;
        AppConst.Specifications.clear();
        AppConst.mineFragment = null;
        AppConst.resultPhotoId = "";
        AppConst.resultBitmap = null;
        AppConst.SelectedColor = "#568cd6";
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /** Runs the main looper until the condition holds, as answers of the server arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
