/*
 * Wraps one scrolling child between a header and a footer, both kept at height 0 until pulled.
 * onFinishInflate sorts the inflated children into header, footer and content.
 * onInterceptTouchEvent takes over a vertical drag only when the content is already at its top
 * (pull down) or at its end (pull up). onTouchEvent sizes the header or footer by the drag, and a
 * release past triggerHeight sets busy and calls the listener. While busy, no further pull starts
 * until onLoadFinished or onLoadAll shrinks both back.
 */
package com.ixrerio.doctor.view.refresh.normalstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.view.refresh.base.AbsRefreshLayout;
import com.ixrerio.doctor.view.refresh.base.NestFooter;

/**
 * Wraps one scrolling child (a list). Pulling it down past its top opens the header and asks for a
 * refresh; pulling it up past its end opens the footer and asks for more. A NestHeader or NestFooter
 * child in the layout replaces the default one.
 */
public class NestRefreshLayout extends AbsRefreshLayout {

    private NestHeader header;
    private NestFooter footer;
    private View content;
    private final int touchSlop;
    /**
     * Pull distance in pixels that starts a refresh or load: 50dp, for example 150 px at density
     * 3.
     */
    private final int triggerHeight;
    private float downY;
    /**
     * Set from the start of a refresh or load until onLoadFinished; while it is set, drags are not
     * intercepted and every touch is swallowed.
     */
    private boolean busy;

    public NestRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NestHeader) {
                header = (NestHeader) child;
            } else if (child instanceof NestFooter) {
                footer = (NestFooter) child;
            } else {
                // Any child that is neither a header nor a footer becomes the content, so with
                // several such children only the last one is kept.
                content = child;
            }
        }
        // All children are removed and re-added so the order is always header, content, footer,
        // whatever order the XML used.
        removeAllViews();
        if (header == null) {
            header = new NestHeader(getContext());
        }
        if (footer == null) {
            footer = new NestFooter(getContext());
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        if (content != null) {
            // Weight 1 gives the content all the free height; the header and footer start at
            // height 0 and change size only through ViewUtils.setH.
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // A down event is never intercepted, so the child still receives taps and normal
            // scrolls; downY is the starting point for every later pull.
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || busy || content == null) {
            return false;
        }
        float dy = ev.getY() - downY;
        // A drag is taken only past the touch slop, only in a direction that is enabled, and only
        // where the content can scroll no further: down at its top, or up at its end while loadAll
        // is false.
        return dy > touchSlop && pullRefreshEnable && !content.canScrollVertically(-1)
                || dy < -touchSlop && pullLoadEnable && !loadAll && !content.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy) {
            return true;
        }
        // The header or footer grows by half the finger's travel; for example a 240 px drag down
        // gives a pull of 120, which is 80 percent of a 150 px trigger.
        int pull = (int) (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pull > 0 && pullRefreshEnable) {
                    ViewUtils.setH(header, pull);
                    header.scrollRate(pull * 100 / triggerHeight);
                } else if (pull < 0 && pullLoadEnable && !loadAll) {
                    ViewUtils.setH(footer, -pull);
                    footer.scrollRate(-pull * 100 / triggerHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull >= triggerHeight && pullRefreshEnable) {
                    busy = true;
                    // A refresh clears loadAll, so loading more is allowed again once the first
                    // page has been reloaded.
                    loadAll = false;
                    ViewUtils.setH(header, triggerHeight);
                    header.onRefreshing();
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (-pull >= triggerHeight && pullLoadEnable && !loadAll) {
                    busy = true;
                    ViewUtils.setH(footer, triggerHeight);
                    footer.onLoading();
                    if (listener != null) {
                        listener.onLoading(this);
                    }
                } else {
                    // A release short of the trigger, or in a disabled direction, collapses the
                    // header and footer through onLoadFinished.
                    onLoadFinished();
                }
                break;
        }
        return true;
    }

    @Override
    public void onLoadFinished() {
        busy = false;
        ViewUtils.setH(header, 0);
        ViewUtils.setH(footer, 0);
        // Resetting the rates to 0 puts the header and footer texts back to their pull prompts for
        // the next drag.
        header.scrollRate(0);
        footer.scrollRate(0);
    }
}
