/*
 * Draws the theme's list divider after each visible child of a RecyclerView and reserves matching
 * space for it. For a vertical list the divider goes below each item, for a horizontal one to its
 * right. Vertical dividers can start a fixed number of pixels in from the left.
 */
package com.ixrerio.doctor.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * Single-entry attribute set for reading android.R.attr.listDivider from the context's theme,
     * so index 0 of the TypedArray refers to it.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable mDivider;

    private int mOrientation;
    private int marginLeft = 0;

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context, int orientation, int marginLeft) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        this.marginLeft = marginLeft;
        // The TypedArray is recycled once the drawable has been read from it.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Only the two LinearLayoutManager constants are accepted. Any other value throws
     * IllegalArgumentException, which also makes the constructor throw.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }


    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts at the child's bottom minus its bottom margin. With left padding
            // 16, marginLeft 20 and a 2-pixel drawable, a child ending at y 100 with no margin
            // gets bounds from x 36 to the padded right edge and from y 100 to 102.
            final int top = child.getBottom() - params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left + marginLeft, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Horizontal dividers start at the child's right edge minus its right margin, span the
            // padded height and ignore marginLeft.
            final int left = child.getRight() - params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // The offset equals the drawable's intrinsic size, so items are spaced apart by
            // exactly the area onDraw paints into.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
