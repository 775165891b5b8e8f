// Stand-in for Tencent IM SDK V2TIMSDKListener (called on the main thread).
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
