/*
 * Base for platform fragments. onCreateView inflates the layout named by getLayoutResId without
 * attaching it, looks up a loadingView inside it, then passes the view to the dealView hook.
 * loadingShow and loadingHidden fade that view in or out over 500 ms. Both check its current
 * visibility first, so repeated calls do nothing, and both do nothing when the layout has no
 * loadingView. The remaining helpers hand off to ViewUtils and TextTools.
 */
package com.ixrerio.doctor.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Null when the layout has no view with id loadingView, which turns every loading method into
     * a no-op.
     */
    private View mLayoutBaseLoading;

    protected abstract int getLayoutResId();

    private View inflate(int layoutResID, LayoutInflater inflater, ViewGroup container) {
        return BaseFragment.inflate(getFragment(), layoutResID, inflater, container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attach false, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflate(getLayoutResId(), inflater, container);
        mLayoutBaseLoading = view.findViewById(R.id.loadingView);
        // Runs after the loading view is found, so dealView may already call loadingShow.
        dealView(view);
        return view;
    }

    public boolean isLoadingShow() {
        return mLayoutBaseLoading != null && ViewUtils.isVisible(mLayoutBaseLoading);
    }

    public void loadingShow() {
        if (mLayoutBaseLoading != null && !ViewUtils.isVisible(mLayoutBaseLoading)) {
            // The view becomes visible at once and then fades from alpha 0 to 1.
            viewVisible(mLayoutBaseLoading);
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(500);
            mLayoutBaseLoading.startAnimation(animation);
        }
    }

    public void loadingHidden() {
        // The view stays visible during the 500 ms fade-out. Until it ends, isLoadingShow is true
        // and a loadingShow call does nothing.
        if (mLayoutBaseLoading != null && ViewUtils.isVisible(mLayoutBaseLoading)) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewGone(mLayoutBaseLoading);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLayoutBaseLoading.startAnimation(animation);
        }
    }

    protected void dealView(View view) {

    }

    protected Fragment getFragment() {
        return this;
    }

    protected void finish() {
        // getActivity is null when the fragment is not attached, so call this only while it is
        // attached.
        getActivity().finish();
    }

    protected void viewVisible(View... views) {
        ViewUtils.viewVisible(views);
    }

    protected void viewGone(View... views) {
        ViewUtils.viewGone(views);
    }

    /**
     * With a String argument, Java picks the String overload below; any other type comes here.
     */
    protected void setText(TextView textView, Object data) {
        TextTools.setText(textView, data);
    }

    protected void setText(TextView textView, String text) {
        TextTools.setText(textView, text);
    }

    protected void toast(String message) {
        TextTools.toast(getActivity(), message);
    }

    private static View inflate(Fragment fragment, int layoutResID, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(layoutResID, container, false);
    }
}
