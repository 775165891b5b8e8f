/*
 * Holds a chat message's type code and the URL of its voice clip, exposed through plain getters
 * and setters.
 */
package com.ixrerio.doctor.bean;

public class ChatResonse {
    //1文本消息2视频3语音
    private int chatType;
    private String msgVoiceurl;

    public String getMsgVoiceurl() {
        return msgVoiceurl;
    }

    public void setMsgVoiceurl(String msgVoiceurl) {
        this.msgVoiceurl = msgVoiceurl;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
