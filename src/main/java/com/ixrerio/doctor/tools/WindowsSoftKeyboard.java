/*
 * Watches a root view's global layout events and, when the visible window height changes, sets the
 * root's height to that visible height while the keyboard looks open, or back to match-parent
 * otherwise.
 */
package com.ixrerio.doctor.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏页面中软键盘弹出时，把根布局的高度缩到可见区域，使输入框不被键盘挡住
 */
public class WindowsSoftKeyboard {
    private final View root;
    private int usableHeightPrevious;

    public static void assistActivity(View root) {
        // The instance is kept alive only by the listener it registers on the view tree, which is
        // never removed.
        new WindowsSoftKeyboard(root);
    }

    private WindowsSoftKeyboard(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        // Comparing with the last height stops requestLayout from causing endless resizes, since
        // each layout pass fires this listener again.
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = root.getRootView().getHeight();
            // For example a full height of 2000 and a visible 1200 differ by 800, more than 500,
            // so the root shrinks to 1200; a gap of 100 keeps MATCH_PARENT.
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // 可见区域比整个窗口小四分之一以上时认为键盘已弹出
            params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            root.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
