package com.ixrerio.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

/**
 * Flow layout: children go left to right, 8 px apart after the left padding, and wrap to a new row
 * when a child would end past the right padding.
 */
public class AutoNextLineLinearlayout extends LinearLayout {

    private class Position {
        int left, top, right, bottom;
    }

    /**
     * Filled in onMeasure and read in onLayout, keyed by child view; a child with no entry is only
     * logged, not laid out.
     */
    Hashtable<View, Position> map = new Hashtable<View, Position>();
    int mLeft, mTop, mRight, mBottom;

    public AutoNextLineLinearlayout(Context context, int i, int i1) {
        super(context);
    }

    public AutoNextLineLinearlayout(Context context) {
        super(context);
    }

    public AutoNextLineLinearlayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int rowTop = 0;
        mLeft = 0;
        mRight = 0;
        mBottom = 0;
        // The first row starts 5 px down, and every child is then shifted 3 px further.
        mTop = 5;
        int row = 0;
        final int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            final View child = getChildAt(i);
            // UNSPECIFIED specs let each child take its natural size, so its LayoutParams are not
            // consulted.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int height = child.getMeasuredHeight();
            Position pos = new Position();
            mLeft = getPosition(i - row, i); // 位置的关键，解释见后文
            mRight = mLeft + child.getMeasuredWidth();
            // E.g. width 300, no padding and child widths 120, 120, 100 place the first two at 0-120
            // and 128-248; the third would end at 356, so it starts a new row at the left padding.
            if (mRight > widthSize - getPaddingRight()) {
                // 换行
                row = i;
                mLeft = getPaddingLeft();
                mRight = mLeft + child.getMeasuredWidth();
                // The new row's top is the previous row's top plus this child's height plus 5.
                mTop = rowTop + height + 5;
            }
            mBottom = mTop + child.getMeasuredHeight();
            rowTop = mTop;
            pos.left = mLeft;
            pos.top = mTop + 3; // 3是边距
            pos.right = mRight;
            pos.bottom = mBottom;
            map.put(child, pos); // map的使用与layout的使用是相对应的
        }
        // The height is the bottom of the last child, or 0 when there are no children.
        setMeasuredDimension(widthSize, mBottom); // 此处对容器真正的高度进行设置
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            Position pos = map.get(child);
            if (pos != null) {
                child.layout(pos.left, pos.top, pos.right, pos.bottom + 30);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    /**
     * 递推计算元素的起始x坐标：左内边距加上本行前面各元素的宽度，每个元素之后间隔8
     *
     * @param left 本行前面元素的个数
     * @param pos  元素的位置
     */
    public int getPosition(int left, int pos) {
        // E.g. left padding 10 with widths 40 and 60 before it in the row gives 10 + 40 + 8 + 60 +
        // 8 = 126.
        if (left <= 0)
            return this.getPaddingLeft();
        return getPosition(left - 1, pos - 1)
                + getChildAt(pos - 1).getMeasuredWidth() + 8;
    }

}
