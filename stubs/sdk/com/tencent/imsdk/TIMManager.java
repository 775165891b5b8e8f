// Stand-in for Tencent IM SDK's legacy TIMManager: the login status and the new messages of this process's IM client.
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Collections;

public class TIMManager {
    public static final int TIM_STATUS_LOGINED = 1;
    public static final int TIM_STATUS_LOGINING = 2;
    public static final int TIM_STATUS_LOGOUT = 3;
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() { return INSTANCE; }

    public int getLoginStatus() { return V2TIMManager.getInstance().getLoginStatus(); }

    /** Hears the client's new messages (as TIMMessages, which carry nothing here). */
    public void addMessageListener(final TIMMessageListener listener) {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                listener.onNewMessages(Collections.singletonList(new TIMMessage()));
            }
        });
    }
}
