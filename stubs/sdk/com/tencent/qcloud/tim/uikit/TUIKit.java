// Stand-in for Tencent TUIKit's TUIKit: init over the IM stand-in, and the IMEventListeners it feeds.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {
    private static final List<IMEventListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static boolean forwarding;

    /**
     * Takes no TUIKitConfigs, unlike TUIKit's own init, so the SDK always gets an empty
     * V2TIMSDKConfig with no SDK settings.
     */
    public static void init(Context context, int sdkAppID) {
        appContext = context.getApplicationContext();
        LISTENERS.clear();  // a new app process starts with none
        if (forwarding) return;  // the IM client lives as long as the process
        forwarding = true;
        V2TIMManager.getInstance().initSDK(context, sdkAppID, new V2TIMSDKConfig(), new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                for (IMEventListener l : LISTENERS) l.onForceOffline();
            }

            @Override
            public void onUserSigExpired() {
                for (IMEventListener l : LISTENERS) l.onUserSigExpired();
            }
        });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                for (IMEventListener l : LISTENERS) l.onNewMessage(msg);
            }
        });
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                onConversationChanged(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                for (IMEventListener l : LISTENERS) l.onRefreshConversation(conversationList);
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        LISTENERS.remove(listener);
    }
}
