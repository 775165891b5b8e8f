/*
 * Renders the chat history of MsgDetailsActivity, where each LocalMsg's element type picks both
 * the row layout and the binding code. Text, image, sound and custom rows go to the singleton
 * Set*Elem helpers. Group tips, type 100 and every other type share the group layout and are
 * filled here. Each bind also gets the previous message's timestamp, so the row can decide whether
 * to show a time label.
 */
package com.ixrerio.doctor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.bean.LocalMsg;
import com.ixrerio.doctor.tools.ConversionUnits;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;
import com.ixrerio.doctor.ui.advisory.elem.SetCustomElem;
import com.ixrerio.doctor.ui.advisory.elem.SetPicElem;
import com.ixrerio.doctor.ui.advisory.elem.SetTextElem;
import com.ixrerio.doctor.ui.advisory.elem.SetVoiceElem;
import com.ixrerio.doctor.ui.advisory.holder.ViewHolderCustom;
import com.ixrerio.doctor.ui.advisory.holder.ViewHolderGroup;
import com.ixrerio.doctor.ui.advisory.holder.ViewHolderPic;
import com.ixrerio.doctor.ui.advisory.holder.ViewHolderText;
import com.ixrerio.doctor.ui.advisory.holder.ViewHolderVoice;
import com.ixrerio.doctor.ui.advisory.msg.MsgTools;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;
import java.util.List;

/**
 * 聊天详情列表，按消息的 elemType（V2TIM 元素类型，100 为群组自定义系统通知）选择行布局。
 */
public class MsgDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MsgDetailsActivity activity;
    private List<LocalMsg> listData;
    private SetTextElem.ClickAgainSendListener listener;
    /**
     * Voice bubble width bounds in pixels, 70dp to 200dp, converted once for the activity's screen
     * density and passed to SetVoiceElem on each bind.
     */
    private int voiceMinW, voiceMaxW;

    public MsgDetailsAdapter(MsgDetailsActivity activity, List<LocalMsg> listData) {
        this.activity = activity;
        this.listData = listData;
        voiceMinW = ConversionUnits.dp2px(activity, 70);
        voiceMaxW = ConversionUnits.dp2px(activity, 200);
    }

    public void setAgainSendListener(SetTextElem.ClickAgainSendListener listener) {
        this.listener = listener;
    }

    public void notify(List<LocalMsg> listData) {
        // Replaces the list reference and rebinds every row, because notifyDataSetChanged gives
        // RecyclerView no per-item change information.
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw element type, so both switches below must list the same cases;
        // if they differ, the holder casts in onBindViewHolder fail.
        return listData.get(position).getElemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return new ViewHolderText(inflater.inflate(R.layout.msg_item_text, parent, false));
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return new ViewHolderPic(inflater.inflate(R.layout.msg_item_pic, parent, false));
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return new ViewHolderVoice(inflater.inflate(R.layout.msg_item_voice, parent, false));
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                return new ViewHolderCustom(inflater.inflate(R.layout.msg_item_custom, parent, false));
            // Group tips, type 100 and every unknown type land here, which matches the
            // ViewHolderGroup casts in onBindViewHolder.
            default:
                return new ViewHolderGroup(inflater.inflate(R.layout.msg_item_group, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocalMsg localMsg = listData.get(position);
        V2TIMMessage message = localMsg.getV2TIMMessage();
        // 上一条消息的时间（秒），第一条为 -1
        long msgTime = position == 0 ? -1 : listData.get(position - 1).getV2TIMMessage().getTimestamp();
        switch (localMsg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                SetTextElem.getElemInstance().init((ViewHolderText) holder, message, message.getTextElem(), msgTime, listener);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                SetPicElem.getElemInstance().init(activity, (ViewHolderPic) holder, message, message.getImageElem(), msgTime);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                SetVoiceElem.getElemInstance().init(activity, (ViewHolderVoice) holder, message, message.getSoundElem(), voiceMinW, voiceMaxW, msgTime);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                // Custom rows also need the chat's group id, read from the activity at bind time.
                SetCustomElem.getElemInstance().init(activity, activity.getGroupId(), (ViewHolderCustom) holder, message, message.getCustomElem(), msgTime);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                ViewHolderGroup tipsHolder = (ViewHolderGroup) holder;
                tipsHolder.textTip.setText(MsgTools.setSystem(activity, message.getGroupTipsElem()));
                setTime(tipsHolder, message, msgTime);
                break;
            case 100:
                ViewHolderGroup noticeHolder = (ViewHolderGroup) holder;
                // Type 100 rows show the text stored in the message's local custom data and never
                // show a time.
                noticeHolder.textTip.setText(message.getLocalCustomData());
                noticeHolder.textTime.setVisibility(View.GONE);
                break;
            default:
                ViewHolderGroup otherHolder = (ViewHolderGroup) holder;
                // Unknown types show an empty tip and keep only the time label.
                otherHolder.textTip.setText("");
                setTime(otherHolder, message, msgTime);
                break;
        }
    }

    private void setTime(ViewHolderGroup holder, V2TIMMessage message, long msgTime) {
        // Shows the time on the first row and wherever at least 300 seconds separate this message
        // from the one above. For example, a previous time of 1000 and a current time of 1250
        // differ by 250, so the label is hidden; a current time of 1300 differs by 300, so it is
        // shown.
        if (msgTime == -1 || message.getTimestamp() - msgTime >= 300) {
            holder.textTime.setVisibility(View.VISIBLE);
            // Timestamps are in seconds, and multiplying by 1000 gives the milliseconds that Date
            // expects.
            holder.textTime.setText(DateTimeUtil.getTimeFormatText(new Date(message.getTimestamp() * 1000)));
        } else {
            // Hidden explicitly because a recycled holder keeps the visibility it had for its
            // previous row.
            holder.textTime.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which notify can set, counts as no rows.
        return listData == null ? 0 : listData.size();
    }
}
