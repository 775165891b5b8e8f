/*
 * Feeds a ListView with rows built from a list of ItemBean, showing each item's title in a text
 * view inflated from the dialog_item layout. The list arrives later through notifyAdapter, which
 * swaps the reference and redraws, so until then the count is zero. Rows are recycled through a
 * holder stored in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.ixrerio.doctor.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.Tools;
import com.ixrerio.doctor.tools.pic.ItemBean;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
    private Activity activity;
    private List<ItemBean> mArrayList;

    public ItemAdapter(Activity activity) {
        this.activity = activity;
    }

    public void notifyAdapter(List<ItemBean> mArrayList) {
        this.mArrayList = mArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mArrayList ? 0 : mArrayList.size();
    }

    @Override
    public ItemBean getItem(int position) {
        // Assumes notifyAdapter has already supplied a non-null list and that position is within
        // its size.
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ViewHandler listItemView = null;
        if (convertView == null) {
            // 获取条目布局文件的视图
            convertView = LayoutInflater.from(activity).inflate(R.layout.dialog_item, null);
            // 获取控件对象
            listItemView = new ViewHandler();
            listItemView.textName = convertView.findViewById(R.id.item_name);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            // A recycled row already carries the holder set when it was inflated.
            listItemView = (ViewHandler) convertView.getTag();
        }

        // 设置数据
        Tools.setText(listItemView.textName, mArrayList.get(position).title);
        return convertView;
    }

    private class ViewHandler {
        private TextView textName;
    }

}
