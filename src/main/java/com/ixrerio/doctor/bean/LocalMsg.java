/*
 * Wraps a Tencent IM V2TIMMessage together with a message id, an element type code and a status
 * string, so app code can track a message alongside the SDK object. All four fields are plain
 * properties with no validation.
 */
package com.ixrerio.doctor.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

public class LocalMsg {
    //消息Id
    private String msgId;
    //消息类型，1文本消息2视频3语音
    private int elemType;
    private String status;
    private V2TIMMessage v2TIMMessage;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getElemType() {
        return elemType;
    }

    public void setElemType(int elemType) {
        this.elemType = elemType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    public void setV2TIMMessage(V2TIMMessage v2TIMMessage) {
        this.v2TIMMessage = v2TIMMessage;
    }
}
