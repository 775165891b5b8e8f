/*
 * Caches the child views of one custom-message chat row, so the adapter can bind them without
 * repeated lookups. The row has a left and a right side, each with avatar, title, content and
 * details text. It also has a second pair of left/right containers with their own avatars. Only
 * the right side has read, sending-spinner and send-failure views. All of these are looked up
 * once, from one item view.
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

public class ViewHolderCustom extends RecyclerView.ViewHolder {
    public TextView textTime;
    public RelativeLayout layoutLeft;
    public LinearLayout layoutRight;
    public ImageView imageHeaderLeft, imageHeaderRight;
    public TextView textTitleLeft, textIntoDetailsLeft, textLeftContent;
    public TextView textTitleRight, textIntoDetailsRight, textRightContent;

    /**
     * A second container pair, separate from layoutLeft/layoutRight, with its own avatar views.
     * Its ids end in _no.
     */
    public RelativeLayout layoutNoLeft;
    public LinearLayout layoutNoRight;
    public ImageView imageHeaderNoLeft, imageHeaderNoRight;

    /**
     * These status views sit beside the right side only, and use the same ids as in the text,
     * picture and voice holders.
     */
    public TextView textRead;
    public ProgressBar progressBar;
    public ImageView imageSendFails;

    /**
     * findViewById returns null for any id the inflated layout lacks. Each field is therefore null
     * unless the item layout given here defines that id.
     */
    public ViewHolderCustom(View itemView) {
        super(itemView);
        imageHeaderLeft = itemView.findViewById(R.id.msg_details_item_header_left);
        imageHeaderRight = itemView.findViewById(R.id.msg_details_item_header_right);

        textTime = itemView.findViewById(R.id.msg_details_item_time);

        layoutLeft = itemView.findViewById(R.id.msg_details_left_layout);
        layoutRight = itemView.findViewById(R.id.msg_details_right_layout);

        // The right content view uses the question_content id, which has no side suffix. The left
        // content view uses the patient_info content id, so the two sides read differently named
        // views.
        textRightContent = itemView.findViewById(R.id.msg_details_item_question_content);
        textLeftContent = itemView.findViewById(R.id.msg_details_item_patient_info_content_left);
        textTitleLeft = itemView.findViewById(R.id.msg_details_item_question_title_left);
        textTitleRight = itemView.findViewById(R.id.msg_details_item_question_title_right);

        layoutNoLeft = itemView.findViewById(R.id.msg_details_left_layout_no);
        imageHeaderNoLeft = itemView.findViewById(R.id.msg_details_item_header_left_no);

        layoutNoRight = itemView.findViewById(R.id.msg_details_right_layout_no);
        imageHeaderNoRight = itemView.findViewById(R.id.msg_details_item_header_right_no);

        textRead = itemView.findViewById(R.id.msg_details_item_read_right);

        textIntoDetailsLeft = itemView.findViewById(R.id.msg_details_item_question_details_left);
        textIntoDetailsRight = itemView.findViewById(R.id.msg_details_item_question_details_right);

        progressBar = itemView.findViewById(R.id.message_sending_pb);
        imageSendFails = itemView.findViewById(R.id.msg_details_item_send_right);
    }
}
