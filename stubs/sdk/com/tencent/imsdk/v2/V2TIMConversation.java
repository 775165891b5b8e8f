// Stand-in for Tencent IM SDK V2TIMConversation: a snapshot of a group conversation in IMCloud.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;
    private final String groupID, showName;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(String groupID, String showName, int unreadCount, V2TIMMessage lastMessage) {
        this.groupID = groupID;
        this.showName = showName;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public String getConversationID() { return "group_" + groupID; }

    public int getType() { return V2TIM_GROUP; }

    public String getGroupID() { return groupID; }

    public String getShowName() { return showName; }

    /** The group's face: this cloud keeps none. */
    public String getFaceUrl() { return null; }

    public int getUnreadCount() { return unreadCount; }

    public V2TIMMessage getLastMessage() { return lastMessage; }
}
