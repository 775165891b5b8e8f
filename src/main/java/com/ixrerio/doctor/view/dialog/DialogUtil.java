package com.ixrerio.doctor.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixrerio.doctor.tools.pic.ItemBean;

import java.util.List;

/**
 * Builds the dialogs of this package. The view given to getDialog is also the dialog's custom view,
 * so a caller may still setContentView(view) before show().
 */
public class DialogUtil {

    public enum DialogGravity {
        CENTER, BOTTOM
    }

    public static AlertDialog getDialog(Context context, View view) {
        return getDialog(context, view, DialogGravity.BOTTOM, 0, true);
    }

    public static AlertDialog getDialog(Context context, View view, int anim) {
        return getDialog(context, view, DialogGravity.CENTER, anim, true);
    }

    /**
     * anim (0 for none) is played on the view each time the dialog shows.
     */
    public static AlertDialog getDialog(final Context context, final View view, DialogGravity gravity, final int anim, boolean cancelOutside) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.getWindow().setGravity(gravity == DialogGravity.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        if (anim != 0) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    view.startAnimation(AnimationUtils.loadAnimation(context, anim));
                }
            });
        }
        return dialog;
    }

    /**
     * Shows the list dialog of PicDialog; the listener decides whether a click dismisses it.
     */
    public static PicDialog showDialog(Activity activity, PicDialog.itemListener listener, List<ItemBean> list) {
        PicDialog.Builder builder = new PicDialog.Builder(activity);
        builder.setMessage(list);
        builder.setItemListener(listener);
        PicDialog dialog = builder.create(activity);
        dialog.show();
        return dialog;
    }
}
