/*
 * Base for RecyclerView lists whose rows all use one layout. It inflates layoutRes for every
 * holder and gives each row's model and position to the subclass through onBindData.
 */
package com.ixrerio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One-layout RecyclerView adapter that also passes the row position to onBindData.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context context;
    private final List<T> data;
    private final int layoutRes;

    public BaseRecyclerViewAdapter(Context context, List<T> data, int layoutRes) {
        this.context = context;
        // Only the reference is kept, so callers change rows by mutating this same list and then
        // calling a notify method.
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        onBindData(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView instead of throwing.
        return data == null ? 0 : data.size();
    }

    protected abstract void onBindData(RecyclerViewHolder holder, T model, int position);
}
