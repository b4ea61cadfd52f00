/*
 * Searches photo specifications by keyword one page at a time and shows them in a ListView.
 * startSearch with a keyword resets to page 1 and clears the shared specifications list;
 * startSearch with only a flag requests the current page and appends it, and the scroll listener
 * raises the page and calls it again when the last row comes to rest. Tapping a row stores that
 * specification in AppConst.SelectedSpecification and opens SelectPhotoActivity. When
 * onActivityResult sees an OK result for CAMERA_RESULT, HandlePhotoThread posts the selected
 * specification and AppConst.SourcePhoto as JSON and reports back through handler messages, which
 * show or hide dialogs and open BeautyActivity on success.
 */
package com.zallavia.autophoto.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.qiniu.android.utils.Json;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.activity.BeautyActivity;
import com.zallavia.autophoto.activity.SelectPhotoActivity;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.IdPhotoResult;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.model.Specification;
import com.zallavia.autophoto.utils.ConvertUtils;
import com.zallavia.autophoto.utils.LogUtils;
import com.zallavia.autophoto.utils.PhotoBitmapUtils;
import com.zallavia.autophoto.utils.ToastUtils;

import java.lang.reflect.Type;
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
 * 类描述：搜索结果列表
 */

public class SearchListFragment extends BaseFragment {

    private Context context;

    /**
     * Created in initView with the no-argument constructor, so it handles messages on the thread
     * that ran initView; the worker thread and the upload callbacks only send messages to it.
     */
    private Handler handler;

    /**
     * Null until initView runs, which is why startSearch checks it before notifying.
     */
    BaseAdapter adapter;

    //请求关键字
    private String keyword;
    //请求页码
    private int page = 1;
    // A page request is under way, so scrolling asks for no other.
    private boolean loading;
    //全局列表
    private final List<Specification> specifications = new ArrayList<>();
    //查询结果列表
    private ListView lvSearchResult;
    //空列表View
    private RelativeLayout rlEmptyList;

