package com.ixrerio.doctor.ui.advisory.observable;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Subject side: holds the observers and passes IM events to each one.
 */
public interface Observable {
    //添加监听器
    void addObserver(Observer observer);
    //删除监听器
    void deleteObserver(Observer observer);
    //通知新消息方法
    void notifyObserver(V2TIMMessage msg);

    void notifyListObserver(List<V2TIMConversation> convList);

    /**
     * Sends the IM state ("1" forced offline, "2" sig expired) to observers on logout.
     */
    void notifyLogoutObserver(String stateIM);


}
