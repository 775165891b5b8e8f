/*
 * Plain data holder that fastjson fills from a tapped notification's extras JSON in
 * PushMessageReceiver. Its chatName and chatId are only read there when type equals "chat".
 */
package com.ixrerio.doctor.ui.push;

public class JGPushBean {
    /**
     * 类型
     */
    public String type;

    /**
     * 类型type = chat 才有此属性
     */
    public String chatName;

    /**
     * 聊天窗口ID  类型type = chat 才有此属性
     */
    public String chatId;

    @Override
    public String toString() {
        return "JGPushBean{" +
                "chatId='" + chatId + "'" +
                "chatName='" + chatName + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
