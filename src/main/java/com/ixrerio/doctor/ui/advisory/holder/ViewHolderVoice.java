/*
 * Caches the views of a voice-message chat row. Each of the left and right sides has an avatar, a
 * clickable voice area, a duration label and an icon. A shared timestamp sits above them, and the
 * right side also has read, sending-spinner and send-failure views. The lookups happen once, in
 * the constructor.
 */
package com.ixrerio.doctor.ui.advisory.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrerio.doctor.R;

public class ViewHolderVoice extends RecyclerView.ViewHolder {

    public ImageView imageHeaderLeft,imageHeaderRight ;
    public TextView textTime;
    public RelativeLayout layoutLeft;
    /**
     * layoutRight is the whole right-side container. layoutVoiceRight and layoutVoiceLeft are the
     * inner voice areas, and their ids lack the msg_details_ prefix that the other views use.
     */
    public LinearLayout layoutRight,layoutVoiceRight,layoutVoiceLeft;
    /**
     * Labels for the clip duration on each side. MsgTools.getVoiceTime yields whole seconds capped
     * at 60.
     */
    public TextView textVoiceTimeRight,textVoiceTimeLeft;
    public ImageView imageVoiceLeft ,imageVoiceRight;

    public TextView textRead;
    public ProgressBar progressBar;
    public ImageView imageSendFails;

    /**
     * Any id missing from the inflated layout leaves its field null. Both sides are looked up from
     * the same item view.
     */
    public ViewHolderVoice(View itemView) {
        super(itemView);
        imageHeaderLeft=itemView.findViewById(R.id.msg_details_item_header_left);
        imageHeaderRight=itemView.findViewById(R.id.msg_details_item_header_right);
        textTime=itemView.findViewById(R.id.msg_details_item_time);
        layoutLeft=itemView.findViewById(R.id.msg_details_left_layout);
        layoutRight=itemView.findViewById(R.id.msg_details_right_layout);
        textVoiceTimeRight=itemView.findViewById(R.id.msg_details_item_voice_time_right);
        textVoiceTimeLeft=itemView.findViewById(R.id.msg_details_item_voice_time_left);
        layoutVoiceRight=itemView.findViewById(R.id.layout_voice_right);
        layoutVoiceLeft=itemView.findViewById(R.id.layout_voice_left);
        imageVoiceLeft =itemView.findViewById(R.id.msg_details_item_voice_left);
        imageVoiceRight=itemView.findViewById(R.id.msg_details_item_voice_right);

        textRead = itemView.findViewById(R.id.msg_details_item_read_right);

        progressBar = itemView.findViewById(R.id.message_sending_pb);
        imageSendFails = itemView.findViewById(R.id.msg_details_item_send_right);
    }
}
