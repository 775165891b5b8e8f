/*
 * Runs a bottom wheel panel inside a RelativeLayout: a dim overlay fades in while the panel slides
 * up, and both reverse on hide. showWheelView calls the subclass hook init only on the first show,
 * guarded by isInit. It then shows the layout and makes a tap on the overlay call hiddenWheelView.
 * hiddenWheelView hides the layout only once the fade-out ends. Subclasses build their pickers
 * from the inner MyWheelView.
 */
package com.ixrerio.doctor.view.wheel.wheeldialog;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.ConversionUnits;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.tools.pic.ItemBean;

import java.util.List;

public class Wheel {
    private final RelativeLayout wheelRl;
    protected boolean isInit;
    private final View blackShadowView;
    private final View wheelViewLl;
    protected final int itemHeight;
    protected final int showItemNum = 7;
    private final int totalWheelViewHeight;

    public Wheel(RelativeLayout wheelRl) {
        this.wheelRl = wheelRl;
        this.itemHeight = ConversionUnits.dp2px(MyApplication.getApplication(), 32f);
        // The slide distance is seven rows of 32dp each, for example 7 × 32 = 224px at density
        // 1.0.
        this.totalWheelViewHeight = this.itemHeight * this.showItemNum;
        this.blackShadowView = this.wheelRl.findViewById(R.id.blackShadowView);
        this.wheelViewLl = this.wheelRl.findViewById(R.id.wheelViewLl);
    }

    public void showWheelView() {
        if (!this.isInit) {
            this.isInit = true;
            init();
        }
        this.wheelRl.setVisibility(View.VISIBLE);

        // The tag records that the click listener is already attached, so showing the panel again
        // does not register it a second time.
        if (this.blackShadowView.getTag() == null) {
            this.blackShadowView.setTag(true);
            this.blackShadowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hiddenWheelView();
                }
            });
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(300);
        this.blackShadowView.startAnimation(alphaAnimation);

        // The panel starts one full slide distance below its place and moves up into view over 300
        // ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, this.totalWheelViewHeight, 0);
        translateAnimation.setDuration(300);
        this.wheelViewLl.startAnimation(translateAnimation);
    }

    public void hiddenWheelView() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, this.totalWheelViewHeight);
        translateAnimation.setDuration(300);
        this.wheelViewLl.startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(300);
        this.blackShadowView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout goes GONE only after the fade finishes, so both exit animations play
                // out before the panel disappears.
                wheelRl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * This hook is empty here. showWheelView calls it on the first show, and again after
     * setInit(false).
     */
    protected void init() {
    }

    public boolean isShow() {
        return ViewUtils.isVisible(wheelRl);
    }

    protected class MyWheelView extends CityWheelView {

        public MyWheelView(View view, boolean isCircle, int showItemNum, int itemHeight, List<ItemBean> items,
                           OnItemChangeListener onWheelViewListener) {
            super(view, isCircle, showItemNum, itemHeight, items, onWheelViewListener);

        }

        /**
         * This override returns the application context instead of one taken from the given view.
         */
        @Override
        public Context getContext() {
            return MyApplication.getApplication();
        }


    }
}
