/*
 * Lets the user get a source photo from the camera screen or the gallery, each after its
 * permission is granted. It then sends the photo to a remote ID-photo service and opens the beauty
 * screen with the result. A gallery pick resolves the image's file path, rotates it upright into
 * AppConst.SourcePhoto and starts HandlePhotoThread; a camera result starts the same thread
 * directly. The thread builds a JSON body from shared AppConst state (background colour, selected
 * size, and either an earlier result id or the photo as base64) and posts it. Progress, results
 * and errors come back as Messages to the Handler, which shows or hides the waiting dialog and
 * then opens BeautyActivity or shows the error text.
 */
package com.zallavia.autophoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.qiniu.android.utils.Json;
import com.qiniu.android.utils.StringUtils;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.PermissionInterceptor;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择照片
 */
public class SelectPhotoActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera result.
     */
    private static final int IMAGE = 1;//相册请求码
    private static final int CAMERA_RESULT = 1000;
    private Handler handler;

    public static void runActivity(Context context) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        initHandler();
    }

    /**
     * Message codes for the Handler. HANDLE_PHOTO_FAILED equals CAMERA_RESULT, but one is a
     * message code and the other a request code, so they are never compared.
     */
    private static final int HANDLE_PHOTO_OVER = 100;
    private static final int HANDLE_PHOTO_SHOW_WAITING = 10;
    private static final int HANDLE_PHOTO_FAILED = 1000;

    private void initHandler() {
        // The Handler is created in onCreate, so it runs on the UI thread's looper. The worker
        // thread and the network callbacks post to it, so dialogs and navigation happen on that
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case HANDLE_PHOTO_OVER: //处理成功,进入下一步
                        hideWaitingDialog();
                        // The beauty settings are reset before each new result opens
                        // BeautyActivity.
                        AppConst.BeautyParams.reset();
                        BeautyActivity.runActivity(SelectPhotoActivity.this);
                        break;
                    case HANDLE_PHOTO_SHOW_WAITING: //显示waiting dialog
                        showWaitingDialog(bundle.getString("title"));
                        break;
                    case HANDLE_PHOTO_FAILED: //处理失败,显示错误提示
                        hideWaitingDialog();
                        // Shows the text carried in the message's "title" entry, either the
                        // service's own message or a local one.
                        showMaterialDialog("提示", bundle.getString("title"), "确认", "", view -> hideMaterialDialog(), null);
                        break;
                }
            }
        };
    }

    @OnClick({R.id.iv_back, R.id.rl_camera, R.id.rl_gallery})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back asks for confirmation: confirm finishes the screen, cancel only closes the
                // dialog.
                showMaterialDialog("确定要放弃制作?", "", "确定", "取消", v -> {
                    finish();
                }, v -> hideMaterialDialog());
                break;
            case R.id.rl_camera:
                XXPermissions.with(this).permission(Permission.CAMERA)
                        .interceptor(new PermissionInterceptor("相机使用权限说明", "拍照来制作证件照"))
                        .request((permissions, allGranted) -> {
                            // The camera screen opens only when every requested permission is
                            // granted; otherwise nothing happens here.
                            if (allGranted) {
                                showCamera();
                            }
                        });
                break;
            case R.id.rl_gallery:
                // Both image-read permissions must be granted before the gallery opens.
                XXPermissions.with(this).permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.READ_MEDIA_VISUAL_USER_SELECTED)
                        .interceptor(new PermissionInterceptor("媒体使用权限说明", "读取相册的照片来制作证件照"))
                        .request((permissions, allGranted) -> {
                            if (allGranted) {
                                showGallery();
                            }
                        });
                break;

        }
    }

    private void showGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );
        startActivityForResult(intent, IMAGE);

    }

    void showCamera() {
        Intent intent = new Intent(SelectPhotoActivity.this, CameraActivity.class);
        startActivityForResult(intent, CAMERA_RESULT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // Reads the picked image's file path from the MediaStore DATA column of the
                    // first result row.
                    Cursor cursor = getContentResolver().query(uri, filePath, null, null, null);
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(filePath[0]));
                    // The corrected photo becomes the shared source image that the worker thread
                    // encodes as base64.
                    AppConst.SourcePhoto = PhotoBitmapUtils.amendRotatePhoto(path);//照片纠正角度
                    cursor.close();
                    // 处理照片
                    AppConst.resultPhotoId = "";
                    new HandlePhotoThread().start();
                }
            }
        }
        if (requestCode == CAMERA_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The camera path clears the id the same way, so this request also sends the
                    // image as base64.
                    AppConst.resultPhotoId = "";
                    new HandlePhotoThread().start();
                }
            }
        }

    }

    private class HandlePhotoThread extends Thread {
        @Override
        public void run() {
            {
                //显示等待
                Message msg = Message.obtain();
                // Asks the UI thread to show the waiting dialog before the request body is built.
                Bundle bundle = new Bundle();
                msg.what = HANDLE_PHOTO_SHOW_WAITING;
                bundle.putString("title", "正在优化处理...");
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
            //请求数据
            Map<String, Object> params = new HashMap<>();
            // The colour is sent without its '#', for example "#FFFFFF" becomes "FFFFFF".
            params.put("bgColor", AppConst.SelectedColor.replace("#", ""));
            // A non-empty resultPhotoId is sent instead of the image. Both places in this class
            // that start the thread clear it first, so from here the image always goes as base64.
            if (!StringUtils.isNullOrEmpty(AppConst.resultPhotoId)) {
                params.put("id", AppConst.resultPhotoId);
            } else {
                params.put("base64", PhotoBitmapUtils.encodeImage(AppConst.SourcePhoto));
            }
            params.put("pxHeight", AppConst.SelectedSpecification.getHeight());
            params.put("pxWidth", AppConst.SelectedSpecification.getWidth());
            // Three fixed sizes add face height and head top values. A spec 480 wide and 640 high
            // sends faceHeight 370 and headTop 50; any other size sends neither field.
            if (AppConst.SelectedSpecification.getHeight() == 640 && AppConst.SelectedSpecification.getWidth() == 480) {
                params.put("faceHeight", 370);
                params.put("headTop", 50);
            }
            if (AppConst.SelectedSpecification.getHeight() == 441 && AppConst.SelectedSpecification.getWidth() == 358) {
                params.put("faceHeight", 280);
                params.put("headTop", 22);
            }
            if (AppConst.SelectedSpecification.getHeight() == 300 && AppConst.SelectedSpecification.getWidth() == 300) {
                params.put("faceHeight", 180);
                params.put("headTop", 30);
            }
            // Every request sends preview 1 and quality 100.
            params.put("preview", 1);
            params.put("quality", 100);
            //json提交
            String json = Json.encodeMap(params);
            //请求API
            HttpHeaders headers = new HttpHeaders();
            // The service key goes in the APIKEY header, and the body is the params map encoded as
            // a JSON string.
            headers.put("APIKEY", AppConst.IdPhotoApi.ShiliuKey);//API的Key
            OkGo.<String>post(AppConst.IdPhotoApi.ShiliuApiUrl)
                    .headers(headers)
                    .tag(this)
                    .upString(json, MediaType.parse("application/json"))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Bundle bundle = new Bundle();
                            Message msg = Message.obtain();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("code");
                                // The code field is read as a string, and only "0" counts as
                                // success. The id, the base64 result and the decoded Bitmap are
                                // then stored in AppConst.
                                if (code.equals("0")) {   //成功了
                                    AppConst.resultPhotoId = jsonObject.getString("id");
                                    AppConst.resultBase64 = jsonObject.getString("result_base64");
                                    //Base64转Bitmap
                                    byte[] bytes = Base64.decode(jsonObject.getString("result_base64"), Base64.DEFAULT);
                                    AppConst.resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    msg.what = HANDLE_PHOTO_OVER;
                                } else {  //失败
                                    msg.what = HANDLE_PHOTO_FAILED;
                                    // Any other code shows the service's msg_cn text.
                                    bundle.putString("title", jsonObject.getString("msg_cn"));  //错误说明
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON or lacks a required field ends here,
                                // with a generic retry message.
                                msg.what = HANDLE_PHOTO_FAILED;
                                bundle.putString("title", "优化失败，请重新尝试！");
                            }
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            Bundle bundle = new Bundle();
                            Message msg = Message.obtain();
                            // Every transport error is shown as the same timeout message, whatever
                            // its cause.
                            msg.what = HANDLE_PHOTO_FAILED;
                            bundle.putString("title", "网络超时！");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            super.onError(call, response, e);
                        }
                    });


        }
    }
}
