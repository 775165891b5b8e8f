package com.ixrerio.doctor.view.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * State shared by the refresh layouts: the listener, which pulls are on, and whether all is loaded.
 */
public abstract class AbsRefreshLayout extends LinearLayout {

    protected OnPullListener listener;
    protected boolean pullRefreshEnable = true;
    protected boolean pullLoadEnable = true;
    protected boolean loadAll;

    public AbsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnLoadingListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * Ends a refresh or load.
     */
    public abstract void onLoadFinished();

    /**
     * Ends a refresh or load and allows no more load until the next refresh.
     */
    public void onLoadAll() {
        loadAll = true;
        onLoadFinished();
    }
}
