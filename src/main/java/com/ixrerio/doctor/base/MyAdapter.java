/*
 * ListView adapter over a list of T. getView gets a ViewHolder for the row, reusing the one tagged
 * on convertView, then hands it to the abstract bindView with that row's item. The holder caches
 * looked-up child views by id. The list methods change the data and then call
 * notifyDataSetChanged.
 */
package com.ixrerio.doctor.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAdapter<T> extends BaseAdapter {

    /**
     * Stored in its row view's tag and reused for every row that view later shows.
     */
    public static class ViewHolder {
        private Context context;
        private View item;
        private SparseArray<View> mViews;
        private int position;

        /**
         * Private, so holders are created only through bind.
         */
        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            mViews = new SparseArray<>();
            this.context = context;
            View view = LayoutInflater.from(context)
                    .inflate(layoutId, parent, false);
            // The tag is how bind gets the holder back from a recycled convertView.
            view.setTag(this);
            item = view;
        }

        public static ViewHolder bind(Context context, View convertView, ViewGroup parent, int layoutId,
                                      int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutId);
            } else {
                // convertView must be a row from this adapter, tagged with a ViewHolder; any other
                // tag throws ClassCastException.
                holder = (ViewHolder) convertView.getTag();
                holder.item = convertView;
            }
            // Updated on every bind, because the same holder moves between rows.
            holder.position = position;
            return holder;
        }

        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            // Looks up each id once and caches it. An id the row lacks stores null, which reads as
            // absent, so it is searched again on each call.
            if (view == null) {
                view = item.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        public View getItemView() {
            return item;
        }

        public int getItemPosition() {
            return position;
        }


        public ViewHolder setText(int viewId, CharSequence text) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public ViewHolder setImageResource(int viewId, int resId) {//对应设置背景的方法
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            } else {
                // Views that are not ImageViews get the resource as their background instead.
                view.setBackgroundResource(resId);
            }
            return this;
        }

        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }

        public ViewHolder setVisibility(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
            return this;
        }

        public ViewHolder setTag(int viewId, Object tag) {
            getView(viewId).setTag(tag);
            return this;
        }
    }

    /**
     * Null after the no-argument constructor; getCount then reports 0 until setList or add
     * supplies a list.
     */
    private List<T> mData;
    private int mLayoutRes;

    public MyAdapter() {
    }

    public MyAdapter(List<T> data, int layoutRes) {
        // Keeps the caller's list itself, so changes made through it show after
        // notifyDataSetChanged.
        mData = data;
        mLayoutRes = layoutRes;
    }

    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    public T getItem(int position) {
        // No bounds check; an out-of-range position throws as the list does.
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.bind(parent.getContext(), convertView, parent, mLayoutRes, position);
        bindView(holder, getItem(position));
        return holder.getItemView();
    }


    public List<T> getList() {
        return mData;
    }

    public void setList(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addListData(List<T> data) {
        // Appends to the current list, which must already be set; unlike add, it does not create
        // one.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void add(T item) {
        if (mData == null) {
            // Creates an ArrayList on first use, so add works after the no-argument constructor.
            mData = new ArrayList<>();
        }
        mData.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void change(int position, T item) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.set(position, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (mData != null) {
            mData.remove(item);
        }
        notifyDataSetChanged();
    }

    /**
     * With T as Integer, passing an int calls this overload and removes by index, while a boxed
     * Integer calls remove(T) and removes by value.
     */
    public void remove(int position) {
        if (mData != null) {
            mData.remove(position);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mData != null) {
            // Empties the existing list object rather than replacing it, so a caller holding it
            // sees it emptied.
            mData.clear();
        }
        notifyDataSetChanged();
    }
}
