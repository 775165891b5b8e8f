// Stand-in for Tencent IM SDK V2TIMGroupListener (called on the main thread).
package com.tencent.imsdk.v2;

public abstract class V2TIMGroupListener {
    public void onReceiveRESTCustomData(String groupID, byte[] customData) {
    }
}
