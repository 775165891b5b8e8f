/*
 * Receives JPush SDK callbacks and logs each event, but only a tapped notification leads to
 * navigation. On a tap, the notification's extras string is parsed as JSON into JGPushBean. Type
 * "chat" opens MsgDetailsActivity with the chat id and name, while empty extras or any other type
 * open LogoActivity. Both routes put the notification title and content into the intent under the
 * SDK's extra keys and start the activity with new-task and clear-top flags. Multi-action button
 * clicks are only logged according to their action extra.
 */
package com.ixrerio.doctor.ui.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.ui.LogoActivity;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    /**
     * 接收自定义消息
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] "+ customMessage);
    }

    /**
     * 接收通知点击
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] "+ notificationMessage);
        try {
            String  nExtras = notificationMessage.notificationExtras;        //极光推送后台传递的消息数据
            Log.e(TAG, "==="+nExtras);
            // Null or empty extras skip parsing, so a plain notification still opens the app's
            // first screen.
            if (TextUtils.isEmpty(nExtras)) {
                intoLogo(context, notificationMessage);
                return;
            }
            // Malformed JSON throws here and lands in the catch below, so in that case nothing
            // opens.
            JGPushBean jgPushBean = JSON.parseObject(nExtras, JGPushBean.class);
            Log.e(TAG, "==="+jgPushBean);
            // Using "chat".equals keeps a missing type from throwing. For example,
            // {"type":"chat","chatId":"12","chatName":"A"} opens the chat window with group_id
            // "12" and title "A".
            if (jgPushBean != null && "chat".equals(jgPushBean.type)) {
                //type = chat
                intoChatDetails(context, notificationMessage, jgPushBean.chatId, jgPushBean.chatName);
            }else {
                //type = 其他
                intoLogo(context, notificationMessage);
            }
        } catch (Throwable e) {
            // Catching Throwable covers both parse failures and startActivity failures; either way
            // the tap is only logged and no screen opens.
            Log.e(TAG, "[onNotifyMessageOpened] " + e);
        }
    }

    /**
     * type = chat 才有此接口
     * 进入聊天窗口
     */
    private void intoChatDetails(Context context, NotificationMessage notificationMessage, String extra_id, String extra_name) {
        // The chat id and name travel under the keys group_id and title, which the chat screen
        // must read by these same names. Either may be null if the JSON lacked it.
        Intent detailIntent = new Intent(context, MsgDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notificationMessage.notificationTitle);
        bundle.putString("cn.jpush.android.ALERT", notificationMessage.notificationContent);
        bundle.putString("group_id", extra_id);/* 群ID*/
        bundle.putString("title",extra_name);/* 群名称*/
        detailIntent.putExtras(bundle);
        // NEW_TASK is required because the receiver's Context is not an Activity. CLEAR_TOP
        // removes activities that sit above an existing instance of the target in its task.
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detailIntent);
    }

    /**
     * 进入应用的首页
     */
    private void intoLogo(Context context, NotificationMessage notificationMessage) {
        // Same intent setup as the chat route, but carries only the notification title and
        // content.
        Intent detailIntent = new Intent(context, LogoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notificationMessage.notificationTitle);
        bundle.putString("cn.jpush.android.ALERT", notificationMessage.notificationContent);
        detailIntent.putExtras(bundle);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detailIntent);
    }

    /**
     * 点击通知栏多个按钮方式的响应
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the tapped button's action string from the SDK's action extra key.
        String nAction = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        // A button without an action extra is logged and ignored.
        if (null == nAction) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nAction.equals("my_extra1")) {
            // Each of the three recognised values only writes a log, and any other value falls to
            // the last branch, so no button starts an activity.
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nAction.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nAction.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    /**
     * 极光消息到达事件
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] "+ notificationMessage);
    }

    /**
     * 消息被清除事件
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] "+ notificationMessage);
    }

    /**
     * 注册极光推送通道事件
     */
    @Override
    public void onRegister(Context context, String s) {
        // The registration string is only logged; it is not stored anywhere in this class.
        Log.e(TAG, "[onRegister] "+ s);
    }

    /**
     * 连接状态变化监听事件回调
     */
    @Override
    public void onConnected(Context context, boolean b) {
        // The connection flag is only logged; nothing here reacts to the push connection dropping.
        Log.e(TAG, "[onConnected] "+ b);
    }

    /**
     * 注册极光推送别名和标签回调
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] "+ cmdMessage);
    }

    /**
     * APP通知权限状态检测结果回调
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Unlike the other callbacks, this one calls the base implementation first, then logs the
        // permission flag and its source.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }
}
