// Stand-in for Tencent IM SDK V2TIMSDKConfig (initSDK's parameter; nothing to configure here).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
