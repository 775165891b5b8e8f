package com.ixrerio.doctor.view.wheel.wheeldialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixrerio.doctor.R;

/**
 * Bottom dialog with a title, cancel and OK, and a row of NumberPicker columns. The views exist
 * from construction, so the dialog may be shown before it is configured.
 */
abstract class BaseWheelDialog extends Dialog {

    protected final LinearLayout columns;
    private final TextView titleView;
    private final TextView cancelView;
    private final TextView okView;

    BaseWheelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wheel_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        columns = findViewById(R.id.wheel_dialog_columns);
        titleView = findViewById(R.id.wheel_dialog_title);
        cancelView = findViewById(R.id.wheel_dialog_cancel);
        okView = findViewById(R.id.wheel_dialog_ok);
        setCancelButton("取消", null);
        // The OK callback returns true to keep the dialog open.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onOK(v)) {
                    dismiss();
                }
            }
        });
    }

    protected abstract boolean onOK(View v);

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Cancel dismisses the dialog, then tells the listener if there is one.
     */
    public void setCancelButton(String text, final View.OnClickListener listener) {
        cancelView.setText(text);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    protected void setOKText(String text) {
        okView.setText(text);
    }

    protected NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Shows texts for the values lo .. lo + texts.length - 1 and selects value.
     */
    protected static void setValues(NumberPicker picker, int lo, String[] texts, int value) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(lo + texts.length - 1);
        picker.setMinValue(lo);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
        picker.setValue(value);
    }
}
