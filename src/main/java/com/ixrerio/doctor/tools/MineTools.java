/*
 * Builds tag views for a doctor's specialties and joins their names into one comma-separated
 * string. showGoodAt draws read-only tags colored by position. initGoodAt draws one group's tags,
 * and a tap toggles a check flag in the shared list of groups. It counts checks across all groups
 * to cap them at 10 and reports the new total to a SubTagListener. A tap does not restyle its tag,
 * so the new state shows only once the tags are rebuilt.
 */
package com.ixrerio.doctor.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.bean.GoodAtResponse;
import com.ixrerio.doctor.bean.SelectGoodBean;

import java.util.List;

public class MineTools {

    public static void showGoodAt(Activity activity, View frame, List<SelectGoodBean> goods) {
        // Null or empty input returns before removeAllViews, so tags from an earlier call stay on
        // screen.
        if (CollectionUtils.size(goods) == 0) {
            return;
        }
        // The frame must be a LinearLayout, or this cast throws.
        LinearLayout layout = (LinearLayout) frame;
        layout.removeAllViews();
        int size = goods.size();
        for (int i = 0; i < size; i++) {
            SelectGoodBean bean = goods.get(i);
            View view = LayoutInflater.from(activity).inflate(R.layout.label_item_tag, null);
            TextView child = view.findViewById(R.id.label_item_tag_title);
            child.setText(bean.name);
            // Six styles chosen by position: indexes 0 to 3 pair with 6 to 9, so 0 and 6 use style
            // 1 and 7 uses style 2; index 4 uses style 5, and index 5 plus every index from 10 on
            // fall to style 6.
            if (i == 0 || i == 6) {
                child.setBackgroundResource(R.drawable.good_bg1);
                child.setTextColor(activity.getResources().getColor(R.color.good_text1));
            } else if (i == 1 || i == 7) {
                child.setBackgroundResource(R.drawable.good_bg2);
                child.setTextColor(activity.getResources().getColor(R.color.good_text2));
            } else if (i == 2 || i == 8) {
                child.setBackgroundResource(R.drawable.good_bg3);
                child.setTextColor(activity.getResources().getColor(R.color.good_text3));
            } else if (i == 3 || i == 9) {
                child.setBackgroundResource(R.drawable.good_bg4);
                child.setTextColor(activity.getResources().getColor(R.color.good_text4));
            } else if (i == 4) {
                child.setBackgroundResource(R.drawable.good_bg5);
                child.setTextColor(activity.getResources().getColor(R.color.good_text5));
            } else {
                child.setBackgroundResource(R.drawable.good_bg6);
                child.setTextColor(activity.getResources().getColor(R.color.good_text6));
            }
            layout.addView(view);
        }
    }

    /**
     * For names a and b the loop builds "a,b," and the trailing comma is cut, giving "a,b"; null
     * or empty input gives "".
     */
    public static String joinGoodAt(List<SelectGoodBean> goods) {
        if (CollectionUtils.size(goods) == 0) {
            return "";
        }
        String lab = "";
        for (SelectGoodBean bean : goods) {
            lab += bean.name + ",";
        }
        if (!TextUtils.isEmpty(lab)) {
            lab = lab.substring(0, lab.length() - 1);
        }
        return lab;
    }

    /**
     * Receives the whole group list and the checked count after each tap.
     */
    public interface SubTagListener {
        void clickSubListener(List<GoodAtResponse> datas, int count);
    }

    /**
     * Rebuilds the tags for the group at position. Tapping a tag toggles its check flag directly
     * in the shared list groups.
     */
    public static void initGoodAt(final Activity context, final View frame, final int position, final List<GoodAtResponse> groups, final SubTagListener listener) {
        // Only the group at position is drawn, but a tap counts and changes checks across the list
        // shared by all groups.
        final List<GoodAtResponse.GoodAtSubBean> datas = groups.get(position).getList();
        LinearLayout layout = (LinearLayout) frame;
        layout.removeAllViews();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            final GoodAtResponse.GoodAtSubBean bean = datas.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.label_item_tag, null);
            TextView child = view.findViewById(R.id.label_item_tag_title);
            if (bean.isCheck()) {
                child.setBackgroundResource(R.drawable.blue_ffadcdf6_line);
                child.setTextColor(context.getResources().getColor(R.color.good_at_text_blue));
            } else {
                child.setBackgroundResource(R.drawable.round_gray_line);
                child.setTextColor(context.getResources().getColor(R.color.good_at_text_gray));
            }

            // The index is stored on the view so the click handler knows which item of this group
            // was tapped.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked total is recounted over every group on each tap rather than kept
                    // in a field, so it stays correct after other groups change.
                    int count = 0;
                    for (GoodAtResponse goodBean : groups) {
                        List<GoodAtResponse.GoodAtSubBean> subBeans = goodBean.getList();
                        for (GoodAtResponse.GoodAtSubBean sub : subBeans) {
                            if (sub.isCheck()) {
                                count++;
                            }
                        }
                    }
                    int subPo = (int) v.getTag();

                    if (!bean.isCheck()) {
                        // At 10 checks a new check is refused with a toast and nothing changes,
                        // yet the listener is still called with the unchanged count; unchecking is
                        // always allowed.
                        if (count >= 10) {
                            TextTools.toast(context, "最多可以选择10个擅长");
                        } else {
                            // Writes to the same element as bean through the shared list; the
                            // tag's colors are not updated here.
                            groups.get(position).getList().get(subPo).setCheck(true);
                            count++;
                        }
                    } else {
                        groups.get(position).getList().get(subPo).setCheck(false);
                        count--;
                    }
                    if (listener != null) {
                        listener.clickSubListener(groups, count);
                    }
                }
            });

            child.setText(bean.getName());
            layout.addView(view);
        }
    }
}
