/*
 * Callbacks an observer implements to receive a new IM message, a conversation list, or a logout
 * state.
 */
package com.ixrerio.doctor.ui.advisory.observable;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface Observer {
    //当接口发生改变时，观察者执行的动作
    void action(V2TIMMessage dealTimMessage);

    void actionList(List<V2TIMConversation> convList);

    void actionLogout(String stateIM);
}
