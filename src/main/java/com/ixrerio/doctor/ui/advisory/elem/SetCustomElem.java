/*
 * Renders a custom-data chat message as a card. An element with no payload gets the placeholder
 * layout. Otherwise the bytes are parsed as JSON into a CustomMsgResponse, and its type picks the
 * card text. Own messages also show a send spinner and a failure mark. Tapping either card opens
 * the questionnaire web page when the type is "inquiry". For any other type it asks for camera,
 * storage and microphone permissions and then opens the video screen for the group.
 */
package com.ixrerio.doctor.ui.advisory.elem;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.bean.CustomMsgResponse;
import com.ixrerio.doctor.net.NetworkInit;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;
import com.ixrerio.doctor.ui.advisory.holder.ViewHolderCustom;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SetCustomElem extends BaseElem{

    /**
     * Each call builds a new object; the class keeps no fields of its own.
     */
    public static SetCustomElem getElemInstance(){
        return new SetCustomElem();
    }

    public void init(Activity activity, String groupId, ViewHolderCustom customHolder, V2TIMMessage message, V2TIMCustomElem element, long msgtime){
        super.init(message,customHolder.textRead,customHolder.layoutLeft,customHolder.layoutRight,
                customHolder.imageHeaderRight,customHolder.imageHeaderLeft,message.getFaceUrl(),
                customHolder.textTime, msgtime);
        // An empty payload has nothing to parse, so both content layouts are hidden. The
        // placeholder layout on the sender's side is shown instead, with a radius-10 avatar.
        if(element.getData().length==0){
            ViewUtils.viewGone(customHolder.layoutLeft,customHolder.layoutRight);
            if(message.isSelf()){
                ViewUtils.swapView(customHolder.layoutNoLeft,customHolder.layoutNoRight);
                ImageLoadUtils.getInstance().loadRoundPic(customHolder.imageHeaderNoRight,message.getFaceUrl(),10);
            }else {
                ViewUtils.swapView(customHolder.layoutNoRight,customHolder.layoutNoLeft);
                ImageLoadUtils.getInstance().loadRoundPic(customHolder.imageHeaderNoLeft,message.getFaceUrl(),10);
            }
        }else {
            ViewUtils.viewGone(customHolder.layoutNoLeft,customHolder.layoutNoRight);

            // new String(byte[]) decodes with the platform default charset.
            String json = new String(element.getData());

            /**
             * 将自定义的json字段转成对象
             */
            CustomMsgResponse customBean = JSON.parseObject(json,CustomMsgResponse.class);
            Log.e("msg====","自定义消息字符转化成对象: "+JSON.toJSONString(customBean));

            // When parsing yields null, nothing below runs, so this call sets no card text and no
            // click listeners.
            if(customBean!=null){
                if(message.isSelf()){
                    // The spinner hides once the send has failed or succeeded, or once the peer
                    // has read the message. Any other status shows it.
                    if(message.getStatus()==V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL||message.getStatus()==V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
                            ||message.isPeerRead()){
                        customHolder.progressBar.setVisibility(View.GONE);
                    }else {
                        customHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                    if(message.getStatus()==V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL){
                        customHolder.imageSendFails.setVisibility(View.VISIBLE);
                    }else {
                        customHolder.imageSendFails.setVisibility(View.GONE);
                    }
                    ViewUtils.swapView(customHolder.layoutLeft,customHolder.layoutRight);
                    // For own messages the title and body are fixed strings chosen only by type;
                    // the payload's title and content are not used on this side.
                    if("inquiry".equals(customBean.getType())){
                        customHolder.textRightContent.setText("为了便于鉴别，请您尽快填写这份 问诊单。");
                        customHolder.textTitleRight.setText("问诊单");
                    }else {
                        customHolder.textRightContent.setText("\n已创建远程视频通道，本次视频\n问诊结束前，您和患者可随之进\n入视频间\n");
                        customHolder.textTitleRight.setText("视频问诊");
                    }
                }else {
                    ViewUtils.swapView(customHolder.layoutRight,customHolder.layoutLeft);

                    // Each content line gets a trailing newline, so ["a","b"] becomes "a\nb\n".
                    String remarks = "";
                    for (String content : customBean.getContent()) {
                        remarks= remarks+content+"\n";
                    }
                    if("inquiry".equals(customBean.getType())){
                        customHolder.textLeftContent.setText(remarks);
                        customHolder.textTitleLeft.setText(customBean.getTitle());
                    }else {
                        customHolder.textLeftContent.setText(remarks);
                        customHolder.textTitleLeft.setText(customBean.getTitle());
                    }
                }
                // Both layouts get the same behaviour, because which one is visible depends on the
                // sender. The handler reads the customBean parsed in this bind.
                customHolder.layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("inquiry".equals(customBean.getType())){
                            // The page address is the web base from NetworkInit with the stored
                            // login's token appended as the doctorId query parameter.
                            JumpActivity.jumpQuestion(activity, NetworkInit.WEB_NAME_TEST+"/checklist?doctorId="+MySP.getLogin(activity).getToken());
                        }else {
                            // This cast requires the activity passed to init to be a
                            // MsgDetailsActivity; any other Activity throws ClassCastException at
                            // tap time.
                            intoVideo((MsgDetailsActivity) activity,groupId);
                        }
                    }
                });
                customHolder.layoutRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("inquiry".equals(customBean.getType())){
                            JumpActivity.jumpQuestion(activity,NetworkInit.WEB_NAME_TEST+"/checklist?doctorId="+MySP.getLogin(activity).getToken());
                        }else {
                            intoVideo((MsgDetailsActivity) activity,groupId);
                        }
                    }
                });
            }
        }
    }

    //申请权限调用相机
    public void intoVideo(MsgDetailsActivity activity,String groupId){
        // Camera, storage write and audio recording are requested together. onGranted opens the
        // video screen, and onDenied shows the camera_tips string. start() launches the request
        // once both callbacks are attached.
        AndPermission.with(activity).permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO").onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // An empty or null groupId skips the jump. Otherwise the id must be numeric,
                // because Integer.parseInt throws NumberFormatException on anything else.
                if(!TextUtils.isEmpty(groupId)){
                    JumpActivity.jumpVideo(activity,Integer.parseInt(groupId),activity.getPatientId());
                }
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                TextTools.toast(activity,activity.getString(R.string.camera_tips));
            }
        }).start();
    }
}
