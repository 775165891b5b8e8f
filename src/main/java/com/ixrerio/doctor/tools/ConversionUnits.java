/*
 * Converts between dp, px and sp using the screen's display metrics, adding 0.5 before truncation
 * so results round to nearest.
 */
package com.ixrerio.doctor.tools;

import android.content.Context;

/**
 * 单位换算
 */
public class ConversionUnits {

    public static int dp2px(Context context, float dpValue) {
        // For example 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
