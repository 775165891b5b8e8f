package com.ixrerio.doctor.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.ixrerio.doctor.base.RecyclerAdapter;

/**
 * Holder of BaseRecyclerViewAdapter; getView caches lookups as RecyclerAdapter.ViewHolder does.
 */
public class RecyclerViewHolder extends RecyclerAdapter.ViewHolder {

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
