package com.ixrerio.doctor.view.wheel.wheeldialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time wheel dialog: year, month, day, hour and minute columns, kept inside the date area.
 */
public class DateTimeWheelDialog extends BaseWheelDialog implements NumberPicker.OnValueChangeListener {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    private final NumberPicker[] pickers = new NumberPicker[5];
    private Calendar minDate = Calendar.getInstance();
    private Calendar maxDate = Calendar.getInstance();
    private Calendar selected = Calendar.getInstance();
    private OnClickCallBack okCallBack;

    public DateTimeWheelDialog(Context context) {
        super(context);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = addColumn();
            pickers[i].setOnValueChangedListener(this);
        }
        minDate.add(Calendar.YEAR, -10);
        maxDate.add(Calendar.YEAR, 10);
        update();
    }

    /**
     * 0 shows the year only, 1 year and month, 2 up to the day, 3 up to the hour, 4 up to the minute.
     */
    public void configShowUI(int config) {
        for (int i = 0; i < pickers.length; i++) {
            pickers[i].setVisibility(i <= config ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With keepLastSelected the selection stays (moved into the area), otherwise it moves to start.
     */
    public void setDateArea(@NonNull Date start, @NonNull Date end, boolean keepLastSelected) {
        minDate.setTime(start);
        maxDate.setTime(end);
        if (!keepLastSelected) {
            selected.setTime(start);
        }
        update();
    }

    public void setOKButton(String text, OnClickCallBack callBack) {
        setOKText(text);
        okCallBack = callBack;
    }

    @Override
    protected boolean onOK(View v) {
        readPickers();
        return okCallBack != null && okCallBack.callBack(v, selected.getTime());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        readPickers();
    }

    /**
     * Takes the date the columns show as the selection.
     */
    private void readPickers() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue(), 1, pickers[3].getValue(), pickers[4].getValue());
        c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected = c;
        update();
    }

    /**
     * Moves the selection into the area, then gives each column the values the area allows.
     */
    private void update() {
        if (selected.before(minDate)) {
            selected = (Calendar) minDate.clone();
        } else if (selected.after(maxDate)) {
            selected = (Calendar) maxDate.clone();
        }
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < pickers.length; i++) {
            int field = FIELDS[i];
            int lo = atMin ? minDate.get(field) : selected.getActualMinimum(field);
            int hi = atMax ? maxDate.get(field) : selected.getActualMaximum(field);
            String[] texts = new String[hi - lo + 1];
            for (int j = 0; j < texts.length; j++) {
                texts[j] = (field == Calendar.MONTH ? lo + j + 1 : lo + j) + UNITS[i];
            }
            setValues(pickers[i], lo, texts, selected.get(field));
            atMin = atMin && selected.get(field) == minDate.get(field);
            atMax = atMax && selected.get(field) == maxDate.get(field);
        }
    }

    /**
     * Gets the selected date; returning false closes the dialog.
     */
    public interface OnClickCallBack {
        boolean callBack(View v, @NonNull Date date);
    }
}
