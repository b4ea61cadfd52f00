package com.zallavia.autophoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lzy.okgo.OkGo;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.reflect.TypeToken;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.model.UserServer;
import com.zallavia.autophoto.utils.ConvertUtils;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;
import com.zallavia.autophoto.utils.PrefUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the server stand-in, with the state of a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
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
        AppConst.BeautyParams.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /** Logs a new device in at the server, as MainActivity does after the consent. */
    protected static UserServer login() throws IOException {
        String json = post("/Api/User/login_or_register_by_imei", new FormBody.Builder().add("imei", "test-" + java.util.UUID.randomUUID()).build());
        AppConst.User = ((ResponseData<UserServer>) ConvertUtils.fromJson(json, new TypeToken<ResponseData<UserServer>>() {
        }.getType())).getData();
        PrefUtils.saveUserServerInfo(app(), AppConst.User);
        return AppConst.User;
    }

    /** A photo as the camera would give it. */
    protected static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 120));
        return bitmap;
    }

    /** Creates an order of the logged-in user at the server, as PreviewActivity does. */
    protected static OrderInfo createOrder(boolean hd) throws IOException {
        String json = post("/Api/Photo/create_order_v3", new FormBody.Builder().add("type", "1")
                .add("photo_wm", PhotoBitmapUtils.encodeImage(photo())).add("close_id", "").add("is_bwp_clear", hd ? "1" : "0")
                .add("bg_color", "568cd6").add("spec_id", "1").add("token", AppConst.User.getToken())
                .add("photo_data", PhotoBitmapUtils.encodeImage(photo())).add("shiliu_id", "").build());
        return ((ResponseData<OrderInfo>) ConvertUtils.fromJson(json, new TypeToken<ResponseData<OrderInfo>>() {
        }.getType())).getData();
    }

    private static String post(String path, RequestBody body) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(body).build()).execute()) {
            return response.body().string();
        }
    }

    /** The class of the next activity that the given one started. */
    protected static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A tap; the looper then runs, as ButterKnife takes the next tap only after that. */
    protected static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no request is under way and every answer has been shown. */
    protected static void answered() {
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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
