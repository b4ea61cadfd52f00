/*
 * Lets the user adjust beauty levels and background colour for a photo, and has a remote JSON
 * service render the result again. Releasing the slider or tapping a colour writes into shared
 * AppConst settings and starts a HandlePhotoThread. That thread builds the request from those
 * settings and posts it with OkGo. The response callback stores the returned id, base64 and
 * decoded bitmap back into AppConst, then reports to the UI through the Handler using message
 * codes. The handler shows or hides the waiting dialog, displays AppConst.resultBitmap and
 * re-enables the slider, so initHandler must have run before any thread starts.
 */
package com.zallavia.autophoto.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.qiniu.android.utils.Json;
import com.qiniu.android.utils.StringUtils;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;
import com.zallavia.autophoto.widget.NetImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品描述：美颜效果
 */

public class BeautyActivity extends BaseActivity {

    /**
     * Values of Message.what sent to the handler; HANDLE_PHOTO_FAILED and HANDLE_CUT_FAIL share
     * one branch that shows the Bundle's title in a dialog.
     */
    private static final int HANDLE_PHOTO_SHOW_WAITING = 10;
    private static final int HANDLE_PHOTO_OVER = 100;
    private static final int HANDLE_PHOTO_FAILED = 1000;

    /**
     * The download codes carry their Bitmap in Message.obj rather than in the Bundle.
     */
    private static final int HANDLE_DOWNLOAD_SUCCESS = 8000;
    private static final int HANDLE_DOWNLOAD_FAIL = 8001;
    private static final int HANDLE_CUT_FAIL = 9001;

    /**
     * Created on the UI thread in initHandler, so its no-argument constructor binds it to the main
     * looper. That lets handleMessage touch views even when sendMessage is called from
     * HandlePhotoThread or from the network callback.
     */
    private Handler handler;

