/*
 * Shows a dentist's studio settings (free message count, text-consultation price,
 * video-consultation price and welcome text) and lets them be changed. logic loads the current
 * values through getWorkItem and builds the wheel option lists. Tapping a row opens a wheel
 * through showDialog, which maps the chosen label to a code and sends it with modifySettingResult;
 * the label changes only after the server accepts it. The custom option instead opens an input
 * popup and saves the setting type in editPriceIndex, which the popup's confirm button reads. The
 * welcome text is edited on another screen and comes back through onActivityResult.
 */
package com.ixrerio.doctor.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.WorkItemResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.FunctionTools;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkshopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These labels are filled from the server in getWorkItem and updated again after each accepted
     * change in modifySettingResult.
     */
    private TextView textShopNum,textPicPrice,textVidioPrice,textWelcome;
    private RelativeLayout layoutPop;
    private EditText editText;
    /**
     * Options shown in the wheels. listVideo is assigned the same list object as listPic, so both
     * price wheels offer identical choices and a change to one list appears in the other.
     */
    private List<String> listNum, listPic, listVideo;
    //记录用户点击的是哪一项设置 -1 默认状态
    private int editPriceIndex = -1;
    /**
     * Welcome text last loaded from the server or returned by the welcome screen; it is passed to
     * that screen when the welcome row is tapped.
     */
    private String welcomeContent;
    @Override
    protected void initView() {
        setContentView(R.layout.work_shop);
        textShopNum = findView(R.id.work_shop_num);
        textPicPrice = findView(R.id.work_shop_graphic_auth_price);
        textVidioPrice = findView(R.id.work_shop_video_price_price);
        layoutPop = findView(R.id.pop_layout);
        editText=findView(R.id.pop_edit);
        textWelcome=findView(R.id.work_shop_welcome_content);
    }

    @Override
    protected void logic() {
        setTitle("工作室设置");
        getWorkItem(MySP.getDentistId(this));
        listNum = new ArrayList<>();
        // Adds "2" through "7" (2 + i for i = 0..5), then "不限", which showDialog turns into "-100"
        // before sending.
        for (int i = 0; i < 6; i++) {
            listNum.add(2 + i + "");
        }
        listNum.add("不限");
        listPic = new ArrayList<>();
        listPic.add("免费");
        listPic.add("关闭");
        listPic.add("20");
        listPic.add("50");
        listPic.add("80");
        listPic.add("100");
        listPic.add("自定义");
        listVideo = listPic;
        ViewUtils.setListenser(this, findView(R.id.work_shop_welcome_layout),findView(R.id.work_shop_num_layout), findView(R.id.work_shop_graphic_auth_price_layout),
                findView(R.id.work_shop_video_price_layout),findView(R.id.pop_sure),findView(R.id.pop_cancel));

    }

    @Override
    public void onClick(View v) {
        // The number passed to showDialog is the setting type sent to the server: 1 is the free
        // message count, 2 the text-consultation price and 3 the video price.
        switch (v.getId()) {
            case R.id.work_shop_welcome_layout:
                JumpActivity.jumpWelcomeSet(this,welcomeContent);
                break;
            case R.id.work_shop_num_layout:
                showDialog("请选择免费图文消息数量", listNum, 1);
                break;
            case R.id.work_shop_graphic_auth_price_layout:
                showDialog("请选择图文咨询价格", listPic, 2);
                break;
            case R.id.work_shop_video_price_layout:
                showDialog("请选择视频问诊价格", listVideo, 3);
                break;
            case R.id.pop_sure:
                String money=editText.getText().toString();
                // An empty input keeps the popup open and editPriceIndex unchanged, so the user
                // can type an amount and confirm again.
                if (TextUtils.isEmpty(money)){
                    toast("请输入自定义金额");
                    return;
                }
                // Sends the typed amount as entered, for the setting type saved when the custom
                // option was picked, then hides the popup and resets the index to -1.
                modifySettingResult(MySP.getDentistId(this),editPriceIndex,money);
                ViewUtils.viewGone(layoutPop);
                editPriceIndex=-1;
                break;
            case R.id.pop_cancel:
                ViewUtils.viewGone(layoutPop);
                editPriceIndex=-1;
                break;
        }
    }

    private void showDialog(String title, List<String> list, final int type) {
        FunctionTools.showSingleWheel(this, title, list, new FunctionTools.WheelListener() {
            @Override
            public void wheelSureCallback(View view, String wheel) {
                // Picking the custom option sends nothing here; the saved type lets the popup's
                // confirm button send it later with the typed amount.
                if (wheel.contains("自定义")) {
                    editPriceIndex=type;
                    ViewUtils.viewVisible(layoutPop);
                    return;
                }
               // "不限" is sent as -100, "关闭" as -1 and "免费" as 0
               String content="不限".equals(wheel)?"-100":"关闭".equals(wheel)?"-1":"免费".equals(wheel)?"0":wheel;
               // For example, "50" in the video wheel sends type 3 with "50", and "不限" in the
               // count wheel sends type 1 with "-100".
               modifySettingResult(MySP.getDentistId(WorkshopActivity.this),type,content);
            }
        }).show();
    }

    //修改设置结果
    private void modifySettingResult(String dentistId, final int type, final String content) {
        // Without a stored dentist id nothing is sent and the label keeps its old value.
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        NetRequest.setWorkItem(this, dentistId,type, content, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                // The view is updated only after the server accepts the change. A price of "-1"
                // shows "关闭", "0" shows "免费" and any other gets "元" appended; a count of
                // "-100" is shown as "不限".
                String price="-1".equals(content)?"关闭":"0".equals(content)?"免费":content+"元";
                // Any type other than 2 or 3 is treated as the free message count, which shows the
                // raw content.
                if (type == 2) {
                    textPicPrice.setText(price);
                } else if (type == 3) {
                    textVidioPrice.setText(price);
                }else {
                    if ("-100".equals(content)){
                        textShopNum.setText("不限");
                    }else {
                        textShopNum.setText(content);
                    }

                }
                toast(response.getMsg());
            }

            // A failed request leaves every label unchanged and shows no message.
            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {

            }
        });
    }
    //获取工作室设置
    private void getWorkItem(String dentistId) {
        // Without a dentist id no request is made and the labels keep their layout text.
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        NetRequest.getWorkItem(this, dentistId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                // The data field is a JSON string; its values are compared as strings against the
                // same codes that showDialog sends.
                WorkItemResponse data= JSON.parseObject(response.getData(),WorkItemResponse.class);
                // An empty count shows "0条", "-100" shows "不限", and a count such as "5" shows
                // "5条".
                if (TextTools.isEmpty(data.getFreeMessageCount())){
                    setText(textShopNum,"0条");
                }else {
                    if ("-100".equals(data.getFreeMessageCount())){
                        setText(textShopNum,"不限");
                    }else {
                        setText(textShopNum,data.getFreeMessageCount()+"条");
                    }
                }
                // An empty price or "-1" shows "关闭", "0" shows "免费". Any other value is shown
                // with "元".
                if (TextTools.isEmpty(data.getTextMoney()))
                {
                    setText(textPicPrice,"关闭");
                }else {
                    if ("-1".equals(data.getTextMoney())){
                        setText(textPicPrice,"关闭");
                    }else {
                        if ("0".equals(data.getTextMoney())){
                            setText(textPicPrice,"免费");
                        }else {
                            setText(textPicPrice,data.getTextMoney()+"元");
                        }
                    }
                }
                if (TextTools.isEmpty(data.getVideoMoney()))
                {
                    setText(textVidioPrice,"关闭");
                }else {
                    if ("-1".equals(data.getVideoMoney())){
                        setText(textVidioPrice,"关闭");
                    }else {
                        if ("0".equals(data.getVideoMoney())){
                            setText(textVidioPrice,"免费");
                        }else {
                            setText(textVidioPrice,data.getVideoMoney()+"元");
                        }
                    }
                }
                // Kept so that tapping the welcome row passes the current text to the welcome
                // screen.
                welcomeContent=data.getWelcomeText();
                textWelcome.setText(welcomeContent);

            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // welcomeContent and its label take the "welcome" extra of a RESULT_OK result with
        // request code 205.
        if (resultCode==RESULT_OK&&requestCode==205){
           welcomeContent=data.getStringExtra("welcome");
           textWelcome.setText(welcomeContent);
        }
    }
}
