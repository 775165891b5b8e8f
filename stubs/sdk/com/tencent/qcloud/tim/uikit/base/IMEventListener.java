// Stand-in for Tencent TUIKit's IMEventListener (registered with TUIKit.addIMEventListener; main thread).
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onNewMessage(V2TIMMessage msg) {
    }

    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }
}
