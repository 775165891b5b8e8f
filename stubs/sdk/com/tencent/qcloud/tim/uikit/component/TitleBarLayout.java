// Stand-in for Tencent TUIKit's TitleBarLayout: left icon and title, middle title, right title and icon.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final ImageView leftIcon, rightIcon;
    private final TextView leftTitle, middleTitle, rightTitle;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    /**
     * Builds the icons and titles in code, with fixed padding, text colour and size, where
     * TUIKit's TitleBarLayout inflates them from its own layout resource.
     */
    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        leftIcon = new ImageView(context);
        leftTitle = title(context);
        middleTitle = title(context);
        middleTitle.setGravity(Gravity.CENTER);
        rightTitle = title(context);
        rightIcon = new ImageView(context);
        addView(leftIcon);
        addView(leftTitle);
        addView(middleTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightTitle);
        addView(rightIcon);
    }

    private static TextView title(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xFF333333);
        view.setTextSize(17);
        return view;
    }

    public TextView getLeftTitle() { return leftTitle; }

    public TextView getMiddleTitle() { return middleTitle; }

    public TextView getRightTitle() { return rightTitle; }

    @Override
    public void setTitle(String title, POSITION position) {
        (position == POSITION.LEFT ? leftTitle : position == POSITION.RIGHT ? rightTitle : middleTitle).setText(title);
    }

    @Override
    public void setLeftIcon(int resId) { leftIcon.setImageResource(resId); }

    @Override
    public void setRightIcon(int resId) { rightIcon.setImageResource(resId); }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
        leftTitle.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
        rightTitle.setOnClickListener(listener);
    }
}
