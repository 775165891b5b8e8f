/*
 * ListView-based scroll wheel that snaps to whole rows and reports the item in its middle row to
 * an OnItemChangeListener. In linear mode the list holds the items padded with blank rows. In
 * circle mode it holds a fixed window of rows whose texts are computed from the offset
 * currentItem, and the scroll listener shifts that offset and re-centers the list so scrolling
 * seems endless. initLv runs from the constructor and ends in update(), so the listener fires once
 * before the constructor returns. Subclasses supply the Context used to inflate rows.
 */
package com.ixrerio.doctor.view.wheel.wheeldialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.tools.pic.ItemBean;

import java.util.List;

public abstract class CityWheelView {

    public abstract Context getContext();

    private final OnItemChangeListener listener;
    private final int itemHeight;
    private final List<ItemBean> items;
    private final int showItemNum;
    private final boolean isCircle;

    private final ListView lv;
    private final View wheelTopShadowView;
    private final View wheelBottomShadowView;
    private ItemAdapter adapter;
    private int currentItem = 0;
    private int currentIndex = 0;
    private final RelativeLayout wheelRl;

    public CityWheelView(View v, boolean isCircle, int showItemNum, int itemHeight, List<ItemBean> items, OnItemChangeListener listener) {

        this.wheelRl = v.findViewById(R.id.wheelRl);
        this.lv = v.findViewById(R.id.wheelLv);
        this.wheelTopShadowView = v.findViewById(R.id.wheelTopShadowView);
        this.wheelBottomShadowView = v.findViewById(R.id.wheelBottomShadowView);

        this.showItemNum = showItemNum;
        this.itemHeight = itemHeight;
        this.items = items;
        this.isCircle = isCircle;
        this.listener = listener;
        initLv();
    }

    private void setViewHeight(View v, int h) {
        ViewUtils.setH(v, h);
    }

    private void initLv() {

        // Example: showItemNum 5 and itemHeight 40 make the wheel 200 tall, with 80-tall shadows
        // above and below that leave the 40-tall middle row uncovered.
        setViewHeight(wheelRl,showItemNum * itemHeight);
        setViewHeight(wheelTopShadowView,(showItemNum-1)/2 * itemHeight);
        setViewHeight(wheelBottomShadowView,(showItemNum-1)/2 * itemHeight);

        adapter = new ItemAdapter();
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE) {
                    View v = lv.getChildAt(0);
                    int index = lv.getFirstVisiblePosition();
                    // Snap: if more than half of the top row has scrolled off, the next row
                    // becomes the top one, and setSelection then aligns it to the top edge.
                    if (v.getTop() < -v.getHeight() / 2) {
                        index++;
                    }

                    lv.setSelection(index);

                    if (isCircle) {
                        // The middle row sits (showItemNum - 1) / 2 rows below the top and shows
                        // currentItem when the top row is at that same offset, so the shift from
                        // there is added to currentItem. Java's % can be negative, hence the
                        // correction. With 5 rows, a top row of 3 gives currentItem + 1.
                        index = (index - (showItemNum - 1) / 2 + currentItem) % items.size();

                        currentIndex = index < 0 ? index + items.size() : index;
                    } else {
                        // The adapter puts 3 blank rows before the items, so with showItemNum 7
                        // the top position equals the index of the item in the middle row.
                        currentIndex = index;
                    }

                    listener.onItemChange(currentIndex, items.get(currentIndex));
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (isCircle) {
                    if (firstVisibleItem == 0) {//第一个可见
                        // With showItemNum 5, a top row of 0 puts item currentItem - 2 in the
                        // middle, so moving the base back by 2 and re-centering in update() keeps
                        // the same item shown.
                        currentItem -= 2;

                        if (currentItem < 0) {
                            currentItem += items.size();
                        }
                        currentIndex = currentItem;

                        update();
                    } else if (firstVisibleItem >= showItemNum - 2) {
                        // Near the end of the window, the base moves forward by the number of rows
                        // scrolled past the centered top row and wraps by one subtraction of the
                        // item count. For example, a top row of 3 with showItemNum 5 adds 1.
                        currentItem = currentItem + (firstVisibleItem - (showItemNum - 1) / 2);

                        if (currentItem >= items.size()) {
                            currentItem = currentItem - items.size();
                        }

                        currentIndex = currentItem;

                        update();
                    }
                }

            }
        });

        currentItem = 0;
        currentIndex = 0;

        update();
    }

    private void update() {
        adapter.notifyDataSetChanged();

        if (isCircle) {
            lv.setSelection((showItemNum - 1) / 2);
        } else {
            lv.setSelection(currentItem);
        }

        // Every call reports the current item, including the call from initLv during construction.
        listener.onItemChange(this.currentIndex, items.get(this.currentIndex));

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrent(int currentIndex) {
        // Only the upper bound is clamped: 12 with 10 items becomes 9.
        currentIndex = currentIndex >= items.size() ? items.size() - 1 : currentIndex;

        this.currentIndex = currentIndex;
        this.currentItem = currentIndex;
        update();
    }

    public ItemBean getCurrentItem() {
        return items.get(currentIndex);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Circle mode always has 2 × showItemNum - 1 rows, while linear mode has the items
            // plus showItemNum - 1 blank padding rows.
            int num = isCircle ? showItemNum * 2 : items.size() + showItemNum;
            return num - 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("static-access")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.wheel_view_item, null, false);

            LinearLayout ll = v.findViewById(R.id.itemLl);
            ViewGroup.LayoutParams params = ll.getLayoutParams();
            params.height = itemHeight;
            ll.setLayoutParams(params);
            TextView tv = v.findViewById(R.id.itemTv);

            if (isCircle) {

                int index = position - showItemNum + 1;
                // Row showItemNum - 1 maps to currentItem and the rows around it map to its
                // neighbours, wrapping through the list in both directions.
                index = (index + currentItem) % items.size();

                index = index < 0 ? index + items.size() : index;

                tv.setText(items.get(index).title);
            } else {
                int index = position - 3;
                if (index < items.size()) {
                    if (index >= 0) {
                        tv.setText(items.get(index).title);
                    } else {
                        tv.setText("");
                    }
                } else {
                    tv.setText("");
                }
            }


            return v;
        }
    }

    public interface OnItemChangeListener {
        public void onItemChange(int currentIndex, ItemBean item);
    }
}
