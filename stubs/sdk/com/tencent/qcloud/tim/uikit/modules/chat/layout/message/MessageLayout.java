// Stand-in for Tencent TUIKit's MessageLayout: the chat's messages as rows (time, avatar, sender, bubble).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageLayout extends ListView {
    private final List<V2TIMMessage> messages = new ArrayList<>();
    private int avatarRes, chatFontSize = 15, nameFontSize = 12, nameColor = 0xFF999999;
    private int timeFontSize = 12, timeColor = 0xFF999999, tipsFontSize = 13, tipsColor = 0xFF999999;
    private int[] avatarSize = {40, 40};
    private Drawable leftBubble, rightBubble;
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() { return messages.size(); }

        public Object getItem(int position) { return messages.get(position); }

        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a fresh row is built on every call, unlike TUIKit, whose
            // message list is a RecyclerView that reuses its row views.
            return row(position);
        }
    };

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
        setAdapter(adapter);
    }

    public List<V2TIMMessage> getMessages() { return messages; }

    /** Shows the list again, e.g. after a message's status changed. */
    public void refresh() { adapter.notifyDataSetChanged(); }

    private View row(int position) {
        Context c = getContext();
        V2TIMMessage m = messages.get(position);
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(10), dp(5), dp(10), dp(5));
        if (position == 0 || m.getTimestamp() - messages.get(position - 1).getTimestamp() >= 300) {
            row.addView(text(DateTimeUtil.getTimeFormatText(new Date(m.getTimestamp() * 1000)), timeFontSize, timeColor, Gravity.CENTER));
        }
        if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            // Every group-tips message shows this same fixed label, whereas TUIKit shows the tip's
            // own text, such as who joined or left the group.
            row.addView(text("[系统消息]", tipsFontSize, tipsColor, Gravity.CENTER));
            return row;
        }
        boolean self = m.isSelf();
        int side = self ? Gravity.END : Gravity.START;
        LinearLayout line = new LinearLayout(c);
        line.setGravity(side);
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(side);
        column.setPadding(dp(6), 0, dp(6), 0);
        column.addView(text(m.getSender() == null ? "" : m.getSender(), nameFontSize, nameColor, side));
        TextView content = text(content(m), chatFontSize, 0xFF333333, side);
        Drawable bubble = self ? rightBubble : leftBubble;
        if (bubble != null) {
            content.setBackground(bubble.getConstantState() != null ? bubble.getConstantState().newDrawable() : bubble);
        }
        content.setPadding(dp(10), dp(8), dp(10), dp(8));
        column.addView(content);
        if (self && m.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
            String state = m.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? "发送失败" : "发送中";
            column.addView(text(state, timeFontSize, timeColor, side));
        }
        ImageView avatar = new ImageView(c);
        if (avatarRes != 0) avatar.setImageResource(avatarRes);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(avatarSize[0]), dp(avatarSize[1]));
        if (self) {
            line.addView(column);
            line.addView(avatar, avatarParams);
        } else {
            line.addView(avatar, avatarParams);
            line.addView(column);
        }
        row.addView(line);
        return row;
    }

    private static String content(V2TIMMessage m) {
        switch (m.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT: return m.getTextElem().getText();
            // An image message shows only a text tag, and a sound message its duration in text;
            // TUIKit draws the picture and a playable voice bubble instead.
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: return "[语音] " + m.getSoundElem().getDuration() + "″";
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: return new String(m.getCustomElem().getData(), StandardCharsets.UTF_8);
            default: return "";
        }
    }

    private TextView text(String s, int sp, int color, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(gravity);
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setAvatar(int resId) { avatarRes = resId; }

    /** Avatars are shown square: there is no rounding here. */
    public void setAvatarRadius(int radius) {
    }

    /** {width, height} in dp. */
    public void setAvatarSize(int[] size) { avatarSize = size; }

    public void setLeftBubble(Drawable bubble) { leftBubble = bubble; }

    public void setRightBubble(Drawable bubble) { rightBubble = bubble; }

    public void setChatContextFontSize(int size) { chatFontSize = size; }

    public void setNameFontSize(int size) { nameFontSize = size; }

    public void setNameFontColor(int color) { nameColor = color; }

    public void setChatTimeFontSize(int size) { timeFontSize = size; }

    public void setChatTimeFontColor(int color) { timeColor = color; }

    public void setTipsMessageFontSize(int size) { tipsFontSize = size; }

    public void setTipsMessageFontColor(int color) { tipsColor = color; }
}