    @BindView(R.id.tv_bar_left)
    TextView tvBarLeft;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bar_right)
    TextView tvBarRight;
    @BindView(R.id.iv_result)
    NetImageView ivResult;
    @BindView(R.id.rg_params)
    RadioGroup rgParams;
    @BindView(R.id.ll_image_bg)
    LinearLayout llImageBg;

    /**
     * After initView its range is 0 to 5, and on release its value is written into the
     * AppConst.BeautyParams field that matches the checked radio button.
     */
    private SeekBar sbLevel;
    /**
     * Set only by the HANDLE_DOWNLOAD_SUCCESS branch, from Message.obj.
     */
    private Bitmap bitmap;


    public static void runActivity(Context context) {
        context.startActivity(new Intent(context, BeautyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty);
        initView();
        initHandler();
        // Shows the bitmap already held in AppConst; each later successful request replaces it.
        ivResult.setImageBitmap(AppConst.resultBitmap);
    }

    private void initView() {
        sbLevel = findViewById(R.id.sb_level);
        sbLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Disabled so another drag cannot start a second request; the handler's
                // HANDLE_PHOTO_OVER and failure branches turn it back on.
                sbLevel.setEnabled(false);
                // The checked button is read on every release, so the value goes to the parameter
                // currently selected; for example, with rb_mouth checked and the thumb at 3,
                // MouthLarge becomes 3.
                RadioButton rb = findViewById(rgParams.getCheckedRadioButtonId());
                switch (rb.getId()) {
                    case R.id.rb_bright:
                        AppConst.BeautyParams.SkinSoft = sbLevel.getProgress();
                        break;
                    case R.id.rb_skin:
                        AppConst.BeautyParams.SkinWhite = sbLevel.getProgress();
                        break;
                    case R.id.rb_facelift:
                        AppConst.BeautyParams.FaceLift = sbLevel.getProgress();
                        break;
                    case R.id.rb_left_eye:
                        AppConst.BeautyParams.LeftLarge = sbLevel.getProgress();
                        break;
                    case R.id.rb_right_eye:
                        AppConst.BeautyParams.RightLarge = sbLevel.getProgress();
                        break;
                    case R.id.rb_mouth:
                        AppConst.BeautyParams.MouthLarge = sbLevel.getProgress();
                        break;
                }
                // Started after the field is updated, so the thread reads the new level when it
                // builds its parameters.
                new HandlePhotoThread().start();
            }
        });
        ivResult.isUseCache = true;



        // Levels run from 0 to 5; the initial thumb position comes from LeftLarge.
        sbLevel.setMax(5);
        sbLevel.setProgress(AppConst.BeautyParams.LeftLarge);
    }

    @OnClick({R.id.iv_back, R.id.rb_facelift, R.id.rb_left_eye, R.id.rb_right_eye,
            R.id.rb_bright, R.id.txt_next, R.id.rb_skin, R.id.rb_mouth, R.id.txt_color_blue,
            R.id.txt_color_red, R.id.txt_color_white, R.id.tv_next, R.id.txt_select_pic})
    public void onViewClicked(View view) {
        // Radio buttons only move the slider to their parameter's stored level. A setProgress call
        // from code starts no request, because onStopTrackingTouch runs only when a touch is
        // released.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.txt_select_pic:
                finish();
                break;
            case R.id.rb_skin:
                sbLevel.setProgress(AppConst.BeautyParams.SkinWhite);
                break;
            case R.id.rb_bright:
                sbLevel.setProgress(AppConst.BeautyParams.SkinSoft);
                break;
            case R.id.rb_facelift:
                sbLevel.setProgress(AppConst.BeautyParams.FaceLift);
                break;
            case R.id.rb_left_eye:
                sbLevel.setProgress(AppConst.BeautyParams.LeftLarge);
                break;
            case R.id.rb_right_eye:
                sbLevel.setProgress(AppConst.BeautyParams.RightLarge);
                break;
            case R.id.rb_mouth:
                sbLevel.setProgress(AppConst.BeautyParams.MouthLarge);
                break;
            case R.id.tv_next:
            case R.id.txt_next:
                PreviewActivity.runActivity(BeautyActivity.this);
                break;
            case R.id.txt_color_blue:
                // Unlike slider releases, colour taps start a request without disabling the
                // slider.
                AppConst.SelectedColor = "#568cd6";
                // SelectedColorHex is the same RGB as SelectedColor, as a number.
                AppConst.SelectedColorHex = 0x568cd6;
                new HandlePhotoThread().start();
                break;
            case R.id.txt_color_red:
                AppConst.SelectedColor = "#e93423";
                AppConst.SelectedColorHex = 0xe93423;
                new HandlePhotoThread().start();
                break;
            case R.id.txt_color_white:
                AppConst.SelectedColor = "#ffffff";
                AppConst.SelectedColorHex = 0xffffff;
                new HandlePhotoThread().start();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case HANDLE_PHOTO_SHOW_WAITING:
                        String title = b.getString("title");
                        showWaitingDialog(title);
                        break;
                    case HANDLE_PHOTO_OVER:
                        hideWaitingDialog();
                        // Reads the bitmap the callback stored in AppConst, not anything carried
                        // in the message.
                        ivResult.setImageBitmap(AppConst.resultBitmap);
                        sbLevel.setEnabled(true);

                        break;
                    case HANDLE_PHOTO_FAILED:
                    // Both failure codes re-enable the slider, so the user can retry by moving it
                    // again.
                    case HANDLE_CUT_FAIL:
                        hideWaitingDialog();
                        sbLevel.setEnabled(true);
                        String content = b.getString("title");
                        showMaterialDialog("提示", content, "确认", "", v -> {
                            hideMaterialDialog();
                        }, null);
                        break;
                    case HANDLE_DOWNLOAD_SUCCESS:
                        bitmap = (Bitmap) msg.obj;
                        ivResult.setImageBitmap(bitmap);
                        break;
                    case HANDLE_DOWNLOAD_FAIL:
                        Toast.makeText(BeautyActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private class HandlePhotoThread extends Thread {
        @Override
        public void run() {
            // The waiting dialog is requested first, and through the handler, because this code
            // runs off the UI thread.
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            msg.what = HANDLE_PHOTO_SHOW_WAITING;
            b.putString("title", "正在优化处理...");
            msg.setData(b);
            handler.sendMessage(msg);
            Map<String, Object> params = new HashMap<>();
            // The service receives the colour without its leading #, so #568cd6 is sent as 568cd6.
            params.put("bgColor", AppConst.SelectedColor.replace("#", ""));
            // After a first success resultPhotoId is set, so later adjustments send only the id
            // instead of encoding SourcePhoto again; a null or empty id falls back to sending the
            // base64 image.
            if (!StringUtils.isNullOrEmpty(AppConst.resultPhotoId)) {
                params.put("id", AppConst.resultPhotoId);
            } else {
                params.put("base64", PhotoBitmapUtils.encodeImage(AppConst.SourcePhoto));
            }
            params.put("pxHeight", AppConst.SelectedSpecification.getHeight());
            params.put("pxWidth", AppConst.SelectedSpecification.getWidth());
            // Only these three pixel sizes add faceHeight and headTop. For example, a 441 by 358
            // specification sends 280 and 22, while any other size sends neither key.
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
            params.put("preview", 1);
            params.put("quality", 100);
            // Called before encoding, so whatever BeautyParams adds becomes part of the JSON body.
            AppConst.BeautyParams.addTo(params);
            String jsonParams = Json.encodeMap(params);

            HttpHeaders headers = new HttpHeaders();
            headers.put("APIKEY", AppConst.IdPhotoApi.ShiliuKey);
            // Posted as a raw JSON body with the key in an APIKEY header; tag(this) ties the
            // request to this thread object.
            OkGo.<String>post(AppConst.IdPhotoApi.ShiliuApiUrl)
                    .headers(headers)
                    .tag(this)
                    .upString(jsonParams, MediaType.parse("application/json"))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // A new Bundle is attached even on success, where it stays empty.
                            Bundle b = new Bundle();
                            Message msg = Message.obtain();
                            try {
                                JSONObject rootObject = new JSONObject(s);
                                String code = rootObject.getString("code");
                                // Code "0" means success; any other code sends the service's
                                // msg_cn text as the failure title.
                                if (code.equals("0")) {
                                    AppConst.resultPhotoId = rootObject.getString("id");
                                    AppConst.resultBase64 = rootObject.getString("result_base64");
                                    // If the bytes are not an image, decodeByteArray yields null
                                    // and that null is shown as the result.
                                    byte[] bytes = Base64.decode(rootObject.getString("result_base64"), Base64.DEFAULT);
                                    AppConst.resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    msg.what = HANDLE_PHOTO_OVER;
                                } else {
                                    msg.what = HANDLE_PHOTO_FAILED;
                                    b.putString("title", rootObject.getString("msg_cn"));
                                }
                            } catch (JSONException e) {
                                msg.what = HANDLE_PHOTO_FAILED;
                                b.putString("title", "优化失败，请重新尝试！");
                            }
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            Bundle b = new Bundle();
                            Message msg = Message.obtain();
                            msg.what = HANDLE_PHOTO_FAILED;
                            b.putString("title", "网络超时！");
                            msg.setData(b);
                            handler.sendMessage(msg);
                            super.onError(call, response, e);
                        }
                    });
        }
    }

}
