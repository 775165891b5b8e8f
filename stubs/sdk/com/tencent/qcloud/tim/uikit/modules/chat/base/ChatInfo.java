// Stand-in for Tencent TUIKit's ChatInfo: which conversation a ChatLayout shows.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class ChatInfo {
    private String id;
    private int type;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    /** V2TIMConversation.V2TIM_C2C or V2TIM_GROUP. */
    public int getType() { return type; }

    public void setType(int type) { this.type = type; }
}
