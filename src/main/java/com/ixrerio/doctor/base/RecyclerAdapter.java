/*
 * A generic RecyclerView adapter that inflates one layout resource for every row and hands each
 * row's binding to subclasses through bindView, along with the item at that position. notify swaps
 * the backing list and redraws everything. ViewHolder caches findViewById results by id, so
 * subclasses can call getView many times while binding a row without searching the view tree
 * again.
 */
package com.ixrerio.doctor.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private List<T> listData;
    private int layoutRes;
    private Context context;
    /**
     * Leaves context, listData and layoutRes unset, so getItemCount reports 0 until notify
     * supplies a list.
     */
    public RecyclerAdapter(){}
    public RecyclerAdapter(Context context, List<T> listData, int layoutRes) {
        this.listData=listData;
        this.layoutRes = layoutRes;
        this.context=context;
    }
    /**
     * Stores the caller's list reference rather than a copy, then redraws every row with
     * notifyDataSetChanged. Passing null empties the adapter, because getItemCount treats null as
     * 0.
     */
    public void notify(List<T> listData){
        this.listData=listData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter.ViewHolder holder, int position) {
        bindView(holder, listData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, so onBindViewHolder never indexes into a null list.
        return listData == null ? 0 : listData.size();
    }

    /**
     * 绑定数据
     */
    public abstract void bindView(ViewHolder holder, T item);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Keyed by view id, and filled lazily by getView.
         */
        private SparseArray<View> mViews;
        private TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mViews = new SparseArray<View>();
        }

        /**
         * 获取view控件，并缓存查找结果
         *
         * @param viewId view的Id
         * @param <T>    view转型的类型
         * @return 返回转型后的view
         */
        public <T extends View> T getView(int viewId) {
            // SparseArray.get returns null both for a missing key and for a stored null, so an id
            // absent from the row is searched for again on every call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the caller assigns the result.
            return (T) view;
        }
    }
}
