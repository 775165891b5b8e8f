/*
 * Lists a dentist's income flows under the current balance and the total income. logic sets up the
 * adapter over listData and calls requestData, which loads page currentPage, replaces listData and
 * hands it to myAdapter.notify. Each row groups by date, and its flow type picks the icon,
 * background and sign of the amount. Tapping a row stores the item as its tag, serializes it to
 * JSON and opens the details screen. Both pull gestures are switched off in logic, while onRefresh
 * and onLoading still call requestData if triggered.
 */
package com.ixrerio.doctor.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.base.RecyclerAdapter;
import com.ixrerio.doctor.bean.AccountResponse;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.view.refresh.base.AbsRefreshLayout;
import com.ixrerio.doctor.view.refresh.base.OnPullListener;
import com.ixrerio.doctor.view.refresh.normalstyle.NestRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity implements View.OnClickListener, OnPullListener {
    /**
     * Page number sent with NetRequest.account; the only place that assigns it is onRefresh, which
     * sets it back to 1.
     */
    private int currentPage = 1;
    private NestRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerAdapter<AccountResponse.AccountItem> myAdapter;
    /**
     * Rows in display order. bindView reads the previous row from this list to decide whether to
     * show the date, so it must hold the adapter's items in the same order; requestData replaces
     * it with each response.
     */
    private List<AccountResponse.AccountItem> listData;
    private TextView textLastMoney, textTotalMoney;
    private String dentistId;

    @Override
    protected void initView() {
        setContentView(R.layout.account);
        refreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.account_recyclerview);
        textLastMoney = findView(R.id.account_last_money);
        textTotalMoney = findView(R.id.account_total_money);
    }

    @Override
    protected void logic() {
        setTitle("账户收入");
        ViewUtils.setListenser(this, findView(R.id.account_bind_button));
        refreshLayout.setOnLoadingListener(this);
        // The listener is set before both gestures are switched off, so onRefresh and onLoading
        // remain wired if the gestures are enabled again.
        refreshLayout.setPullLoadEnable(false);
        refreshLayout.setPullRefreshEnable(false);
        listData = new ArrayList<>();
        dentistId = MySP.getDentistId(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new RecyclerAdapter<AccountResponse.AccountItem>(this,listData,   R.layout.account_item) {
            @Override
            public void bindView(ViewHolder holder, AccountResponse.AccountItem obj) {
                // The time must be at least 10 characters long. The date label gets characters 0
                // to 9 and the time label everything from index 5, so a time of "YYYY-MM-DD hh:mm"
                // gives "YYYY-MM-DD" and "MM-DD hh:mm".
                if (!TextUtils.isEmpty(obj.getTime())) {
                    ((TextView) holder.getView(R.id.account_item_date)).setText(obj.getTime().substring(0,10));
                    ((TextView) holder.getView(R.id.account_item_time)).setText(obj.getTime().substring(5));
                    // The first row always shows its date. Later rows hide it when the previous
                    // item's date (first 10 characters of the time) equals this one's.
                    if (holder.getLayoutPosition() == 0) {
                        ViewUtils.viewVisible(holder.getView(R.id.account_item_date));
                    } else {
                        if (obj.getTime().substring(0,10).equals(listData.get(holder.getLayoutPosition() - 1).getTime().substring(0,10))) {
                            ViewUtils.viewGone(holder.getView(R.id.account_item_date));
                        } else {
                            ViewUtils.viewVisible(holder.getView(R.id.account_item_date));
                        }
                    }
                }
                // index stays -1 for any flow type other than "1", "2" or "3", and then no case
                // below sets the background, icon or amount for the row.
                int index=-1;
                LinearLayout layout=holder.getView(R.id.order_item_image_bg);
                ImageView image=holder.getView(R.id.order_item_image);
                TextView textMoney=holder.getView(R.id.account_item_money);
// 流水类型 1：订单(orderType 1 图文，其他 视频) 2：退款 3：提现
                switch (obj.getFlowType()){
                    case "1":
                        index = 0;
                        break;
                    case "2":
                        index = 1;
                        break;
                    case "3":
                        index = 2;
                        break;
                }
                // Orders and refunds show "+" in orange and withdrawals show "-" in black, so
                // flowType "3" with money "100" shows "-100".
                switch (index){
                    case 0:
                        if ("1".equals(obj.getOrderType())){ //图文
                            layout.setBackgroundResource(R.mipmap.account_wz_bg);
                            image.setBackgroundResource(R.mipmap.account_pic);
                            textMoney.setText("+"+obj.getMoney());
                            textMoney.setTextColor(getResources().getColor(R.color.account_orange));
                        }else {//视频
                            layout.setBackgroundResource(R.mipmap.account_wz_bg);
                            image.setBackgroundResource(R.mipmap.account_video);
                            textMoney.setText("+"+obj.getMoney());
                            textMoney.setTextColor(getResources().getColor(R.color.account_orange));
                        }
                        break;
                    case 1:
                        layout.setBackgroundResource(R.mipmap.account_tk_bg);
                        image.setBackgroundResource(R.mipmap.account_refund);
                        textMoney.setText("+"+obj.getMoney());
                        textMoney.setTextColor(getResources().getColor(R.color.account_orange));
                        break;
                    case 2:
                        layout.setBackgroundResource(R.mipmap.account_tx_bg);
                        image.setBackgroundResource(R.mipmap.account_get);
                        textMoney.setText("-"+obj.getMoney());
                        textMoney.setTextColor(getResources().getColor(R.color.black));
                        break;
                }

                ((TextView) holder.getView(R.id.account_item_title)).setText(obj.getTitle());
                // The item is kept as the tag so that onClick can serialize it for the details
                // screen.
                holder.getView(R.id.account_item_layout).setTag(obj);
                ViewUtils.setListenser(AccountActivity.this, holder.getView(R.id.account_item_layout));
            }
        };
        recyclerView.setAdapter(myAdapter);
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_bind_button:
                JumpActivity.jumpBind(this);
                break;
            case R.id.account_item_layout:
                // The tag is turned back into a JSON string; AccountDetailsActivity parses an
                // AccountItem from a JSON string in its "account" extra.
                JumpActivity.jumpAccountDetails(this,JSON.toJSONString(v.getTag()));
                break;
        }
    }

    private void requestData() {
        // Without a dentist id the stored preferences are cleared and no request is made.
        if (TextUtils.isEmpty(dentistId)) {
            MySP.clearSp(this);
            return;
        }
        NetRequest.account(this,dentistId, currentPage, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                AccountResponse accountResponse = JSON.parseObject(response.getData(), AccountResponse.class);
                setText(textLastMoney, accountResponse.getCurrentMoney());
                setText(textTotalMoney, "累计收入(￥):" + accountResponse.getTotalMoney());
                // The whole list is replaced by the response's items, not appended to, whatever
                // page was requested.
                listData = accountResponse.getYearMonth();
                myAdapter.notify(listData);
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {
                // An error without a response object shows no message.
                if (response != null) {
                    toast(response.getMsg());
                }
            }
        });
    }

    @Override
    public void onRefresh(AbsRefreshLayout refreshView) {
        // A refresh starts again from the first page before reloading.
        currentPage = 1;
        requestData();
    }

    @Override
    public void onLoading(AbsRefreshLayout refreshView) {
        requestData();
    }
}
