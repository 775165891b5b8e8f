/*
 * Puts a text message's text on the sender's side. For own messages it also sets the send spinner
 * and the failure mark. Tapping the failure mark passes the row position and the message to the
 * caller's ClickAgainSendListener.
 */
package com.ixrerio.doctor.ui.advisory.elem;

import android.view.View;

import com.ixrerio.doctor.ui.advisory.holder.ViewHolderText;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;

public class SetTextElem extends BaseElem{

    public static SetTextElem getElemInstance(){
        return new SetTextElem();
    }

    public void init(ViewHolderText textHolder, V2TIMMessage message, V2TIMTextElem elem,long msgTime, ClickAgainSendListener listener){
        super.init(message,textHolder.textRead,textHolder.layoutLeft,textHolder.layoutRight,
                textHolder.imageHeaderRight,textHolder.imageHeaderLeft,message.getFaceUrl(),textHolder.textTime, msgTime);

        if(message.isSelf()){
            // The spinner hides once the send has failed or succeeded, or once the peer has read
            // the message.
            if(message.getStatus()==V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL||message.getStatus()==V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
                    ||message.isPeerRead()){
                textHolder.progressBar.setVisibility(View.GONE);
            }else {
                textHolder.progressBar.setVisibility(View.VISIBLE);
            }
            if(message.getStatus()==V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL){
                textHolder.imageSendFails.setVisibility(View.VISIBLE);
            }else {
                textHolder.imageSendFails.setVisibility(View.GONE);
            }
            textHolder.textContent.setText(elem.getText());
        }else {
            textHolder.textLeftContent.setText(elem.getText());
        }
        // The listener is attached on every bind, but the failure mark is only made visible for
        // own failed messages. A null listener makes the tap do nothing.
        textHolder.imageSendFails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at tap time, so it reflects the row's current
                    // position, not its position at bind time.
                    listener.sendAgainListener(textHolder.getLayoutPosition(), message);
                }
            }
        });
    }


    /**
     * Receives taps on the failure mark, with the holder's layout position and the message bound
     * to it.
     */
    public interface ClickAgainSendListener{
        void sendAgainListener(int pos, V2TIMMessage message);
    }
}
