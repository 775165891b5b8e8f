// Stand-in for Tencent IM SDK V2TIMMessage: a message of the in-memory IMCloud.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    String msgID, sender, groupID, localCustomData;
    long timestamp, seq;
    int elemType, status;
    boolean local;  // created by this client
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMGroupTipsElem groupTipsElem;

    public V2TIMMessage() {
    }

    V2TIMMessage(int elemType) {
        this.elemType = elemType;
        this.msgID = IMCloud.get().nextMsgID();
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public String getMsgID() { return msgID; }

    public String getSender() { return sender; }

    public String getGroupID() { return groupID; }

    /** Seconds. */
    public long getTimestamp() { return timestamp; }

    public int getElemType() { return elemType; }

    public int getStatus() { return status; }

    public boolean isSelf() {
        return sender == null ? local : sender.equals(IMCloud.get().loginUser());
    }

    /** Group messages carry no peer read receipt. */
    public boolean isPeerRead() { return false; }

    /** The sender's avatar: this cloud keeps no user profiles. */
    public String getFaceUrl() { return null; }

    public V2TIMTextElem getTextElem() { return textElem; }

    public V2TIMCustomElem getCustomElem() { return customElem; }

    public V2TIMImageElem getImageElem() { return imageElem; }

    public V2TIMSoundElem getSoundElem() { return soundElem; }

    public V2TIMGroupTipsElem getGroupTipsElem() { return groupTipsElem; }

    public String getLocalCustomData() { return localCustomData; }

    public void setLocalCustomData(String localCustomData) { this.localCustomData = localCustomData; }
}
