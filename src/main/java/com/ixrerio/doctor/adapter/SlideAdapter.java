/*
 * Binds each String row of the slide_item layout and sends clicks on its delete view and its
 * content area to one shared listener, along with the row position. Each view gets its click
 * handler only once; the position is written into the view's tag on every bind, so a recycled view
 * reports the row it currently shows.
 */
package com.ixrerio.doctor.adapter;

import android.content.Context;
import android.view.View;

import com.ixrerio.doctor.R;

import java.util.List;

public class SlideAdapter extends BaseRecyclerViewAdapter<String> {
    /**
     * Read when a click happens, not when a row is bound, so it can be set or replaced after rows
     * exist. While it is null, clicks do nothing.
     */
    private SlideAdapter.OnClickLister listener;

    public SlideAdapter(Context context, List<String> data) {
        super(context, data, R.layout.slide_item);
    }

    @Override
    protected void onBindData(RecyclerViewHolder viewHolder, String model, int position) {
        View mTextDelete = viewHolder.getView(R.id.tv_delete);
        // The handler below is attached only once per view, so it reads the position from the tag.
        // For example, a view first bound at 0 and later rebound at 5 reports 5.
        mTextDelete.setTag(position);
        // A recycled view already has its handler, so it is not given a new one on each bind.
        if (!mTextDelete.hasOnClickListeners()) {
            mTextDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeleteClick(view, (int) (view.getTag()));
                    }
                }
            });
        }

        View mViewContent = viewHolder.getView(R.id.slide_item_layout);
        // Same tag-then-attach-once pattern as the delete view, but routed to onItemClick.
        mViewContent.setTag(position);
        if (!mViewContent.hasOnClickListeners()) {
            mViewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, (int) (view.getTag()));
                    }
                }
            });
        }
    }

    /**
     * Both callbacks get the clicked view and the position stored in its tag at the most recent
     * bind.
     */
    public interface OnClickLister {
        void onDeleteClick(View v, int position);

        void onItemClick(View v, int position);
    }

    public void setOnClickListener(OnClickLister listener) {
        this.listener = listener;
    }
}
