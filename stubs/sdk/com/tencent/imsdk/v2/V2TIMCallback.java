// Stand-in for Tencent IM SDK V2TIMCallback (called on the main thread).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
