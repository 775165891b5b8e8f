// Stand-in for Tencent IM SDK V2TIMManager: this process's IM client of the in-memory IMCloud.
package com.tencent.imsdk.v2;

import android.content.Context;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    public static V2TIMManager getInstance() { return INSTANCE; }

    public static V2TIMMessageManager getMessageManager() { return MESSAGE_MANAGER; }

    public static V2TIMConversationManager getConversationManager() { return CONVERSATION_MANAGER; }

    /** The listener hears kicked offline / userSig expired. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (listener != null) IMCloud.get().sdkListeners.add(listener);
        // Always true, and the context, app ID and config are ignored, while the SDK's initSDK can
        // fail and return false.
        return true;
    }

    public void login(final String userID, final String userSig, final V2TIMCallback callback) {
        IMCloud.main(() -> {
            int err = IMCloud.get().login(userID, userSig);
            if (err == 0) callback.onSuccess();
            else callback.onError(err, IMCloud.desc(err));
        });
    }

    public int getLoginStatus() {
        // Never gives LOGINING, as the SDK does mid-login.
        return IMCloud.get().loginUser() != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public String getLoginUser() { return IMCloud.get().loginUser(); }

    /** One listener: a new one replaces the last. */
    public void setGroupListener(V2TIMGroupListener listener) {
        IMCloud.get().groupListener = listener;
    }
}
