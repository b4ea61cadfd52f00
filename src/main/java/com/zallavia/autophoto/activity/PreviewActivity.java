/*
 * Shows the processed ID photo kept in AppConst, lets the user pick an outfit from a boy, girl or
 * child group, asks the photo service for a new photo for each pick, and creates an order from the
 * result. A grid click sets selectedCloth and selectedClothName, and changeCloth turns the pick
 * into a service id and starts HandlePhotoThread. That thread's HTTP callback stores the new id,
 * base64 and bitmap in AppConst and posts a message to the Handler, which refreshes the preview
 * and the save button on the main thread. Save posts the current AppConst result, the cloth id and
 * the includeBwp flag as an order and opens PayActivity on success. initHandler must have run
 * before any photo request starts; this holds because requests start only from grid clicks.
 */
package com.zallavia.autophoto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.qiniu.android.utils.Json;
import com.qiniu.android.utils.StringUtils;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.GridClothItemInfo;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;
import com.zallavia.autophoto.utils.ToastUtils;
import com.zallavia.autophoto.widget.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 证件照预览页面，可以选择换装服装，保存照片到订单
 *
 */
public class PreviewActivity extends BaseActivity {

    /**
     * Message codes for handler: SHOW_WAITING shows the busy dialog and disables saving, OVER and
     * CLOTH_OVER refresh the preview and enable saving, and FAILED disables saving and shows the
     * text from the message's "title" entry.
     */
    private static final int HANDLE_PHOTO_SHOW_WAITING = 10;
    private static final int HANDLE_PHOTO_OVER = 100;
    private static final int HANDLE_PHOTO_CLOTH_OVER = 101;
    private static final int HANDLE_PHOTO_FAILED = 1000;

    /**
     * Passes no extras, because everything this screen shows is read from AppConst, so the photo,
     * colour, specification and source photo must be set there before calling.
     */
    public static void runActivity(Context context) {
        Intent intent = new Intent(context, PreviewActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_result)
    NetImageView ivResult;
    @BindView(R.id.gv_clothes)
    GridView gvClothes;
    @BindView(R.id.hsv_clothes)
    HorizontalScrollView hsvClothes;
    @BindView(R.id.text_bwp_price)
    TextView txtBwpPrice;
    @BindView(R.id.txt_save)
    TextView txtSave;
    @BindView(R.id.iv_bwp_checker)
    ImageView ivBwpChecker;

    /**
     * Created in initHandler on the main thread; HandlePhotoThread and its HTTP callbacks post to
     * it so that their view updates run on that thread.
     */
    private Handler handler;

    /**
     * Rebuilt on each group change, over the list that is then in currentClothes.
     */
    private ClothGridViewAdapter adapter;

    /**
     * Each of the three lists starts with the same no-cloth object, so its selected flag is shared
     * by all groups.
     */
    private List<GridClothItemInfo> boyClothes;
    private List<GridClothItemInfo> girlClothes;
    private List<GridClothItemInfo> childClothes;
    /**
     * The group the grid shows now; the item click listener indexes into it by position.
     */
    private List<GridClothItemInfo> currentClothes;

    /**
     * The cloth id sent to the service, which for a few entries differs from their clothName. The
     * empty string means no cloth.
     */
    private String selectedCloth = "";
    /**
     * The clothName of the picked entry, by which the grid marks it. The empty string matches the
     * shared no-cloth entry, so that entry is the one selected when the grid first shows.
     */
    private String selectedClothName = "";
    /**
     * True once a non-empty cloth is picked; it picks the price in the save label and is checked
     * by createLocalOrder.
     */
    private boolean saveWithCloth = false;
    // 是否使用高清证件照
    private boolean includeBwp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // initClothes must run before changeClothesGroup, which shows the girl group first; with
        // selectedClothName still empty, only the shared no-cloth entry is marked. The preview
        // starts with the bitmap already in AppConst, before this screen has sent any request.
        this.initView();
        this.initClothes();
        this.changeClothesGroup(this.girlClothes);
        this.initHandler();

        this.ivResult.setImageBitmap(AppConst.resultBitmap);
    }

