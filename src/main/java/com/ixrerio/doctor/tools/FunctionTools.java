/*
 * Builds and shows the app's selection popups and wheel dialogs, returning each one already shown
 * so the caller can dismiss it. Popups inflate a layout and open below an anchor view through
 * initPopupWindow. They report the tapped entry's text to an itemClickListener after dismissing.
 * Wheel dialogs report the confirmed choice as a string to a WheelListener, and dates are
 * formatted before delivery.
 */
package com.ixrerio.doctor.tools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.view.wheel.base.WheelItem;
import com.ixrerio.doctor.view.wheel.wheeldialog.ColumnWheelDialog;
import com.ixrerio.doctor.view.wheel.wheeldialog.DateTimeWheelDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FunctionTools {


    /**
     * Shows the three-entry order-type popup beneath the anchor, full width and with a height from
     * ConversionUnits.dp2px for 300.
     */
    public static PopupWindow showOrderTypePop(Activity act, View view, final itemClickListener listener) {
        int height = ConversionUnits.dp2px(act, 300);
        View pView = LayoutInflater.from(act).inflate(R.layout.pop_order_type, null, false);
        PopupWindow popupWindow = initPopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.showAsDropDown(view);

        TextView tvAll = pView.findViewById(R.id.pop_order_type_all);
        TextView tvVideo = pView.findViewById(R.id.pop_order_type_video);
        TextView tvPic = pView.findViewById(R.id.pop_order_type_pic);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.itemClick(((TextView) v).getText().toString());
            }
        };
        // The one shared listener is handed to ViewUtils.setListenser together with the three
        // entries.
        ViewUtils.setListenser(onClickListener, tvAll, tvVideo, tvPic);
        return popupWindow;
    }

    /**
     * Seven-entry variant built from the pop_select_item layout, with a height for 400; tapping an
     * entry works as in showOrderTypePop.
     */
    public static PopupWindow showPopupWindow(Activity act, View view, final itemClickListener listener) {
        int height = ConversionUnits.dp2px(act, 400);
        View pView = LayoutInflater.from(act).inflate(R.layout.pop_select_item, null, false);
        PopupWindow popupWindow = initPopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.showAsDropDown(view);

        TextView tv1 = pView.findViewById(R.id.pop_select_item_1);
        TextView tv2 = pView.findViewById(R.id.pop_select_item_2);
        TextView tv3 = pView.findViewById(R.id.pop_select_item_3);
        TextView tv4 = pView.findViewById(R.id.pop_select_item_4);
        TextView tv5 = pView.findViewById(R.id.pop_select_item_5);
        TextView tv6 = pView.findViewById(R.id.pop_select_item_6);
        TextView tv7 = pView.findViewById(R.id.pop_select_item_7);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.itemClick(((TextView) v).getText().toString());
            }
        };
        ViewUtils.setListenser(onClickListener, tv1, tv2, tv3, tv4, tv5, tv6, tv7);
        return popupWindow;
    }

    /**
     * Uses the same seven entry ids as showPopupWindow, but from the price layout and with a
     * height for 300.
     */
    public static PopupWindow showPricePopupWindow(Activity act, View view, final itemClickListener listener) {
        int height = ConversionUnits.dp2px(act, 300);
        View pView = LayoutInflater.from(act).inflate(R.layout.pop_select_price_item, null, false);
        PopupWindow popupWindow = initPopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.showAsDropDown(view);

        TextView tv1 = pView.findViewById(R.id.pop_select_item_1);
        TextView tv2 = pView.findViewById(R.id.pop_select_item_2);
        TextView tv3 = pView.findViewById(R.id.pop_select_item_3);
        TextView tv4 = pView.findViewById(R.id.pop_select_item_4);
        TextView tv5 = pView.findViewById(R.id.pop_select_item_5);
        TextView tv6 = pView.findViewById(R.id.pop_select_item_6);
        TextView tv7 = pView.findViewById(R.id.pop_select_item_7);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                listener.itemClick(((TextView) v).getText().toString());
            }
        };
        ViewUtils.setListenser(onClickListener, tv1, tv2, tv3, tv4, tv5, tv6, tv7);
        return popupWindow;
    }

    /**
     * Creates a focusable popup of the given size. Setting a background drawable together with
     * outside-touchable lets a touch outside the window close it.
     */
    private static PopupWindow initPopupWindow(View pView, int width, int height) {
        final PopupWindow popupWindow = new PopupWindow(pView, width, height, true);

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // A touch that reaches the content's root view dismisses the popup; returning false leaves
        // the event unconsumed.
        pView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        return popupWindow;
    }


    /**
     * Shows a column wheel with the given title. Its first two columns are both filled from
     * provinceList, and only the first column's confirmed item is passed to the listener.
     */
    public static ColumnWheelDialog showCityWheel(final Activity activity, String title, List<String> provinceList, final WheelListener listener) {
        final ColumnWheelDialog wheelDialog = new ColumnWheelDialog(activity);
        wheelDialog.setItemVerticalSpace(ConversionUnits.dp2px(activity, 20));
        wheelDialog.show();
        wheelDialog.setTitle(title);
        // The same list builds both columns, and the remaining three columns are passed as null.
        wheelDialog.setItems(
                initItems(provinceList),
                initItems(provinceList),
                null, null, null);
        wheelDialog.setCancelButton("取消", null);
        wheelDialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem pItem, @Nullable WheelItem cItem, @Nullable WheelItem tItem, @Nullable WheelItem qItem, @Nullable WheelItem fItem) {
                if (listener != null) {
                    listener.wheelSureCallback(v, pItem.getShowText());
                }
                // Returns false on every path, whether or not a listener is set.
                return false;
            }
        });
        return wheelDialog;
    }

    /**
     * Single-column form of showCityWheel, where the list fills only the first column.
     */
    public static ColumnWheelDialog showSingleWheel(final Activity activity, String title, List<String> list, final WheelListener listener) {

        final ColumnWheelDialog wheelDialog = new ColumnWheelDialog(activity);
        wheelDialog.setItemVerticalSpace(ConversionUnits.dp2px(activity, 20));
        wheelDialog.show();
        wheelDialog.setTitle(title);
        wheelDialog.setItems(
                initItems(list),
                null, null, null, null);
        wheelDialog.setCancelButton("取消", null);
        wheelDialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem pItem, @Nullable WheelItem cItem, @Nullable WheelItem tItem, @Nullable WheelItem qItem, @Nullable WheelItem fItem) {
                if (listener != null) {
                    listener.wheelSureCallback(v, pItem.getShowText());
                }
                return false;
            }
        });
        return wheelDialog;
    }

    /**
     * Wraps each string in a WheelItem in list order. A null or empty list yields an empty array,
     * because CollectionUtils.size counts null as 0.
     */
    private static WheelItem[] initItems(List<String> list) {
        WheelItem[] items = new WheelItem[CollectionUtils.size(list)];
        for (int i = 0; i < CollectionUtils.size(list); i++) {
            items[i] = new WheelItem(list.get(i));
        }
        return items;
    }

    /**
     * 选择时间弹窗
     *
     * @param activity activity
     * @param timeType 1-4 选择显示样式，其他值使用默认样式
     * @param listener listener
     * @return DateTimeWheelDialog
     */
    public static DateTimeWheelDialog showWheelDateDialog(Activity activity, int timeType, final WheelListener listener) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Date minDate = new Date();
        Calendar instance = Calendar.getInstance();
        // The upper bound is the current instant moved forward ten years: with the current year Y,
        // the maximum date falls in Y + 10, while minDate is the current instant.
        instance.set(Calendar.YEAR, year + 10);
        Date maxDate = instance.getTime();

        final DateTimeWheelDialog wheelDialog = new DateTimeWheelDialog(activity);
        wheelDialog.show();
        wheelDialog.setTitle("选择时间");
        // timeType 1 to 4 maps to UI styles 0 to 3 and any other value to 4. For example, timeType
        // 2 configures style 1 and timeType 0 configures style 4. The switch always overwrites the
        // starting value of 3.
        int type = 3;
        switch (timeType) {
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 3;
                break;
            default:
                type = 4;
                break;
        }
        wheelDialog.configShowUI(type);
        wheelDialog.setCancelButton("取消", null);
        wheelDialog.setOKButton("确定", new DateTimeWheelDialog.OnClickCallBack() {
            @Override
            public boolean callBack(View v, @NonNull Date date) {
                if (listener != null) {

                    // The chosen date reaches the listener as text in this pattern, formatted in
                    // the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    listener.wheelSureCallback(v, sdf.format(date));
                }
                return false;
            }
        });
        wheelDialog.setDateArea(minDate, maxDate, true);
        return wheelDialog;
    }

    /**
     * Receives the confirmed wheel value as a string: either the first column's item text or the
     * formatted date.
     */
    public interface WheelListener {
        void wheelSureCallback(View view, String item);
    }

    /**
     * Receives the text of the popup entry that was tapped.
     */
    public interface itemClickListener {
        void itemClick(String text);

    }
}
