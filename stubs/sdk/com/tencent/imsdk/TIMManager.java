// Stand-in for Tencent IM SDK's legacy TIMManager: the login status of this process's IM client.
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMManager;

public class TIMManager {
    public static final int TIM_STATUS_LOGINED = 1;
    public static final int TIM_STATUS_LOGINING = 2;
    public static final int TIM_STATUS_LOGOUT = 3;
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() { return INSTANCE; }

    public int getLoginStatus() { return V2TIMManager.getInstance().getLoginStatus(); }
}
