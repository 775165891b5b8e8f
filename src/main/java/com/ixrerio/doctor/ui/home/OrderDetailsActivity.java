/*
 * Shows one order passed in the "orderInfo" extra as JSON. logic parses the extra into
 * orderResponse, fills the patient, time, amount, status and order number, and picks a status
 * icon. It then sets up an empty list adapter and requests the order's detail lines by order ID.
 * The success callback swaps the parsed lines into the adapter, whose bindView hides the divider
 * under the last row.
 */
package com.ixrerio.doctor.ui.home;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.base.MyAdapter;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.OrderDetailsResponse;
import com.ixrerio.doctor.bean.OrderItemResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * 用户头像
     */
    private ImageView imageHeader;
    /**
     * 用户名
     */
    private TextView textName;
    /**
     * 订单状态对应的icon
     */
    private ImageView imageStatusIcon;
    /**
     * 订单号
     */
    private TextView textOrderNum;
    /**
     * 创建时间
     */
    private TextView textTime;
    /**
     * 消费金额
     */
    private TextView textMoney;
    /**
     * 订单状态
     */
    private TextView textStatus;

    /**
     * 订单明细列表
     */
    private ListView listView;
    /**
     * Created in logic. bindView reads adapter.getCount through this field, which is already
     * assigned by the time any row is bound.
     */
    private MyAdapter<OrderDetailsResponse> adapter;
    private List<OrderDetailsResponse> listData;

    private OrderItemResponse orderResponse;

    @Override
    protected void initView() {
        setContentView(R.layout.order_details);
        imageHeader = findView(R.id.order_details_image);
        textName = findView(R.id.order_details_name);
        textTime = findView(R.id.order_details_time);
        textMoney = findView(R.id.order_details_money);
        textStatus = findView(R.id.order_details_status);
        imageStatusIcon = findView(R.id.order_details_status_icon);
        textOrderNum = findView(R.id.order_details_num);
        listView = findView(R.id.order_details_list);
    }

    @Override
    protected void logic() {
        //标题
        this.setTitle("订单详情");
        String orderStr = getIntent().getStringExtra("orderInfo");
        // Returning here also skips requestData, which needs orderResponse to supply the order ID.
        if(TextUtils.isEmpty(orderStr)){
            toast("数据错误请返回重试");
            return;
        }

        orderResponse = JSON.parseObject(orderStr, OrderItemResponse.class);
        ImageLoadUtils.getInstance().loadRoundPic(imageHeader, orderResponse.getPatientHeadImg(), 100);
        setText(textName, orderResponse.getPatientName());
        setText(textTime, orderResponse.getCreatedAt());
        // The amount is shown as given after a "￥ " prefix with no formatting, e.g. "12.5" becomes
        // "￥ 12.5".
        setText(textMoney, "￥ " + orderResponse.getAmount());
        setText(textStatus, orderResponse.getStatusName());
        setText(textOrderNum, orderResponse.getOrderId());
        //按照订单类型显示对应的icon,status
        if ("2".equals(orderResponse.getType())) {
            imageStatusIcon.setBackgroundResource(R.mipmap.order_status_wait);
        } else {
            int status = orderResponse.getStatus();
            if (status == 0 || status == 1 || status == 2) {
                imageStatusIcon.setImageResource(R.mipmap.order_item_status2);
            } else {
                imageStatusIcon.setImageResource(R.mipmap.order_item_status3);
            }
        }

        // The list starts empty, so no rows appear until the request succeeds.
        listData = new ArrayList<>();
        adapter = new MyAdapter<OrderDetailsResponse>(listData, R.layout.order_details_item) {

            @Override
            public void bindView(ViewHolder holder, OrderDetailsResponse obj) {
                holder.setText(R.id.order_details_item_time, obj.getCreateTime());
                holder.setText(R.id.order_details_item_money, obj.getContent());
                // Only the last row hides its divider: with 3 rows, position 2 equals getCount() -
                // 1 and is hidden, while positions 0 and 1 keep theirs. If a row's views are
                // reused, the visible branch restores a divider hidden earlier.
                if (holder.getItemPosition() == adapter.getCount() - 1) {
                    ViewUtils.viewGone(holder.getView(R.id.order_details_item_line));
                } else {
                    ViewUtils.viewVisible(holder.getView(R.id.order_details_item_line));
                }
            }
        };
        listView.setAdapter(adapter);

        requestData();
    }

    private void requestData() {
        // The order ID comes from the parsed extra, so this request runs only after logic has set
        // orderResponse.
        NetRequest.getOrderDetails(this, orderResponse.getOrderId(), new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse baseResponse, String url) {
                // Results replace the list. On failure the list stays empty.
                adapter.setList(JSON.parseArray(baseResponse.getData(), OrderDetailsResponse.class));
            }

            @Override
            public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
            }
        });
    }
}
