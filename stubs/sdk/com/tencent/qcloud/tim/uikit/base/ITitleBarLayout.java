// Stand-in for Tencent TUIKit's ITitleBarLayout.
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {LEFT, MIDDLE, RIGHT}

    void setTitle(String title, POSITION position);

    void setLeftIcon(int resId);

    void setRightIcon(int resId);
}
