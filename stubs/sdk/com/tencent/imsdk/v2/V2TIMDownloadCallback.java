// Stand-in for Tencent IM SDK V2TIMDownloadCallback (called on the main thread).
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback extends V2TIMCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);
}
