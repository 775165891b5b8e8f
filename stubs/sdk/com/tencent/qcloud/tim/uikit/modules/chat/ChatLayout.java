// Stand-in for Tencent TUIKit's ChatLayout: a plain group chat over the IM stand-in (title bar,
// the group's messages, an input that sends to the group).
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.Collections;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;
    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatInfo == null || !chatInfo.getId().equals(msg.getGroupID())) return;
            messageLayout.getMessages().add(msg);
            messageLayout.refresh();
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.getId(), null);
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        messageLayout = new MessageLayout(context);
        inputLayout = new InputLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Back on the title bar leaves the screen; the input sends to the chat. */
    public void initDefault() {
        titleBar.setOnLeftClickListener(v -> ((Activity) getContext()).finish());
        inputLayout.setMessageHandler(this::sendMessage);
    }

    /** Shows the conversation's latest messages and marks it read. */
    public void setChatInfo(final ChatInfo info) {
        chatInfo = info;
        // Always loads group history and ignores ChatInfo's type, while TUIKit's ChatLayout also
        // opens C2C chats.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(info.getId(), 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                Collections.reverse(page);
                messageLayout.getMessages().addAll(0, page);
                messageLayout.refresh();
                V2TIMManager.getMessageManager().markGroupMessageAsRead(info.getId(), null);
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage("加载消息失败：" + desc);
            }
        });
    }

    public void sendMessage(final V2TIMMessage message) {
        messageLayout.getMessages().add(message);
        messageLayout.refresh();
        // Sends every message as a group message to the chat ID, whatever the ChatInfo type, with
        // no offline push info.
        V2TIMManager.getMessageManager().sendMessage(message, null, chatInfo.getId(), 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage sent) {
                messageLayout.refresh();
            }

            @Override
            public void onError(int code, String desc) {
                messageLayout.refresh();
                ToastUtil.toastLongMessage("发送失败：" + desc);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        super.onDetachedFromWindow();
    }

    public ChatInfo getChatInfo() { return chatInfo; }

    public TitleBarLayout getTitleBar() { return titleBar; }

    public MessageLayout getMessageLayout() { return messageLayout; }

    public InputLayout getInputLayout() { return inputLayout; }
}
