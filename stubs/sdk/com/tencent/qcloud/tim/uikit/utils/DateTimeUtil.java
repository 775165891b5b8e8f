// Stand-in for Tencent TUIKit's DateTimeUtil: the time texts of the chat lists.
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /** Today "H:mm", yesterday "昨天 H:mm", this year "M月d日 H:mm", else "yyyy年M月d日 H:mm". */
    public static String getTimeFormatText(Date date) {
        if (date == null) return "";
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (date.getTime() >= dayStart) pattern = "H:mm";
        else if (date.getTime() >= dayStart - 24 * 3600 * 1000L) pattern = "昨天 H:mm";
        else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) pattern = "M月d日 H:mm";
        else pattern = "yyyy年M月d日 H:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** e.g. 90061 -> "1天1小时1分钟1秒", 600 -> "10分钟". */
    public static String formatSeconds(long seconds) {
        long[] amounts = {seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
        String[] units = {"天", "小时", "分钟", "秒"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < amounts.length; i++) {
            if (amounts[i] > 0) text.append(amounts[i]).append(units[i]);
        }
        return text.length() == 0 ? "0秒" : text.toString();
    }
}
