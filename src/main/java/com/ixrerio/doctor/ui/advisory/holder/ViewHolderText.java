/*
 * Caches the views of a text-message chat row: a left and a right side, each with an avatar and a
 * content text view. It also holds a shared timestamp and, on the right only, the read,
 * sending-spinner and send-failure views. Each view is looked up once when the holder is built.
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

public class ViewHolderText extends RecyclerView.ViewHolder {


    public TextView textTime;

    public ImageView imageHeaderLeft, imageHeaderRight;
    /**
     * textLeftContent belongs to the left side. textContent belongs to the right side, even though
     * its name has no side.
     */
    public TextView textLeftContent, textContent;
    public RelativeLayout layoutLeft;
    public LinearLayout layoutRight;

    public TextView textRead;
    public ProgressBar progressBar;
    public ImageView imageSendFails;

    public ViewHolderText(View itemView) {
        super(itemView);

        imageHeaderRight = itemView.findViewById(R.id.msg_details_item_header_right);
        textContent = itemView.findViewById(R.id.msg_details_item_content_right);

        imageHeaderLeft = itemView.findViewById(R.id.msg_details_item_header_left);
        textLeftContent = itemView.findViewById(R.id.msg_details_item_content_left);

        textTime = itemView.findViewById(R.id.msg_details_item_time);
        layoutLeft = itemView.findViewById(R.id.msg_details_left_layout);
        // This right container id is msg_details_layout_right, not msg_details_right_layout as in
        // the picture, voice and custom holders. The text item layout must use this spelling or
        // layoutRight is null.
        layoutRight = itemView.findViewById(R.id.msg_details_layout_right);

        textRead = itemView.findViewById(R.id.msg_details_item_read_right);

        progressBar = itemView.findViewById(R.id.message_sending_pb);
        imageSendFails = itemView.findViewById(R.id.msg_details_item_send_right);

    }
}
