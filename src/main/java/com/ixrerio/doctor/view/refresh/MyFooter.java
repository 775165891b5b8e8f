/*
 * Refresh footer that keeps NestFooter's behaviour but ignores scroll progress.
 */
package com.ixrerio.doctor.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrerio.doctor.view.refresh.base.NestFooter;

public class MyFooter extends NestFooter{
    public MyFooter(Context context) {
        super(context);
    }

    public MyFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Empty body: pull progress causes no visible change.
     */
    @Override
    public void scrollRate(int rate) {

    }
}
