// Stand-in for Tencent IM SDK V2TIMOfflinePushInfo (sendMessage's parameter; no offline push here).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
