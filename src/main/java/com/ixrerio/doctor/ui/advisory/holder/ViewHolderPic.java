/*
 * Caches the views of an image-message chat row. There is a left and a right side, each with an
 * avatar and a picture view, plus a shared timestamp. The right side also has read,
 * sending-spinner and send-failure views. Every view is looked up once when the holder is built.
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

public class ViewHolderPic extends RecyclerView.ViewHolder {


    public TextView textTime;
    public ImageView imageHeaderLeft, imageHeaderRight;
    public RelativeLayout layoutLeft;
    public LinearLayout layoutRight;
    /**
     * The right picture reads msg_details_item_pic, which has no side suffix. The left picture
     * reads msg_details_item_pic_left.
     */
    public ImageView imagePicRight, imagePicLeft;

    public TextView textRead;
    public ProgressBar progressBar;
    public ImageView imageSendFails;

    /**
     * Uses the same time, avatar, side-container and status ids as the voice and custom holders,
     * so the item layouts must keep those ids consistent or the fields come back null.
     */
    public ViewHolderPic(View itemView) {
        super(itemView);
        imageHeaderLeft = itemView.findViewById(R.id.msg_details_item_header_left);
        imageHeaderRight = itemView.findViewById(R.id.msg_details_item_header_right);
        imagePicRight = itemView.findViewById(R.id.msg_details_item_pic);
        imagePicLeft = itemView.findViewById(R.id.msg_details_item_pic_left);
        textTime = itemView.findViewById(R.id.msg_details_item_time);
        layoutLeft = itemView.findViewById(R.id.msg_details_left_layout);
        layoutRight = itemView.findViewById(R.id.msg_details_right_layout);

        textRead = itemView.findViewById(R.id.msg_details_item_read_right);

        progressBar = itemView.findViewById(R.id.message_sending_pb);
        imageSendFails = itemView.findViewById(R.id.msg_details_item_send_right);

    }
}
