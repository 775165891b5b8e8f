// Stand-in for Tencent IM SDK V2TIMAdvancedMsgListener (called on the main thread).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
