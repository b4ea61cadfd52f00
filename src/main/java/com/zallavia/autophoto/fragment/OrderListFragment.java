/*
 * Shows the logged-in user's orders as a list. initView wires an adapter over the orders field and
 * triggers the first load. loadOrderList fetches the orders with the user's token, refills that
 * same list and refreshes the adapter. When nobody is logged in, the list is emptied without a
 * request, and a tapped row opens the order details by the order's server id.
 */
package com.zallavia.autophoto.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.activity.OrderDetailsActivity;
import com.zallavia.autophoto.app.App;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.JsonCallback;
import com.zallavia.autophoto.model.OrderInfo;
import com.zallavia.autophoto.model.ResponseData;
import com.zallavia.autophoto.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The logged-in user's orders.
 */
public class OrderListFragment extends BaseFragment {
    /**
     * Cleared and refilled in place, so the adapter built over it never needs replacing.
     */
    private final List<OrderInfo> orders = new ArrayList<>();
    private BaseAdapter adapter;

    public static OrderListFragment newInstance() {
        return new OrderListFragment();
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.frag_order_list, null);
        ListView lvOrders = view.findViewById(R.id.lv_orders);
        // Shown whenever orders is empty, as when logged out.
        lvOrders.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return orders.size();
            }

            @Override
            public OrderInfo getItem(int position) {
                return orders.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The server id becomes the id argument of the item click listener below.
                return orders.get(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
                }
                // Reused rows get every field set again. A payStatus of 0 shows as unpaid, and any
                // other value, such as 1, shows as paid.
                OrderInfo order = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_title)).setText(order.getTitle());
                ((TextView) convertView.findViewById(R.id.tv_order_sn)).setText(order.getOrderSn());
                ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(order.getPayStatus() == 0 ? "未支付" : "已支付");
                ((TextView) convertView.findViewById(R.id.tv_create_time)).setText(order.getCreateTime());
                return convertView;
            }
        };
        lvOrders.setAdapter(adapter);
        lvOrders.setOnItemClickListener((parent, v, position, id) -> OrderDetailsActivity.runActivity(getActivity(), id));
        loadOrderList();
        return view;
    }

    public void loadOrderList() {
        // Before initView there is no adapter, so this returns without loading; initView calls it
        // once the adapter exists.
        if (adapter == null) {
            return;
        }
        if (!App.isLogin()) {
            orders.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // tag(this) marks the request with this fragment, so OkGo can cancel it by that tag.
        OkGo.get("https://www.photo-service.example/Api/Photo/get_order_list")
                .tag(this)
                .params("token", AppConst.User.getToken())
                .execute(new JsonCallback<ResponseData<List<OrderInfo>>>() {
                    @Override
                    public void onSuccess(ResponseData<List<OrderInfo>> data, Call call, Response response) {
                        // The list is cleared before success is checked, so an answer whose code
                        // is not 1, or whose data is null, empties the list instead of keeping old
                        // rows.
                        orders.clear();
                        if (data.isSuccess() && data.getData() != null) {
                            orders.addAll(data.getData());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network or parse error the shown list stays unchanged, and only the
                        // log records the failure.
                        LogUtils.e("load orders: " + e);
                    }
                });
    }
}
