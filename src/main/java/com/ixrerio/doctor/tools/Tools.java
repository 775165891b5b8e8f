/*
 * App-wide helpers: a single shared toast, soft-keyboard show and hide, turning network exceptions
 * into Chinese user messages, and version and SDK checks. Date handling keeps one SimpleDateFormat
 * per thread, because a SimpleDateFormat holds mutable state and is not thread-safe. The toast
 * here is a separate instance from the one in TextTools, so the two do not replace each other's
 * text.
 */
package com.ixrerio.doctor.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;

public class Tools {
    private static Toast toast;
    public static String timeAll = "yyyy-MM-dd HH:mm:ss";
    public static String year = "yyyy-MM-dd";
    public static String time = "HH:mm:ss";

    /**
     * ThreadLocal gives each thread its own formatter instance, built lazily on the first get() on
     * that thread.
     */
    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static void toast(Context context, String s) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s);
        }
        if (!TextUtils.isEmpty(s))
            toast.show();
    }

    public static void inputHidden(Context context, View view) {
        if (view != null) {
            getInputMethodManager(context).hideSoftInputFromWindow(
                    view.getWindowToken(), 0); // 隐藏键盘
        }
    }

    public static void inputShow(Context context, View edit) {
        if (edit != null) {
            getInputMethodManager(context).showSoftInput(edit, 0);
        }
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Passes the optional view to ViewUtils.viewGone first, then logs and picks a message by
     * exception type. Any other throwable, including ones not from the network, gets the last,
     * generic message.
     */
    public static void errorShow(Context context, Throwable t, View view) {
        if (view != null)
            ViewUtils.viewGone(view);
        Log.e("error==", t.toString());
        if (t instanceof SocketTimeoutException) {
            toast(context, "程序出了点小问题，请检查网络是否良好并重试");
        } else if (t instanceof ConnectTimeoutException) {
            toast(context, "程序出了点小问题，请检查网络是否良好并重试");
        } else if (t instanceof ConnectException) {
            toast(context, "请检查网络是否良好，并重试");
        } else if (t instanceof UnknownHostException) {
            toast(context, "请检查网络是否良好，或重启软件再试");
        } else {
            toast(context, "请检查网络是否有断开，并重新连接网络");
        }
    }

    public static void setText(TextView tv1, String s) {
        // null or empty leaves the current text in place. This differs from TextTools.setText,
        // which writes "" and makes the view visible.
        if (!TextUtils.isEmpty(s)) {
            tv1.setText(s);
        }
    }

    public static String getVersionName(Context mContext) {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo;
        // "0" is returned if the package lookup fails.
        String versionName = "0";
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * True on KitKat (API 19) and every later release.
     */
    public static boolean isLargerThanKikKat() {
        return thisAndroidVersionCanUse(getKitKat());
    }

    public static boolean thisAndroidVersionCanUse(int version) {
        if (getSdkInt() >= version) {
            return true;
        }
        return false;
    }

    public static int getKitKat() {
        return Build.VERSION_CODES.KITKAT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }


    //获得time的时间格式
    public static String getDateToString(long time, String format) {
        // time is taken as seconds since the epoch and multiplied into milliseconds. It is
        // formatted in the default time zone and locale.
        Date d = new Date(time * 1000);
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    public static boolean isToday(String date) {
        Date date2 = new Date();
        // A substring test against today's "yyyy-MM-dd" in the default time zone, so full
        // date-time strings match as well.
        return date.contains(dateFormat.get().format(date2));
    }

    public static Date toDate(String date) {
        try {
            // Text that does not fit the pattern gives null instead of an exception.
            return dateTimeFormat.get().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String timeShow(String date) {

        // Expects "yyyy-MM-dd HH:mm:ss", where chars 11-12 are the hour, and shorter strings
        // throw. Hours 7-10, 12 and 14-17 get their own labels, and any other hour below 24 takes
        // the last one. The label never checks the date, and substring(10) keeps the space, so "…
        // 09:30:00" gives "今天  早上 09:30:00".
        int hour = Integer.parseInt(date.substring(11, 13));
        String text = "今天  ";
        if (hour > 6 && hour < 11) {
            text += ("早上");
        } else if (hour > 11 && hour < 13) {
            text += ("中午");
        } else if (hour > 13 && hour < 18) {
            text += ("下午");
        } else if (hour < 24) {
            text += ("晚上");
        }
        return text + date.substring(10);
    }
}
