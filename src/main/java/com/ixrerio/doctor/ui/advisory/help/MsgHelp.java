/*
 * Connects the chat screen to the Tencent IM SDK message manager. v2timmessage2local wraps an SDK
 * message into a LocalMsg record carrying a caller-chosen status. sendMsg sends a message and
 * reports the result through SendListenser, handing back the list position the caller passed in so
 * that row can be updated.
 */
package com.ixrerio.doctor.ui.advisory.help;

import android.util.Log;

import com.ixrerio.doctor.bean.LocalMsg;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

public class MsgHelp {


    /**
     * Copies the SDK message id and element type next to the message itself, so list code can read
     * them without going back to the SDK object. The status is stored exactly as given and is not
     * checked.
     */
    public static LocalMsg v2timmessage2local(V2TIMMessage v2tim, String status) {
        LocalMsg msg = new LocalMsg();
        msg.setMsgId(v2tim.getMsgID());
        msg.setV2TIMMessage(v2tim);
        msg.setElemType(v2tim.getElemType());
        msg.setStatus(status);
        return msg;
    }


    /**
     * Passes no receiver and passes id in the group-id slot, with priority 0, online-only off and
     * no push info. Callbacks arrive asynchronously, and position is returned unchanged, so it
     * refers to the row as it was at send time. A null listener means the outcome is only logged.
     */
    public static void sendMsg(int position, V2TIMMessage v2TIMMessage, String id, SendListenser listenser) {
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, id, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage s) {

                Log.e("msg====", "text->发送成功");

                if (listenser != null) listenser.sendSuccess(position, s);

            }


            @Override
            public void onError(int code, String desc) {
                Log.e("msg====", "text->发送失败");
                // Returns the message that was sent rather than one from the SDK, so the caller
                // can resend it.
                if (listenser != null) listenser.sendError(code, desc, position, v2TIMMessage);

            }
        });

    }


    public interface SendListenser {
        void sendSuccess(int position, V2TIMMessage s);

        void sendError(int code, String desc, int position, V2TIMMessage v2TIMMessage);
    }

}
