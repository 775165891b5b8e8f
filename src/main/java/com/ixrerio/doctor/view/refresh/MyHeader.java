/*
 * Refresh header that adds nothing to NestHeader; its constructors only forward, allowing creation
 * in code or XML.
 */
package com.ixrerio.doctor.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrerio.doctor.view.refresh.normalstyle.NestHeader;

public class MyHeader extends NestHeader {


    public MyHeader(Context context) {
        super(context);
    }

    public MyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
