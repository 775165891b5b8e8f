/*
 * Static helpers that set visibility, click listeners, width or height on one or many views, plus
 * aspect-ratio arithmetic for sizing images.
 */
package com.ixrerio.doctor.tools;

import android.view.View;
import android.view.ViewGroup;

/**
 * 控件显示、隐藏、尺寸的小工具
 */
public class ViewUtils {

    public static void viewVisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void viewGone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike GONE, which removes the view from layout, INVISIBLE keeps its space.
     */
    public static void viewInvisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏第一个，显示第二个
     */
    public static void swapView(View hide, View show) {
        viewGone(hide);
        viewVisible(show);
    }

    public static void setListenser(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public static void setW(View view, int width) {
        // The view must already have layout params; calling setLayoutParams again makes the new
        // size take effect in the next layout pass.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setH(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        // Throws ClassCastException when the parent's layout params do not support margins.
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    /**
     * 按原图比例，由宽度求高度
     */
    public static int getAdjustH(int oriW, int oriH, int w) {
        // Widening to long keeps w * oriH from overflowing; for example width 1080 for a 4000x3000
        // image gives 1080*3000/4000 = 810. An oriW of zero throws ArithmeticException.
        return (int) ((long) w * oriH / oriW);
    }

    /**
     * 按原图比例，由高度求宽度
     */
    public static int getAdjustW(int oriW, int oriH, int h) {
        // Same arithmetic in the other direction: height 810 for a 4000x3000 image gives
        // 810*4000/3000 = 1080; an oriH of zero throws ArithmeticException.
        return (int) ((long) h * oriW / oriH);
    }
}
