/*
 * Supplies the chat input's extra-actions panel: it inflates the msg_more_fragment layout and
 * forwards taps on its six entry views to the owning ChatDetailsActivity by view id.
 */
package com.ixrerio.doctor.ui.advisory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.ViewUtils;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;

public class MoreFragment extends BaseInputFragment {
    private ChatDetailsActivity activity;

    /**
     * Must be called before any entry is tapped, because the click listener calls this activity
     * directly.
     */
    public void setActivity(ChatDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_more_fragment, container, false);
        dealView(view);
        return view;
    }

    protected void dealView(View view) {
        // One shared listener serves all six views, so clickMoteItem tells them apart only by
        // v.getId().
        ViewUtils.setListenser(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       activity.clickMoteItem(v.getId());
                                   }
                               }, view.findViewById(R.id.msg_more_question_layout), view.findViewById(R.id.msg_more_pic_layout), view.findViewById(R.id.msg_more_camera_layout),
                view.findViewById(R.id.msg_more_video_layout), view.findViewById(R.id.msg_more_give_layout), view.findViewById(R.id.msg_more_finish_layout));
    }

}
