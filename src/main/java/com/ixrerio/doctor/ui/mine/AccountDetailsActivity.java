/*
 * Shows the details of one income flow. logic reads a JSON string from the "account" extra, parses
 * it into an AccountItem and sets the icon, background and signed amount from its flow type and
 * order type. It then calls requestData with the stored dentist id and the item's flowId, and the
 * response fills in the status, trade name, remark, creation time and trade number. If the extra
 * is missing, the screen shows a toast and makes no request.
 */
package com.ixrerio.doctor.ui.mine;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.AccountDetailsResponse;
import com.ixrerio.doctor.bean.AccountResponse;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.MySP;

public class AccountDetailsActivity extends BaseActivity {
    private TextView textStatus,textMoney,textName,textDesc,textTime,textNumber;
    private ImageView imagePic,imageIcon;
    private LinearLayout layoutBg;
    @Override
    protected void initView() {
        setContentView(R.layout.account_details);
        imagePic = findView(R.id.account_details_pic);
        textStatus = findView(R.id.account_details_status);
        textMoney=findView(R.id.account_details_money);
        textName=findView(R.id.account_details_name);
        textDesc=findView(R.id.account_details_remark);
        textTime=findView(R.id.account_details_time);
        textNumber=findView(R.id.account_details_number);
        layoutBg=findView(R.id.account_details_pic_layout);
        imageIcon=findView(R.id.account_details_pic);
    }

    @Override
    protected void logic() {
        setTitle("交易详情");
        String item=getIntent().getStringExtra("account");
        // With no extra, nothing on the screen is set and no request is sent.
        if (TextUtils.isEmpty(item)){
            toast("数据出现错误，请返回重试");
            return;
        }
        AccountResponse.AccountItem account=JSON.parseObject(item, AccountResponse.AccountItem.class);
        // 流水类型 1：订单(orderType 1 图文，其他 视频) 2：退款 3：提现
        int index=-1;
        switch (account.getFlowType()){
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
        switch (index){
            case 0:
                if ("1".equals(account.getOrderType())){ //图文
                    layoutBg.setBackgroundResource(R.mipmap.account_wz_bg);
                    imageIcon.setBackgroundResource(R.mipmap.account_pic);
                    textMoney.setText("+"+account.getMoney());
                    textMoney.setTextColor(getResources().getColor(R.color.account_orange));
                }else {//视频
                    layoutBg.setBackgroundResource(R.mipmap.account_wz_bg);
                    imageIcon.setBackgroundResource(R.mipmap.account_video);
                    textMoney.setText("+"+account.getMoney());
                    textMoney.setTextColor(getResources().getColor(R.color.account_orange));
                }
                break;
            case 1:
                layoutBg.setBackgroundResource(R.mipmap.account_tk_bg);
                imageIcon.setBackgroundResource(R.mipmap.account_refund);
                textMoney.setText("+"+account.getMoney());
                textMoney.setTextColor(getResources().getColor(R.color.account_orange));
                break;
            case 2:
                layoutBg.setBackgroundResource(R.mipmap.account_tx_bg);
                imageIcon.setBackgroundResource(R.mipmap.account_get);
                textMoney.setText("-"+account.getMoney());
                textMoney.setTextColor(getResources().getColor(R.color.black));
                break;
        }
        // The amount and icon come from the passed item; the remaining fields come only from this
        // request.
        requestData(MySP.getDentistId(this),account.getFlowId());
    }
    //请求数据
    private void requestData(String dentistId,String flowId){
        // An empty dentist id clears the stored preferences and skips the request, leaving those
        // fields with their layout text.
        if (TextUtils.isEmpty(dentistId)) {
            MySP.clearSp(this);
            return;
        }
        NetRequest.accountDetails(this, dentistId,flowId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                // The data field is a JSON string parsed into AccountDetailsResponse; each value
                // is shown as the server sent it.
                AccountDetailsResponse data=JSON.parseObject(response.getData(),AccountDetailsResponse.class);
                setText(textStatus,data.getStatus());
                setText(textName,data.getTradeName());
                setText(textDesc,data.getDesc());
                setText(textTime,data.getCreateTime());
                setText(textNumber,data.getTradeNo());
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {
                // An error without a response object shows no message and leaves the fields
                // unchanged.
                if (response != null) {
                    toast(response.getMsg());
                }
            }
        });
    }
}
