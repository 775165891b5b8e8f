/*
 * Shows up to five IWheel arrays as NumberPicker columns and, on OK, passes the selected item of
 * each column to the callback with its own type. setItems stores the arrays and fills each
 * matching picker with the items' texts, using the array index as the picker value; selected maps
 * a picker value back to its item. All five pickers are created hidden in the constructor, so a
 * column appears only after setItems gives it items.
 */
package com.ixrerio.doctor.view.wheel.wheeldialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;

import com.ixrerio.doctor.view.wheel.base.IWheel;

/**
 * Wheel dialog of up to five columns; a column given null or no items is hidden.
 */
public class ColumnWheelDialog<T1 extends IWheel, T2 extends IWheel, T3 extends IWheel, T4 extends IWheel, T5 extends IWheel>
        extends BaseWheelDialog {

    private final NumberPicker[] pickers = new NumberPicker[5];
    /**
     * Stored as IWheel so one field serves all five type parameters; the casts in onOK hold
     * because only setItems replaces this field.
     */
    private IWheel[][] items = new IWheel[5][];
    private OnClickCallBack<T1, T2, T3, T4, T5> okCallBack;

    public ColumnWheelDialog(Context context) {
        super(context);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = addColumn();
            pickers[i].setVisibility(View.GONE);
        }
    }

    public void setItemVerticalSpace(int space) {
        columns.setPadding(0, space, 0, space);
    }

    public void setItems(T1[] items1, T2[] items2, T3[] items3, T4[] items4, T5[] items5) {
        // The arrays themselves are stored, not copied, so changing one after this call changes
        // what selected returns but not the texts already shown.
        items = new IWheel[][]{items1, items2, items3, items4, items5};
        for (int i = 0; i < pickers.length; i++) {
            boolean has = items[i] != null && items[i].length > 0;
            pickers[i].setVisibility(has ? View.VISIBLE : View.GONE);
            if (has) {
                String[] texts = new String[items[i].length];
                for (int j = 0; j < texts.length; j++) {
                    texts[j] = items[i][j].getShowText();
                }
                // Picker values run from 0 to length - 1, so a picker's value is directly the
                // index into its array; each call also resets the selection to the first item.
                setValues(pickers[i], 0, texts, 0);
            }
        }
    }

    public void setOKButton(String text, OnClickCallBack<T1, T2, T3, T4, T5> callBack) {
        setOKText(text);
        okCallBack = callBack;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onOK(View v) {
        // With no callback set this returns false, so pressing OK simply closes the dialog.
        return okCallBack != null && okCallBack.callBack(v, (T1) selected(0), (T2) selected(1),
                (T3) selected(2), (T4) selected(3), (T5) selected(4));
    }

    private IWheel selected(int column) {
        IWheel[] columnItems = items[column];
        // A column with no items yields null rather than an item, which is why every callback
        // parameter is @Nullable.
        return columnItems == null || columnItems.length == 0 ? null : columnItems[pickers[column].getValue()];
    }

    /**
     * Gets the selected item of each column (null for a hidden one); returning false closes the dialog.
     */
    public interface OnClickCallBack<D1, D2, D3, D4, D5> {
        boolean callBack(View v, @Nullable D1 item1, @Nullable D2 item2, @Nullable D3 item3,
                         @Nullable D4 item4, @Nullable D5 item5);
    }
}
