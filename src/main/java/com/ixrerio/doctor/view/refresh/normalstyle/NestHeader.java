package com.ixrerio.doctor.view.refresh.normalstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Header shown above the list while it is pulled down or refreshing.
 */
public class NestHeader extends TextView {

    public NestHeader(Context context) {
        this(context, null);
    }

    public NestHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }

    /**
     * rate is the pull in percent of the distance that starts a refresh.
     */
    public void scrollRate(int rate) {
        setText(rate < 100 ? "下拉刷新" : "松开刷新");
    }

    public void onRefreshing() {
        setText("正在刷新...");
    }
}
