/*
 * Starts the process-wide pieces: xUtils, the Tencent IM UIKit, JPush, and then IMService. It also
 * serves as the single Observable that passes IM events on to the screens that registered. The
 * listener set up in onCreate sends each new message to action, each conversation refresh to
 * actionList, and each loss of login to actionLogout with a code. Screens reach the shared
 * instance through getApplication() and register through getNewMsg().addObserver. The list keeps a
 * strong reference to each observer until deleteObserver removes it.
 */
package com.ixrerio.doctor;

import android.app.Application;
import android.content.Intent;

import com.ixrerio.doctor.service.IMService;
import com.ixrerio.doctor.ui.advisory.observable.Observable;
import com.ixrerio.doctor.ui.advisory.observable.Observer;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 初始化 xUtils、IM、极光推送，并把 IM 的新消息、会话变化和下线通知转给各个观察者
 */
public class MyApplication extends Application implements Observable {

    /**
     * 腾讯云 IM 的 SDKAppID
     */
    public static final int SDK_APP_ID = 1400000000;

    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    private static MyApplication application;
    private final List<Observer> observers = new ArrayList<>();
    private int initIMTag;

    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the other steps so that anything they start can already reach the
        // instance.
        application = this;
        x.Ext.init(this);
        TUIKit.init(this, SDK_APP_ID);
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                // Code "1" tells observers the account was forced offline; "2" below means the
                // user signature expired.
                notifyLogoutObserver("1");
            }

            @Override
            public void onUserSigExpired() {
                notifyLogoutObserver("2");
            }

            @Override
            public void onNewMessage(V2TIMMessage msg) {
                notifyObserver(msg);
            }

            @Override
            public void onRefreshConversation(List<V2TIMConversation> conversations) {
                notifyListObserver(conversations);
            }
        });
        JPushInterface.init(this);
        startService(new Intent(this, IMService.class));
    }

    public Observable getNewMsg() {
        return this;
    }

    /**
     * 1：IM 已登录
     */
    public void setInitIMTag(int initIMTag) {
        this.initIMTag = initIMTag;
    }

    @Override
    public void addObserver(Observer observer) {
        // Observers are matched with equals, so registering the same observer twice still delivers
        // each event once.
        if (!observers.contains(observer)) observers.add(observer);
    }

    @Override
    public void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObserver(V2TIMMessage msg) {
        // Loops over a copy so an observer may add or remove itself inside its callback without a
        // ConcurrentModificationException.
        for (Observer observer : new ArrayList<>(observers)) observer.action(msg);
    }

    @Override
    public void notifyListObserver(List<V2TIMConversation> convList) {
        for (Observer observer : new ArrayList<>(observers)) observer.actionList(convList);
    }

    @Override
    public void notifyLogoutObserver(String stateIM) {
        for (Observer observer : new ArrayList<>(observers)) observer.actionLogout(stateIM);
    }
}