    /**
     * Builds 27 boy, 26 girl and 19 child entries: in each group the shared no-cloth entry comes
     * first, followed by numbered entries whose clothName is also their drawable name.
     * getIdentifier returns 0 when no drawable has that name, so such an entry gets image id 0
     * rather than throwing.
     */
    private void initClothes() {
        this.boyClothes = new ArrayList<>();
        this.girlClothes = new ArrayList<>();
        this.childClothes = new ArrayList<>();

        GridClothItemInfo noCloth = new GridClothItemInfo();
        noCloth.setSelected(true);
        noCloth.setTitle("无正装");
        noCloth.setClothName("");
        noCloth.setImage(this.getResources().getIdentifier("applet_none", "drawable", this.getPackageName()));
        this.boyClothes.add(noCloth);
        this.girlClothes.add(noCloth);
        this.childClothes.add(noCloth);

        // 初始化男士服装集合
        for (int i = 1; i <= 26; i++) {
            GridClothItemInfo cloth = new GridClothItemInfo();
            cloth.setSelected(false);
            // The title is "男0" followed by the number, so entry 12 reads 男012.
            cloth.setTitle("男0" + i);
            cloth.setClothName("mg_man_" + i);
            cloth.setImage(this.getResources().getIdentifier("mg_man_" + i, "drawable", this.getPackageName()));
            this.boyClothes.add(cloth);
        }

        for (int i = 1; i <= 25; i++) {
            GridClothItemInfo cloth = new GridClothItemInfo();
            cloth.setSelected(false);
            cloth.setTitle("女0" + i);
            cloth.setClothName("mg_woman_" + i);
            cloth.setImage(this.getResources().getIdentifier("mg_woman_" + i, "drawable", this.getPackageName()));
            this.girlClothes.add(cloth);
        }

        for (int i = 1; i <= 18; i++) {
            GridClothItemInfo cloth = new GridClothItemInfo();
            cloth.setSelected(false);
            cloth.setTitle("童0" + i);
            cloth.setClothName("mg_child_" + i);
            cloth.setImage(this.getResources().getIdentifier("mg_child_" + i, "drawable", this.getPackageName()));
            this.childClothes.add(cloth);
        }
    }

    /**
     * At this point saveWithCloth and includeBwp are both false, so the save label shows the plain
     * photo text with NormalPhotoPrice.
     */
    private void initView() {
        this.ivResult.isUseCache = true;
        this.txtBwpPrice.setText(AppConst.SystemInfo.BwpPrice + "元");
        this.setSaveButtonText();
    }

