/*
 * Static helpers for two app dialogs. The showDialog overloads fill a logout_dialog layout through
 * ShowDialog with a title, content and two button labels; either button dismisses the dialog and
 * then calls the matching DialogListener method. installVersionDialog builds a one-button
 * CustomDialog that installs a downloaded APK and finishes the activity. That dialog also finishes
 * the activity and calls ActivityManagerUtils exit on any key event.
 */
package com.ixrerio.doctor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dryork.version.download.httpdownload.DownInfo;
import com.dryork.version.version_update.utils.ApkUtils;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.ActivityManagerUtils;
import com.ixrerio.doctor.tools.TextTools;

import java.io.File;

public class DialogTools {

    public static void showDialog(Activity context, final DialogTools.DialogListener listener) {
        // Empty strings leave every label as the layout defines it, wherever TextTools.isEmpty
        // treats them as empty.
        showDialog(context, "", "", "", "", listener);
    }

    public static void showDialog(Activity context, String title, String content,
                                  final DialogTools.DialogListener listener) {
        // Default labels are supplied for the left cancel button and the right sure button.
        showDialog(context, title, content, "取消", "确定", listener);
    }

    /*
         各个参数：标题、内容、左边文字，右边文字
     */
    public static void showDialog(Activity context, final String title, final String content,
                                  final String cancel, final String sure, final DialogTools.DialogListener listener) {

        new ShowDialog(context).show(R.layout.logout_dialog, new ShowDialog.UiBuilder() {
            @Override
            public void onViewDraw(final Dialog dialog, View view) {

                // 标题
                if (!TextTools.isEmpty(title)) {
                    ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
                }
                // 内容
                if (!TextTools.isEmpty(content)) {
                    ((TextView) view.findViewById(R.id.dialog_content)).setText(content);
                }
                // 左边的文字
                if (!TextTools.isEmpty(cancel)) {
                    ((TextView) view.findViewById(R.id.dialog_cancel)).setText(cancel);
                }
                // 右边的文字
                if (!TextTools.isEmpty(sure)) {
                    ((TextView) view.findViewById(R.id.dialog_sure)).setText(sure);
                }
                view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback, and a null listener simply
                        // closes it.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.clickCancel();
                        }
                    }
                });
                view.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.clickSure();
                        }
                    }
                });
            }
        }, false);

    }

    public interface DialogListener {
        public void clickCancel();

        public void clickSure();
    }

    public static void installVersionDialog(final Activity context, String info, final DownInfo downLoadInfo) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(info);
        final Dialog dialog = builder.create();
        // Registered after create, which does not touch the buttons; createOneButtonDialog below
        // is what attaches this listener to the sure button, so it must follow this call.
        builder.setPositiveButton("安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no download info, the button only dismisses. Otherwise the saved file path
                // is handed to ApkUtils.installAPk and the activity is finished before the
                // dismiss.
                if (downLoadInfo != null) {
                    File file = new File(downLoadInfo.getSavePath());
                    ApkUtils.installAPk(context, file);
                    context.finish();
                }
                dialog.dismiss();
            }
        });
        builder.createOneButtonDialog();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                context.finish();
                ActivityManagerUtils.getInstance().exit();
                // Returning true consumes every key, back included, so no key cancels the dialog;
                // instead the activity is finished and the app exit is requested.
                return true;
            }
        });
        dialog.show();
    }
}
