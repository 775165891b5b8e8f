/*
 * Shows the logged-in dentist's orders in a list and lets the dentist act on each order. `logic`
 * loads the list once for the type passed in the intent. After that, the title-bar filter and
 * every successful accept, finish, refund or time-change request reload it through `requestData`,
 * using the shared `type` and `dentistId`. Each row's buttons carry the order id as their view
 * tag, and the whole row carries the order object, so one `onClick` serves every row. Refunds take
 * two steps: the row's refund button stores the order id on the popup's confirm button, and
 * confirming sends that id with the typed reason.
 */
package com.ixrerio.doctor.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.base.RecyclerAdapter;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.OrderItemResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.FunctionTools;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.view.refresh.base.AbsRefreshLayout;
import com.ixrerio.doctor.view.refresh.base.OnPullListener;
import com.ixrerio.doctor.view.refresh.normalstyle.NestRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pull callbacks, but both pull directions are switched off in `logic`, so reloads
 * only come from explicit `requestData` calls.
 */
public class OrderManagerActivity extends BaseActivity implements OnPullListener,View.OnClickListener {

    private NestRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout layoutPop;
    private EditText editPop;
    private TextView textSurePop;
    private LinearLayout layoutEmpty;
    private TextView textRight;

    private String dentistId;
    private int currentPage = 1;
    /**
     * Order type filter sent to the server: "0" for all, or "1"/"2" as picked in the title-bar
     * filter; `logic` replaces this default with the intent's "type" extra.
     */
    private String type = "0";		//全部

    private RecyclerAdapter<OrderItemResponse> myAdapter;
    /**
     * Replaced with a freshly parsed list on every successful load; `bindView` reads the previous
     * row from it, so it must hold the same rows, in the same order, that were last passed to the
     * adapter.
     */
    private List<OrderItemResponse> listData;

