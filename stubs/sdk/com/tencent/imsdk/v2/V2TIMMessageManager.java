// Stand-in for Tencent IM SDK V2TIMMessageManager: messages of the in-memory IMCloud.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMCloud.get().msgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMCloud.get().msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = created(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        m.textElem = new V2TIMTextElem(text);
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = created(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        m.imageElem = new V2TIMImageElem(imagePath);
        return m;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage m = created(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        m.soundElem = new V2TIMSoundElem(soundPath, duration);
        m.soundElem.dataSize = (int) new File(soundPath).length();
        return m;
    }

    private static V2TIMMessage created(int elemType) {
        V2TIMMessage m = new V2TIMMessage(elemType);
        m.local = true;
        return m;
    }

    /** Group messages only (receiver is not used); the message is sending until the callback. */
    public String sendMessage(final V2TIMMessage message, String receiver, final String groupID, int priority,
                              final boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        // Priority and offlinePushInfo go unused here, and callback.onProgress is never called,
        // while the SDK reports upload progress for image and sound messages.
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        IMCloud.main(() -> {
            int err = IMCloud.get().deliver(message, groupID, onlineUserOnly);
            if (callback == null) return;
            if (err == 0) callback.onSuccess(message);
            else callback.onError(err, IMCloud.desc(err));
        });
        return message.getMsgID();
    }

    /** Newest first, only messages older than lastMsg (null: from the newest). */
    public void getGroupHistoryMessageList(final String groupID, final int count, final V2TIMMessage lastMsg,
                                           final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMCloud.main(() -> {
            List<V2TIMMessage> page = new ArrayList<>();
            int err = IMCloud.get().history(groupID, count, lastMsg, page);
            if (err == 0) callback.onSuccess(page);
            else callback.onError(err, IMCloud.desc(err));
        });
    }

    public void markGroupMessageAsRead(final String groupID, final V2TIMCallback callback) {
        IMCloud.main(() -> {
            int err = IMCloud.get().markRead(groupID);
            if (callback == null) return;
            if (err == 0) callback.onSuccess();
            else callback.onError(err, IMCloud.desc(err));
        });
    }
}
