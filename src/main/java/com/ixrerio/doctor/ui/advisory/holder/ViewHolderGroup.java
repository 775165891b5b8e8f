/*
 * Holds the views of a system-tip row in the chat list: the tip text and its timestamp, looked up
 * once when the row is created.
 */
package com.ixrerio.doctor.ui.advisory.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrerio.doctor.R;

public class ViewHolderGroup extends RecyclerView.ViewHolder {

    public TextView textTip;
    public TextView textTime;

    public ViewHolderGroup(View itemView) {
        super(itemView);
        textTip = itemView.findViewById(R.id.msg_details_system_content);
        textTime = itemView.findViewById(R.id.msg_details_item_time);
    }
}
