/*
 * Shows a dialog whose view a caller-supplied UiBuilder creates and fills, and silently does
 * nothing when the context is not a live Activity or no view is produced.
 */
package com.ixrerio.doctor.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class BottomShowDialog {

    private Context context;

    public BottomShowDialog(Context context) {
        this.context = context;
    }

    public void show(UiBuilder uiBuilder) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (uiBuilder == null) return;
        View mView = uiBuilder.onViewCreate(LayoutInflater.from(context));
        if (mView == null) return;
        AlertDialog mDialog = DialogUtil.getDialog(context, mView);
        // onViewDraw runs before setContentView and show, so text and listeners set there are in
        // place when the dialog appears.
        uiBuilder.onViewDraw(mDialog, mView);
        mDialog.setContentView(mView);
        mDialog.show();
    }


    public interface UiBuilder {
        View onViewCreate(LayoutInflater inflater);

        void onViewDraw(Dialog alertDialog, View view);
    }




}