    /**
     * These three are Message.what values read in handleMessage, while CAMERA_RESULT is compared
     * only with request codes in onActivityResult, so HANDLE_PHOTO_FAILED and CAMERA_RESULT
     * sharing 1000 does not mix them up.
     */
    private static final int HANDLE_PHOTO_OVER = 100;
    private static final int HANDLE_PHOTO_FAILED = 1000;
    private static final int CAMERA_RESULT = 1000;
    private static final int HANDLE_PHOTO_SHOW_WAITING = 10;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.frag_search_list, null);
        lvSearchResult = view.findViewById(R.id.lv_search_result);
        rlEmptyList = view.findViewById(R.id.rl_search_empty);
        initListView();
        initHandler();
        return view;
    }

    private void initHandler() {
            // Every sender sets a Bundle on the message, so data is not null; HANDLE_PHOTO_OVER
            // ignores it, and the other two read their text from the title key.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = msg.getData();
                    switch (msg.what) {
                        case HANDLE_PHOTO_OVER:
                            hideWaitingDialog();
                            BeautyActivity.runActivity(context);
                            break;
                        case HANDLE_PHOTO_FAILED:
                            hideWaitingDialog();
                            String title = data.getString("title");
                            showMaterialDialog("提示", title, "确认", "", v -> hideMaterialDialog(), null);
                            break;
                        case HANDLE_PHOTO_SHOW_WAITING:
                            title = data.getString("title");
                            showWaitingDialog(title);
                            break;
                        default:
                            break;
                    }
                }
            };

    }

    private void initListView() {

        // getItem returns null and getItemId returns 0, so row data is always read straight from
        // specifications by position, as the click listener does.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return specifications.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // A new row is inflated on every call; convertView is not reused.
                View item = LayoutInflater.from(context).inflate(R.layout.search_item, null);

                TextView tvSpecName = item.findViewById(R.id.tv_spec_name);
                tvSpecName.setText(specifications.get(position).getName());

                TextView txtDesc =  item.findViewById(R.id.txt_desc);
                // For example, a specPx of 100*200px with a size of 2cm reads as 100*200像素
                // followed by two spaces and 2cm.
                txtDesc.setText(specifications.get(position).getSpecPx().replace("px","像素")+"  "+specifications.get(position).getSpecSize());

                return item;
            }
        };

        lvSearchResult.setAdapter(adapter);

        lvSearchResult.setOnItemClickListener((parent, view, position, id) -> {
            // Kept in a shared static field because SelectPhotoActivity and HandlePhotoThread both
            // read the chosen specification from there.
            AppConst.SelectedSpecification = specifications.get(position);
            SelectPhotoActivity.runActivity(context);
        });

        lvSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Set in onScroll from the first visible position and the visible count.
            private int visibleLastIndex = 0;   //最后的可视项索引

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 20 rows loaded, the last index is 19; if onScroll reported first 12 and
                // count 8, visibleLastIndex is 19, so when scrolling stops with no request pending
                // page goes from 1 to 2 and the next page is appended. The count check keeps an
                // empty list from asking, and the loading flag keeps a pending page from being
                // requested twice.
                int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
                //加载更多功能的代码
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lvSearchResult.getCount() != 0
                        && visibleLastIndex == itemsLastIndex && !loading) {
                    // The page is raised before the request; onError lowers it again if that page
                    // fails.
                    page++;
                    //上滑加载更多
                    startSearch(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    /**
     * 按关键字从第一页重新查询
     */
    public void startSearch(String keyword, boolean showWaitingDialog) {
        this.keyword = keyword;
        page = 1;
        // Dropping old results here means page 1's answer is shown alone, without earlier rows.
        specifications.clear();
        // The list is told at once, as it may lay out again before the answer comes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        startSearch(showWaitingDialog);
    }

    public void startSearch(boolean showWaitingDialog) {
        if (showWaitingDialog) {
            showWaitingDialog("正在查询");
        }
        // Set before the request goes out and cleared in both onError and onSuccess, so a finished
        // request always lets scrolling ask again.
        loading = true;

        // The keyword and page are sent as query parameters, and the request is tagged with this
        // fragment.
        GetRequest request = OkGo.get("https://idphoto.example/Api/Photo/search_spec_v2")
                .tag(this)
                .params("keyword", keyword)
                .params("page", page);

        request.execute(new JsonCallback<ResponseData<List<Specification>>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LogUtils.v("正在查询规格...");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LogUtils.e(e.getMessage());
                ToastUtils.showShort(context, "查询失败!" + e);
                hideWaitingDialog();
                loading = false;
                // The failed page is asked for again on the next scroll.
                if (page > 1) {
                    // Only pages above 1 are lowered, so page never drops below 1.
                    page--;
                }
            }

            @Override
            public void onSuccess(ResponseData<List<Specification>> responseData, Call call, Response response) {
                hideWaitingDialog();
                loading = false;
                // A null answer with nothing loaded shows the empty view; a null answer on a later
                // page only shows a toast and keeps the rows, leaving page raised so the next
                // scroll at the bottom asks for the page after it; a non-null answer is appended.
                if (responseData.getData() == null && specifications.size() == 0) {
                    if (rlEmptyList != null) {
                        rlEmptyList.setVisibility(View.VISIBLE);
                        lvSearchResult.setVisibility(View.GONE);
                    }
                } else if (responseData.getData() == null && page != 1) {
                    ToastUtils.showShort(context, "没有更多了");
                } else if (responseData.getData() != null) {
                    // Rows are appended only once initView has set rlEmptyList.
                    if (rlEmptyList != null) {
                        rlEmptyList.setVisibility(View.GONE);
                        lvSearchResult.setVisibility(View.VISIBLE);
                        specifications.addAll(responseData.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }


        });
    }

    public static SearchListFragment newInstance() {
        return new SearchListFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only CAMERA_RESULT is handled; other request codes fall through with no action.
        switch (requestCode) {
            case CAMERA_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The upload runs off the calling thread; all results come back as handler
                    // messages.
                    new HandlePhotoThread().start();
                }
                break;
        }
    }

    private class HandlePhotoThread extends Thread {
        @Override
        public void run() {
            // The waiting dialog is requested before the photo is encoded, so it appears while the
            // work runs.
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            message.what = HANDLE_PHOTO_SHOW_WAITING;
            bundle.putString("title", "正在优化处理...");
            message.setData(bundle);
            handler.sendMessage(message);


            HashMap<String, Object> params = new HashMap<>();
            Map<String, String> facescoreMap = new HashMap<>();
            facescoreMap.put("leyelarge", "1");//左眼从小到大美化
            facescoreMap.put("reyelarge", "1");//右眼从小到大美化
            facescoreMap.put("mouthlarge", "-1");//嘴巴从小到大美化

            facescoreMap.put("skinwhite", "0.4");
            facescoreMap.put("coseye", "0.2");
            facescoreMap.put("skinsoft", "0.1");

            // The request carries the chosen specification id, the key, the source photo as Base64
            // and is_fair set to 1.
            params.put("spec_id", AppConst.SelectedSpecification.getId());
            params.put("app_key", AppConst.IdPhotoApi.CutKey);
            params.put("file", PhotoBitmapUtils.bitmapToBase64(AppConst.SourcePhoto));
            params.put("is_fair", "1");

            // The map becomes one JSON string that is posted as the body with an application/json
            // type.
            String json = Json.encodeMap(params);

            OkGo.post(AppConst.IdPhotoApi.CutUrl)
                    .tag(this)
                    .upString(json,MediaType.parse("application/json")).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    Bundle bundle = new Bundle();
                    Message message = Message.obtain();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The code field is compared as a string, so any other value or type falls
                        // to the else branch and shows the server's result text.
                        if (jsonObject.getString("code").equals("200")) {

                            // The whole response is parsed again into ResponseData<IdPhotoResult>
                            // to read the result object.
                            Type type = new TypeToken<ResponseData<IdPhotoResult>>(){}.getType();
                            ResponseData dataResult = (ResponseData) ConvertUtils.fromJson(s,type);
                            IdPhotoResult cutPhotoResult = (IdPhotoResult) dataResult.getResult();

                            // An empty file name counts as failure; otherwise the result is stored
                            // in AppConst.IdPhotoResult for BeautyActivity, which the handler
                            // opens on HANDLE_PHOTO_OVER.
                            if (cutPhotoResult.getFile_name().isEmpty()) {
                                message.what = HANDLE_PHOTO_FAILED;
                                bundle.putString("title", "制作失败，请换一张照片重试");
                            } else {
                                message.what = HANDLE_PHOTO_OVER;
                                AppConst.IdPhotoResult = cutPhotoResult;
                            }
                        } else {
                            message.what = HANDLE_PHOTO_FAILED;
                            bundle.putString("title", jsonObject.getString("result"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing field ends here with a general retry
                        // message.
                        message.what = HANDLE_PHOTO_FAILED;
                        bundle.putString("title", "优化失败，请重新尝试！");
                    }
                    message.setData(bundle);
                    // Each path above sets a what value, so exactly one message is sent and the
                    // waiting dialog is closed in every outcome.
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    Bundle bundle = new Bundle();
                    Message message = Message.obtain();
                    message.what = HANDLE_PHOTO_FAILED;
                    bundle.putString("title", "网络超时！");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    super.onError(call, response, e);
                }
            });
        }
    }
}
