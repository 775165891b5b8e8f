/*
 * Builds the action grid of the chat's extra panel. getArrayList holds each action as a row of
 * icon, label and view id. initMoreLl fills every child row of a container with four inflated
 * cells. Cells that match an action get its icon, label, id and the shared click listener.
 * Leftover cells are made invisible, which keeps the spacing even.
 */
package com.ixrerio.doctor.ui.advisory.msg;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.bean.ChatResonse;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;

public class MoreUtils {

    /**
     * Each entry is {drawable id, label, view id}. initMoreLl casts slots 0 and 2 to int, so a new
     * entry must keep this order and these types. An entry's position in the array decides its
     * place in the grid.
     */
    public static Object[][] getArrayList() {
        Object[][] list = {
                {R.mipmap.msg_details_question, "问诊单", R.id.msg_layout_question},
                {R.mipmap.msg_details_pic, "图片", R.id.msg_layout_pic},
                {R.mipmap.msg_details_camera, "拍摄", R.id.msg_layout_camera},
                {R.mipmap.msg_details_vidio, "视频", R.id.msg_layout_video},
                {R.mipmap.msg_details_close, "结束", R.id.msg_layout_finish},
                {R.mipmap.msg_details_give, "送消息", R.id.msg_layout_give},
        };
        return list;
    }

    /**
     * Every direct child of layoutMain must be a LinearLayout or the cast fails. Each row is
     * cleared first, so calling this again rebuilds the grid instead of adding more cells.
     */
    public static void initMoreLl(Activity activity, ChatResonse conmsg, LinearLayout layoutMain, View.OnClickListener onClickListener) {

        Object[][] array = getArrayList();
        for (int i = 0; i < layoutMain.getChildCount(); i++) {
            LinearLayout layoutSP = (LinearLayout) layoutMain.getChildAt(i);
            layoutSP.removeAllViews();
            for (int j = 0; j < 4; j++) {
                View view = activity.getLayoutInflater().inflate(R.layout.msg_more_item, null, false);
                layoutSP.addView(view);
                // The view was inflated without a parent, so addView gives it LinearLayout params,
                // which makes this cast valid. Weight 1 splits the row equally among the four
                // cells.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.weight = 1;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);

                // Cells are numbered row by row. With six actions and two child rows, row 0 takes
                // indexes 0–3 and row 1 takes 4 and 5, leaving cells 6 and 7 invisible. With only
                // one child row, just the first four actions appear.
                int index = i * 4 + j;
                if (index < array.length) {
                    Object[] objects = array[index];
                    ImageView image = view.findViewById(R.id.msg_details_more_item_image);
                    TextView title = view.findViewById(R.id.msg_details_more_item_title);
                    image.setBackgroundResource((int) objects[0]);
                    TextTools.setText(title, objects[1]);
                    // The shared listener can only tell actions apart by this id, so each view id
                    // in the table must be distinct.
                    view.setId((int) objects[2]);
                    view.setOnClickListener(onClickListener);

                } else ViewUtils.viewInvisible(view);
            }
        }
    }

}
