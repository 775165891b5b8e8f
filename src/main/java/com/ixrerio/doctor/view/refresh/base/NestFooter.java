package com.ixrerio.doctor.view.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Footer shown below the list while it is pulled up or loading more.
 */
public class NestFooter extends TextView {

    public NestFooter(Context context) {
        this(context, null);
    }

    public NestFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("上拉加载更多");
    }

    /**
     * rate is the pull in percent of the distance that starts loading.
     */
    public void scrollRate(int rate) {
        setText(rate < 100 ? "上拉加载更多" : "松开加载更多");
    }

    public void onLoading() {
        setText("正在加载...");
    }
}