    @Override
    protected void initView() {
        // Views must be bound here because `logic` and the adapter use these fields.
        setContentView(R.layout.order_manager);

        textRight = findView(R.id.title_right);
        // The right title button shows a filter icon instead of text.
        textRight.setBackgroundResource(R.mipmap.order_select);
        refreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.order_manager_recyclerview);
        layoutPop = findView(R.id.pop_layout);
        editPop = findView(R.id.pop_edit);
        textSurePop = findView(R.id.pop_sure);
        layoutEmpty = findView(R.id.ll_empty);
    }

    @Override
    protected void logic() {
        setTitle("订单管理");
        // `type` comes from the caller's intent, so the first load uses the caller's filter.
        type = getIntent().getStringExtra("type");
        refreshLayout.setOnLoadingListener(this);
        refreshLayout.setPullLoadEnable(false);
        refreshLayout.setPullRefreshEnable(false);
        // The refund-reason popup stays hidden until a row's refund button is tapped.
        ViewUtils.viewGone(layoutPop);
        // The filter button, popup cancel and popup confirm all route into `onClick`.
        ViewUtils.setListenser(this,textRight,findView(R.id.pop_cancel),textSurePop);

        dentistId = MySP.getDentistId(this);
        listData = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new RecyclerAdapter<OrderItemResponse>(this,listData,R.layout.order_item) {
            @Override
            public void bindView(RecyclerAdapter.ViewHolder holder, final OrderItemResponse obj) {
                TextView textDate = holder.getView(R.id.order_item_date);
                // createdAt is split at index 10: for a 16-character value, the first 10
                // characters go to the date view and the remaining 6 (including the separator) go
                // to the time view.
                if (!TextUtils.isEmpty(obj.getCreatedAt()) && obj.getCreatedAt().length()>10){
                    textDate.setText(obj.getCreatedAt().substring(0,10));
                    TextView textTime = holder.getView(R.id.order_item_time);
                    textTime.setText(obj.getCreatedAt().substring(10));
                }
                // The date header shows on the first row, and on any row whose date (the first
                // 10 characters of createdAt) differs from the previous row's.
                if (holder.getLayoutPosition() == 0){
                    ViewUtils.viewVisible(textDate);
                }else if (!obj.getCreatedAt().substring(0,10).equals(listData.get(holder.getLayoutPosition()-1).getCreatedAt().substring(0,10))){
                    ViewUtils.viewVisible(textDate);
                }else {
                    ViewUtils.viewGone(textDate);
                }
                ImageLoadUtils.getInstance().loadRoundPic(holder.getView(R.id.order_item_image),
                        obj.getPatientHeadImg(),R.mipmap.dentist_header_round,250);
                ((TextView)holder.getView(R.id.order_item_name)).setText(obj.getPatientName());
                ((TextView)holder.getView(R.id.order_item_money)).setText(obj.getAmount());
                TextView textStatus = holder.getView(R.id.order_item_status);
                textStatus.setText(obj.getStatusName());
                // Type "2" orders always get the waiting icon in blue, whatever their status;
                // otherwise status 4 or 6 get a grey icon and text, and every other status stays
                // blue.
                if ("2".equals(obj.getType())){
                    ((ImageView)holder.getView(R.id.order_item_status_icon)).setImageResource(R.mipmap.order_status_wait);
                    textStatus.setTextColor(getResources().getColor(R.color.blue_ff0091fe));
                }else if (obj.getStatus() == 4 || obj.getStatus() == 6){
                    ((ImageView)holder.getView(R.id.order_item_status_icon)).setImageResource(R.mipmap.order_item_status3);
                    textStatus.setTextColor(getResources().getColor(R.color.gray_8e8e8e));
                }else {
                    ((ImageView)holder.getView(R.id.order_item_status_icon)).setImageResource(R.mipmap.order_item_status2);
                    textStatus.setTextColor(getResources().getColor(R.color.blue_ff0091fe));
                }
                TextView textDesc = holder.getView(R.id.order_item_desc);
                TextView textFinish = holder.getView(R.id.order_item_finish);
                TextView textAccept = holder.getView(R.id.order_item_accept);
                TextView textRemindTime = holder.getView(R.id.order_item_remind_time);
                TextView textRefund = holder.getView(R.id.order_item_refund);
                // Statuses 0 and 1 show action buttons (accept and refund, or finish, change time
                // and refund); statuses 2 to 6 hide all buttons and show only a description, which
                // for 5 and 6 is the server's reason.
                switch (obj.getStatus()){
                    case 0://待确认
                        ViewUtils.viewVisible(textAccept,textRefund);
                        ViewUtils.viewGone(textDesc,textFinish,textRemindTime);
                        break;
                    case 1://进行中
                        ViewUtils.viewVisible(textFinish,textRemindTime,textRefund);
                        ViewUtils.viewGone(textDesc,textAccept);
                        break;
                    case 2://已结束
                        ViewUtils.viewVisible(textDesc);
                        ViewUtils.viewGone(textFinish,textRemindTime,textRefund,textAccept);
                        textDesc.setText("订单已结束，24小时后自动确认");
                        break;
                    case 3://结算中
                        ViewUtils.viewVisible(textDesc);
                        ViewUtils.viewGone(textFinish,textRemindTime,textRefund,textAccept);
                        textDesc.setText("平台正在处理订单结算");
                        break;
                    case 4://已完成
                        ViewUtils.viewVisible(textDesc);
                        ViewUtils.viewGone(textFinish,textRemindTime,textRefund,textAccept);
                        textDesc.setText("已完成结算，可进入账单中查看");
                        break;
                    case 5:
                    case 6:
                        ViewUtils.viewVisible(textDesc);
                        ViewUtils.viewGone(textFinish,textRemindTime,textRefund,textAccept);
                        textDesc.setText(obj.getReason());
                        break;
                }

                // These tags are the only way `onClick` learns which order was tapped: the row
                // gets the whole object, each button only the order id.
                holder.getView(R.id.order_item_layout).setTag(obj);
                textFinish.setTag(obj.getOrderId());
                textRemindTime.setTag(obj.getOrderId());
                textRefund.setTag(obj.getOrderId());
                textAccept.setTag(obj.getOrderId());
                // Listeners are set again on every bind, because recycled holders are rebound to
                // other orders.
                ViewUtils.setListenser(OrderManagerActivity.this,holder.getView(R.id.order_item_finish),
                        holder.getView(R.id.order_item_accept),holder.getView(R.id.order_item_remind_time),
                        holder.getView(R.id.order_item_refund),holder.getView(R.id.order_item_layout));
            }
        };

        recyclerView.setAdapter(myAdapter);
        requestData(dentistId,type);
    }

    /**
     * Requests the dentist's orders of `orderType` and replaces the adapter's rows; without a
     * dentist id it only asks the user to log in again.
     */
    private void requestData(String dentistId,final String orderType){
        if (TextUtils.isEmpty(dentistId)){
            toast("请重新登录");
            return;
        }
        // The fourth argument is empty for the "all" type and "1" otherwise; for example, type "2"
        // sends "1" and type "0" sends "".
        NetRequest.orderList(this, dentistId, orderType, "0".equals(orderType)?"":"1", new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                // Reassigning the field keeps `bindView`'s previous-row lookups pointing at the
                // rows now shown.
                listData = JSON.parseArray(response.getData(),OrderItemResponse.class);
                // A null or empty result shows the empty view and clears the adapter's rows.
                if (listData == null || listData.size() <= 0) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                    myAdapter.notify(listData);
                }else{
                    layoutEmpty.setVisibility(View.GONE);
                    myAdapter.notify(listData);
                }
            }

            @Override
            public void errorObjListener(BaseResponse obj, String msg, String url) {

            }
        });
    }

    /**
     * No work here: pull-to-refresh is disabled in `logic`.
     */
    @Override
    public void onRefresh(AbsRefreshLayout pullLayout) {
    }

    /**
     * No work here: pull-to-load is disabled in `logic`.
     */
    @Override
    public void onLoading(AbsRefreshLayout pullLayout) {
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            // Confirm in the refund popup: a reason is required, and the order id comes from the
            // tag set by the row's refund button.
            case R.id.pop_sure:
                String remark = editPop.getText().toString();
                if (TextUtils.isEmpty(remark)){
                    toast("请输入退款理由");
                    return;
                }
                ViewUtils.viewGone(layoutPop);
                reimburse(view.getTag().toString(),remark);
                break;
            case R.id.pop_cancel:
                ViewUtils.viewGone(layoutPop);
                break;
            case R.id.title_right:		//筛选
                // Maps the picked label to a type code: one label gives "2", another gives "1",
                // and any other choice resets the filter to "0", then reloads.
                FunctionTools.showOrderTypePop(this, textRight, new FunctionTools.itemClickListener() {
                    @Override
                    public void itemClick(String text) {
                        if ("视频问诊".equals(text)) {
                            type = "2";
                        } else if ("图文咨询".equals(text)) {
                            type = "1";
                        }else {
                            type = "0";
                        }
                        requestData(dentistId,type);
                    }
                });
                break;
            case R.id.order_item_remind_time://修改接诊时间
                // `view` is final, so the dialog callback still reads the tapped button's order-id
                // tag when the chosen time comes back.
                FunctionTools.showWheelDateDialog(this, 5, new FunctionTools.WheelListener() {
                    @Override
                    public void wheelSureCallback(View views, String data) {
                        modifyTime((String) view.getTag(),data);
                    }
                }).show();
                break;
            case R.id.order_item_finish://结束
                finishOrder(view.getTag().toString());
                break;
            case R.id.order_item_refund://退单
                // Hands the order id to the popup's confirm button so it can be read once the
                // reason is entered.
                textSurePop.setTag(view.getTag());
                ViewUtils.viewVisible(layoutPop);
                break;
            case R.id.order_item_accept://接诊
                admission(view.getTag().toString());
                break;
            case R.id.order_item_layout:
                // Passes the row's order object to the detail screen as a JSON string.
                JumpActivity.jumpOrderDetails(this,JSON.toJSONString(view.getTag()));
                break;
        }
    }

    /**	订单管理	*/

    private void reimburse(String orderId,String remark){
        if (TextUtils.isEmpty(dentistId)){
            toast("请重新登录");
            return;
        }
        NetRequest.reimburse(this, dentistId, orderId, remark, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                toast(response.getMsg());
                requestData(dentistId,type);
            }

            @Override
            public void errorObjListener(BaseResponse obj, String msg, String url) {
            }
        });
    }

    /**
     * Accepts (starts) the order; on success it shows the server's message and reloads with the
     * current `type` so the row's buttons change.
     */
    private void admission(String orderId){
        if (TextUtils.isEmpty(dentistId)){
            toast("请重新登录");
            return;
        }
        NetRequest.admission(this, dentistId, orderId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                toast(response.getMsg());
                requestData(dentistId,type);
            }

            @Override
            public void errorObjListener(BaseResponse obj, String msg, String url) {
            }
        });
    }

    /**
     * Ends an in-progress order, then reloads the list so its status and description update.
     */
    private void finishOrder(String orderId){
        if (TextUtils.isEmpty(dentistId)){
            toast("请重新登录");
            return;
        }
        NetRequest.finishOrder(this, dentistId, orderId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                toast(response.getMsg());
                requestData(dentistId,type);
            }

            @Override
            public void errorObjListener(BaseResponse obj, String msg, String url) {
            }
        });
    }

    /**
     * Sends the time picked in the wheel dialog as the order's new time, then reloads the list on
     * success.
     */
    private void modifyTime(String orderId,String time){
        if (TextUtils.isEmpty(dentistId)){
            toast("请重新登录");
            return;
        }
        NetRequest.modifyTime(this, dentistId, orderId, time, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                toast(response.getMsg());
                requestData(dentistId,type);
            }

            @Override
            public void errorObjListener(BaseResponse obj, String msg, String url) {
            }
        });
    }

}