    @OnClick({R.id.iv_back, R.id.iv_result, R.id.rb_boy, R.id.rb_girl, R.id.rb_kid, R.id.ll_bwp, R.id.txt_save, R.id.tv_remake})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rb_boy:
                this.changeClothesGroup(this.boyClothes);
                break;
            case R.id.rb_girl:
                this.changeClothesGroup(this.girlClothes);
                break;
            case R.id.rb_kid:
                this.changeClothesGroup(this.childClothes);
                break;
            // Confirming opens MainActivity without finishing this screen; cancelling only closes
            // the dialog.
            case R.id.tv_remake:
                this.showMaterialDialog("确定要放弃制作?", "", "确定", "取消", v -> {
                    this.startActivity(new Intent(this, MainActivity.class));
                }, (v) -> {
                    this.hideMaterialDialog();
                });
                break;
            // Whether saving is allowed is also gated by txtSave being enabled, which the Handler
            // turns on only after a successful photo request.
            case R.id.txt_save:
                this.createLocalOrder();
                break;
            // Toggling only changes the checkbox and the save label; the choice reaches the server
            // later, in createLocalOrder, as is_bwp_clear.
            case R.id.ll_bwp:
                this.includeBwp = !this.includeBwp;
                this.ivBwpChecker.setImageResource(this.includeBwp ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
                this.setSaveButtonText();
                break;
        }
    }

    /**
     * Picks one of four labels from saveWithCloth and includeBwp; with includeBwp the
     * parenthesised expression adds BwpPrice to the base price and is evaluated before it is
     * appended to the text.
     */
    private void setSaveButtonText() {
        if (this.saveWithCloth) {
            if (this.includeBwp) {
                this.txtSave.setText("保存高清换装证件照" + (AppConst.SystemInfo.ClothPhotoPrice + AppConst.SystemInfo.BwpPrice) + "元");
            } else {
                this.txtSave.setText("保存换装证件照" + AppConst.SystemInfo.ClothPhotoPrice + "元");
            }
        } else {
            if (this.includeBwp) {
                this.txtSave.setText("保存高清证件照" + (AppConst.SystemInfo.NormalPhotoPrice + AppConst.SystemInfo.BwpPrice) + "元");
            } else {
                this.txtSave.setText("保存证件照" + AppConst.SystemInfo.NormalPhotoPrice + "元");
            }
        }
    }

    /**
     * Shows a group and re-marks its entries against selectedClothName, so a pick from another
     * group stays unmarked here. The shared no-cloth entry stays marked in every group when it is
     * the pick. Example: picking mg_man_3 and then switching to girls marks nothing, and switching
     * back to boys marks mg_man_3 again.
     */
    private void changeClothesGroup(List<GridClothItemInfo> selectedClothes) {
        this.currentClothes = selectedClothes;
        for (int i = 0; i < this.currentClothes.size(); i++) {
            this.currentClothes.get(i).setSelected(this.selectedClothName.equals(this.currentClothes.get(i).getClothName()));
        }
        this.adapter = new ClothGridViewAdapter(this, selectedClothes);
        this.gvClothes.setAdapter(this.adapter);
        // Each call replaces the previous listener; the listener reads currentClothes, which is
        // the list just passed in.
        this.gvClothes.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < this.currentClothes.size(); i++) {
                this.currentClothes.get(i).setSelected(position == i);
            }
            // Both fields get the clothName here. changeCloth may then rewrite selectedCloth into
            // a service id, while selectedClothName keeps the grid name that is used for marking.
            this.selectedCloth = this.currentClothes.get(position).getClothName();
            this.selectedClothName = this.selectedCloth;
            // Without this, the grid would keep drawing the old marks even though the selected
            // flags have changed.
            this.adapter.notifyDataSetChanged();
            this.changeCloth();
        });
        // Returns the strip to its left edge so the new group is shown from its first entry.
        this.hsvClothes.scrollTo(0, 0);
    }

    /**
     * Starts a new photo request for every pick, even a repeat of the same entry, and updates the
     * save label at once, before the service answers.
     */
    private void changeCloth() {
        if (this.selectedCloth.equals("")) {
            this.saveWithCloth = false;
            this.selectedCloth = "";
            new HandlePhotoThread().start();
        } else {
            this.saveWithCloth = true;
            this.selectedCloth = this.selectedCloth.replace("女0", "mg_woman_").replace("男0", "mg_man_").replace("童0", "mg_child_");
            // Four entries are sent under other service ids: mg_woman_1 and mg_man_26 both become
            // man_4, mg_woman_2 becomes man_2, and mg_man_1 becomes man_5. Any other name, such as
            // mg_woman_3, is sent unchanged.
            if (this.selectedCloth.equals("mg_woman_1")) {
                this.selectedCloth = "man_4";
            }
            if (this.selectedCloth.equals("mg_woman_2")) {
                this.selectedCloth = "man_2";
            }
            if (this.selectedCloth.equals("mg_man_1")) {
                this.selectedCloth = "man_5";
            }
            if (this.selectedCloth.equals("mg_man_26")) {
                this.selectedCloth = "man_4";
            }
            new HandlePhotoThread().start();
        }
        this.setSaveButtonText();
    }

    private void initHandler() {
        // A Handler made without a Looper binds to the calling thread's looper, here the main
        // thread because onCreate calls this, so handleMessage may touch views.
        this.handler = new Handler() {//要使用Handler，直接重写父类的handleMessage方法就可以了
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                switch (message.what) {
                    case HANDLE_PHOTO_OVER:
                    // Both codes show the bitmap that the request stored in AppConst.resultBitmap
                    // before posting.
                    case HANDLE_PHOTO_CLOTH_OVER:
                        PreviewActivity.this.hideWaitingDialog();
                        PreviewActivity.this.txtSave.setEnabled(true);
                        PreviewActivity.this.ivResult.setImageBitmap(AppConst.resultBitmap);
                        break;
                    case HANDLE_PHOTO_FAILED:
                        PreviewActivity.this.hideWaitingDialog();
                        // Saving stays disabled after a failure until a later request succeeds.
                        PreviewActivity.this.txtSave.setEnabled(false);
                        PreviewActivity.this.showMaterialDialog("提示", data.getString("title"),
                                "确认", "", v -> PreviewActivity.this.hideMaterialDialog(), null);
                        break;
                    case HANDLE_PHOTO_SHOW_WAITING:
                        PreviewActivity.this.showWaitingDialog(data.getString("title"));
                        PreviewActivity.this.txtSave.setEnabled(false);
                        break;
                }
            }
        };
    }

    /**
     * @define 自定义的HandlePhotoThread线程
     */
    private class HandlePhotoThread extends Thread {
        /**
         * The thread only posts the waiting message and builds the request. OkGo's execute with a
         * callback runs asynchronously, so the thread ends right after queuing the request.
         */
        @Override
        public void run() {
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            msg.what = HANDLE_PHOTO_SHOW_WAITING;
            b.putString("title", "正在优化处理...");
            msg.setData(b);
            PreviewActivity.this.handler.sendMessage(msg);

            Map<String, Object> params = new HashMap<>();
            params.put("bgColor", AppConst.SelectedColor.replace("#", ""));
            // After the first success resultPhotoId is set, so later picks send only that id
            // instead of re-encoding the source photo.
            if (!StringUtils.isNullOrEmpty(AppConst.resultPhotoId)) {
                params.put("id", AppConst.resultPhotoId);
            } else {
                params.put("base64", PhotoBitmapUtils.encodeImage(AppConst.SourcePhoto));
            }
            params.put("pxHeight", AppConst.SelectedSpecification.getHeight());
            params.put("pxWidth", AppConst.SelectedSpecification.getWidth());
            // Only these three pixel sizes get fixed faceHeight and headTop values; any other size
            // sends neither key.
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
            AppConst.BeautyParams.addTo(params);
            // Snapshot of the cloth id at request time; onSuccess compares it with the field to
            // tell whether a newer pick has been made since.
            final String cloth = PreviewActivity.this.selectedCloth;
            if (!StringUtils.isNullOrEmpty(cloth)) {
                params.put("clothesID", cloth);
            }

            // The parameters go as a JSON body rather than form fields, with the key in a header;
            // tag(this) tags the request with this thread object.
            String json = Json.encodeMap(params);
            HttpHeaders headers = new HttpHeaders();
            headers.put("APIKEY", AppConst.IdPhotoApi.ShiliuKey);
            PostRequest request = OkGo.post(AppConst.IdPhotoApi.ShiliuApiUrl)
                    .headers(headers)
                    .tag(this);
            request.upString(json, MediaType.parse("application/json"));
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    // The answer for an earlier pick is dropped: the later pick's request is
                    // under way, and its answer is the one to show.
                    if (!cloth.equals(PreviewActivity.this.selectedCloth)) {
                        return;
                    }
                    Bundle b = new Bundle();
                    Message msg = Message.obtain();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString turns a numeric code into text, so both 0 and "0" count as
                        // success. A missing key throws JSONException and ends in the generic
                        // failure text.
                        if (jsonObject.getString("code").equals("0")) {
                            // 获取成功
                            AppConst.resultPhotoId = jsonObject.getString("id");
                            AppConst.resultBase64 = jsonObject.getString("result_base64");
                            byte[] bytes = Base64.decode(jsonObject.getString("result_base64"), Base64.DEFAULT);
                            // decodeByteArray returns null when the bytes are not a decodable
                            // image, and that null is what the preview then gets.
                            AppConst.resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            msg.what = HANDLE_PHOTO_OVER;
                        } else {
                            msg.what = HANDLE_PHOTO_FAILED;
                            b.putString("title", jsonObject.getString("msg_cn"));
                        }
                    } catch (JSONException ignored) {
                        msg.what = HANDLE_PHOTO_FAILED;
                        b.putString("title", "优化失败，请重新尝试！");
                    }
                    msg.setData(b);
                    PreviewActivity.this.handler.sendMessage(msg);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    Bundle b = new Bundle();
                    Message msg = Message.obtain();
                    msg.what = HANDLE_PHOTO_FAILED;
                    b.putString("title", "网络超时！");
                    msg.setData(b);
                    PreviewActivity.this.handler.sendMessage(msg);
                    super.onError(call, response, e);
                }
            });
        }
    }

    /**
     * Sends the order as form fields built from AppConst and this screen's state. close_id is the
     * service cloth id, or empty for no cloth, and is_bwp_clear is 1 or 0. Both the processed
     * base64 and a freshly encoded source photo are sent.
     */
    private void createLocalOrder() {
        // Covers a cloth save without a cloth id: it disables saving and explains why, without
        // sending anything.
        if (this.saveWithCloth && StringUtils.isNullOrEmpty(this.selectedCloth)) {
            this.txtSave.setEnabled(false);
            this.showMaterialDialog("提示", "请先制作换装照片后才可进行保存", "确定",
                    "", (v) -> this.hideMaterialDialog(), null);
            return;
        }
        this.showWaitingDialog("正在创建订单...");

        OkGo.post("https://api.idphoto.example/Api/Photo/create_order_v3")
                .tag(this)
                .params("type", 1)
                .params("photo_wm", AppConst.resultBase64)
                .params("close_id", this.selectedCloth)
                .params("is_bwp_clear", this.includeBwp ? 1 : 0)
                .params("bg_color", AppConst.SelectedColor.replace("#", ""))
                .params("spec_id", AppConst.SelectedSpecification.getId())
                .params("token", AppConst.User.getToken())
                .params("photo_data", PhotoBitmapUtils.encodeImage(AppConst.SourcePhoto))
                .params("shiliu_id", AppConst.resultPhotoId)
                .execute(new JsonCallback<ResponseData<OrderInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        PreviewActivity.this.showWaitingDialog("正在创建订单...");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        PreviewActivity.this.hideWaitingDialog();
                        LogUtils.e(e.getMessage());
                        ToastUtils.showShort(PreviewActivity.this, "订单创建失败!" + e);
                    }

                    @Override
                    public void onSuccess(ResponseData<OrderInfo> data, Call call, Response response) {
                        PreviewActivity.this.hideWaitingDialog();
                        // Code 1 means the order was made: if App returns a MainActivity, its
                        // order list is reloaded, and then payment opens with the returned
                        // OrderInfo.
                        if (data.getCode() == 1) {
                            MainActivity mainActivity = (MainActivity) App.getActivity(MainActivity.class);
                            if (mainActivity != null) {
                                mainActivity.loadOrderList();
                            }
                            PayActivity.runActivity(PreviewActivity.this, data.getData());
                        } else {
                            // Any other code shows the server message and leaves the user on this
                            // screen.
                            ToastUtils.showLong(PreviewActivity.this, data.getMsg());
                        }
                    }
                });
    }
}
