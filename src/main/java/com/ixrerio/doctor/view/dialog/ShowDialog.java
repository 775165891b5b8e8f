/*
 * Inflates a layout resource into an AlertDialog from DialogUtil, lets the caller fill it through
 * UiBuilder, then shows it. Both show overloads return silently when the context is not an
 * Activity, the Activity is finishing, or the builder is null. They differ only in passing centre
 * gravity and the outside-touch flag to DialogUtil.
 */
package com.ixrerio.doctor.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrerio.doctor.R;

public class ShowDialog {
    private Context context;

    public ShowDialog(Context context) {
        this.context = context;
    }

    /**
     * 显示dialog
     *
     * @param id
     * @param builder
     */
    public void show(int id, UiBuilder builder) {
        //如果传入的上下文不为activity，则什么都不做
        if (!(context instanceof Activity)) {
            return;
        }

        // Skipped so no dialog is attached to an activity that is closing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (builder == null) {
            return;
        }

        // Inflated without a parent, so the root view's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(id, null);
        if (view == null) {
            return;
        }

        AlertDialog mDlg = DialogUtil.getDialog(context, view, R.anim.dialog_pop_enter);
        builder.onViewDraw(mDlg, view);
        mDlg.setContentView(view);
        mDlg.show();
    }

    /**
     * 显示dialog
     *
     * @param id
     * @param builder
     * @param isCancelOutSide 点击dialog之外是否要取消
     */
    public void show(int id, UiBuilder builder, boolean isCancelOutSide) {
        //如果传入的上下文不为activity，则什么都不做
        if (!(context instanceof Activity)) {
            return;
        }

        if (((Activity) context).isFinishing()) {
            return;
        }

        if (builder == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(id, null);
        if (view == null) {
            return;
        }

        // Centre gravity is fixed here; only outside-touch cancelling is chosen by the caller.
        AlertDialog mDlg = DialogUtil.getDialog(context, view, DialogUtil.DialogGravity.CENTER, R.anim.dialog_pop_enter, isCancelOutSide);
        builder.onViewDraw(mDlg, view);
        mDlg.setContentView(view);
        mDlg.show();
    }

    /**
     * 构建UI时的回调接口
     */
    public interface UiBuilder {
        /**
         * Runs before setContentView and show, so listeners and text set on the view appear on
         * first display.
         */
        public void onViewDraw(Dialog dialog, View view);
    }
}
