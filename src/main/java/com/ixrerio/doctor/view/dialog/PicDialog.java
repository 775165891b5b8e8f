/*
 * Shows a list-picker dialog. The Builder inflates pic_dialog into a PicDialog with its own style,
 * takes a list of ItemBean and a click listener, and create wires a ListView through ItemAdapter
 * plus a cancel button. Tapping a row passes the dialog, the item's title, its id and the position
 * to the listener without dismissing, so closing is up to the listener. create returns the dialog
 * without showing it.
 */
package com.ixrerio.doctor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.pic.ItemBean;

import java.util.List;

public class PicDialog extends Dialog {
    public PicDialog(Context context) {
        super(context);
    }

    public PicDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * code receives the tapped item's id field and name its title.
     */
    public interface itemListener {
        void clickItemListener(PicDialog dialog, String name, String code, int position);
    }

    public static class Builder {
        private final View layout;
        private List<ItemBean> messageList;
        private itemListener itemListener;
        private final PicDialog dialog;

        public Builder(Context context) {
            dialog = new PicDialog(context, R.style.pic_dialog_style);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.pic_dialog, null);
            // The layout is attached here at full width and wrapped height; create later calls
            // setContentView with the same layout.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setMessage(List<ItemBean> message) {
            this.messageList = message;
        }

        @SuppressWarnings("deprecation")
        public PicDialog create(Activity mActivity) {
            // With a null or empty list the ListView gets no adapter or click handler, and only
            // the cancel button is wired.
            if (null != messageList && messageList.size() > 0) {
                // 添加布局
                ListView listView = layout.findViewById(R.id.pic_dialog_listView);
                ItemAdapter arrayAdapter = new ItemAdapter(mActivity);
                listView.setAdapter(arrayAdapter);
                arrayAdapter.notifyAdapter(messageList);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The listener field is read at tap time, so setItemListener must have
                        // been called before any row is tapped.
                        itemListener.clickItemListener(dialog, messageList.get(position).title, messageList.get(position).id, position);
                    }
                });
            }

            // cancel button dismisses the dialog
            layout.findViewById(R.id.pic_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            dialog.setCancelable(true);
            // The back key still cancels, but touching outside the dialog does not.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public void setItemListener(itemListener itemListener) {
            this.itemListener = itemListener;
        }
    }
}
