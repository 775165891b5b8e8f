/*
 * Text helpers for Android views and input. There are null-tolerant setters that also make a
 * TextView visible, and blank checks in which the literal "null" counts as empty. The file also
 * has phone and digit checks, an InputFilter that counts each CJK character as two units, and one
 * shared toast. String formatters pad or cut decimal input to a set number of places, and
 * soft-keyboard show and hide go through ManagerUitls.
 */
package com.ixrerio.doctor.tools;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

    public class TextTools {

        public static void setText(TextView tv1, Object val) {
            // A null Object becomes "", anything else goes through String.valueOf before reaching
            // the String overload.
            setText(tv1, val == null ? "" : String.valueOf(val));
        }

        public static void setText(TextView tv1, String val) {
            if (tv1 != null) {
                // Forces the view visible even when val is null. A hidden TextView therefore shows
                // up with empty text.
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(val == null ? "" : val);
            }
        }

        public static void setText(View view, Object val) {
            setText(view, val == null ? "" : String.valueOf(val));
        }

        public static void setText(View view, String val) {
            // Views that are not TextViews are silently ignored.
            if (view != null && view instanceof TextView) {
                setText((TextView) view, val);
            }
        }

        public static boolean isEmpty(String value) {
            // "null" in any letter case counts as empty, and so does whitespace only. For example
            // "Null" and "   " are empty, but " null" is not, because the trim comes after the
            // "null" test.
            return value == null || "null".equalsIgnoreCase(value) || value.trim().length() <= 0;
        }

        public static boolean isNotBlank(String value) {
            return !isEmpty(value);
        }

        public static String filterUnNumber(String str) {
            // null and "" come back unchanged, so null in gives null out.
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            // 只允数字
            String regEx = "[^0-9]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            // Drops every non-digit, e.g. "138-0013 8000" becomes "13800138000".
            return m.replaceAll("").trim();
        }

        public static boolean isPhone(String str) {
            // Accepts any 11 characters that are all digits, with no check on the prefix.
            return isNotBlank(str)
                    && str.length() == 11
                    && isNumeric(str);
        }

        //正确的手机号
        public static boolean isCorrectPhone(String str) {
            return isNotBlank(str)
                    && str.length() == 11
                    && isCorrectNumeric(str);
        }

        public static boolean isCorrectNumeric(String str) {
            // The whole string must match: a 1, then a digit from 0 or 3-9, then nine more digits.
            // "13800138000" passes and "12000000000" fails.
            return str.matches("[1][34567890]\\d{9}");
        }

        // 是否是数字
        public static boolean isNumeric(String str) {
            // The pattern also matches the empty string, so "" returns true. A null argument
            // throws NullPointerException in matcher.
            Pattern pattern = Pattern.compile("[0-9]*");
            if (!pattern.matcher(str).matches()) {
                return false;
            }
            return true;
        }

        //限制输入长度，一个汉字按两个字母长度计算
        public static class NameLengthFilter implements InputFilter {
            /**
             * Only U+4E00 to U+9FA5 count as double width; every other char counts as one.
             */
            String regEx = "[\\u4e00-\\u9fa5]";
            int MAX_EN;//最大英文字母长度 一个汉子=两个字母长度

            public NameLengthFilter(int maxEn) {
                MAX_EN = maxEn;
            }

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Width is length plus the CJK count, so "ab中" measures 3 + 1 = 4.
                int destlen = dest.toString().length() + getChineseCount(dest.toString());//原字符串长度，如果有中文加上中文的个数
                int sourcelen = source.toString().length() + getChineseCount(source.toString());//输入字符串长度，如果有中文加上中文的个数

                // When the edit fits, source is returned unchanged and the whole input is
                // accepted.
                if (destlen + sourcelen > MAX_EN) {
                    // keep is the remaining width. If dest alone already reaches MAX_EN, keep is 0
                    // or less, the loop is skipped and "" blocks the input.
                    int keep = MAX_EN - destlen;//可以输入的长度
                    int cend = 0;
                    String str = "";
                    // Trace with MAX_EN 6, dest "中文" (4) and source "ab中" (4): keep 2 takes 'a'
                    // and 'b' and returns "ab". A CJK char that needs 2 when only 1 is left is not
                    // added, and keep drops below 0, which ends the loop.
                    while (keep > 0) {
                        char ch = source.charAt(cend);
                        String nch = ch + "";
                        if (isChinese(nch)) {
                            if (keep >= 2) {
                                str = str + ch;
                            }
                            keep = keep - 2;
                        } else {
                            keep = keep - 1;
                            str = str + ch;
                        }
                        cend++;
                    }

                    return str;
                }
                return source;
            }

            /**
             * 获取指定字符串中的中文字符的个数
             *
             * @param sequence
             * @return
             */
            private int getChineseCount(String sequence) {
                int count = 0;
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(sequence);
                while (m.find()) {
                    // The pattern has no groups, so groupCount() is 0 and this loop runs once per
                    // match. The total is the number of matched chars.
                    for (int i = 0; i <= m.groupCount(); i++) {
                        count = count + 1;
                    }
                }
                return count;
            }

            /**
             * 判断字符串是否为一个中文字符
             *
             * @param str
             * @return
             */
            private boolean isChinese(String str) {
                // True only when str is exactly one char in the range.
                return Pattern.matches(regEx, str);
            }
        }


        /**
         * One Toast is shared and reused, so rapid calls replace the text instead of queueing. It
         * holds the application context, so no finished screen is kept by it. An empty string
         * updates the text but shows nothing.
         */
        private static Toast toast;

        public static void toast(Context context, String s) {
            if (toast == null) {
                // Only the first call uses its context. Later calls reuse this toast whatever
                // context they pass.
                toast = Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT);
            } else {
                toast.setText(s);
            }
            if (!TextUtils.isEmpty(s))
                toast.show();
        }

        public static void setUnderLine(TextView tv) {
            if (tv != null) {
                // setFlags replaces all paint flags with the underline flag alone, so flags set
                // earlier on this paint are dropped.
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        /**
         * int数字是否是一位 一位 补0
         *
         * @param num
         * @return
         */
        public static String getTwoNumStr(int num) {
            // Numbers up to 9 get a leading "0", e.g. 7 gives "07", 0 gives "00" and 12 gives
            // "12".
            return (num > 9 ? "" : "0") + num;
        }

        /**
         * 两个String是否相同
         *
         * @param pswd
         * @param pswd2
         * @return
         */
        public static boolean isSame(String pswd, String pswd2) {
            // Both empty by isEmpty counts as the same, so null, "null" and "  " match each other.
            // One empty and the other not gives false. Otherwise it uses exact equals.
            if (isEmpty(pswd) ? isNotBlank(pswd2) : (!pswd.equals(pswd2))) {
                return false;
            }
            return true;
        }

        /**
         * 返回一个文本的宽度
         *
         * @param tv
         * @param s
         * @return
         */
        public static int getTextWidth(TextView tv, String s) {
            Rect bounds = new Rect();
            // Measures the glyph bounds with the view's current paint, so the result follows its
            // text size.
            tv.getPaint().getTextBounds(s, 0, s.length(), bounds);
            return bounds.width();
        }

        /*
         * @param str 原始数据
         * @param index 小数点后几位
         */
        public static String getDoubleUpdateFormat(String str, int index) {
            // index must be at least 1. Zero or negative throws a RuntimeException.
            if (index <= 0) {
                throw new RuntimeException("小数点后的位数不能为负数");
            }
            if (isEmpty(str)) {
                // For example index 2 gives "0.00".
                String keep_ = "0.";
                for (int i = 0; i < index; i++) {
                    keep_ += "0";
                }
                return keep_;
            }
            if (str.indexOf(".") < 0) {
                str += ".";
            }
            for (int i = 0; i < index; i++) {
                str += "0";
            }
            while (str.startsWith("0")) {
                str = str.substring(1);
            }
            // Cuts rather than rounds. "007.5" with index 2 becomes "007.500", then "7.500", then
            // "7.50", and "3.14159" becomes "3.14".
            str = str.substring(0, str.indexOf(".") + 1 + index);
            if (str.startsWith(".")) {
                str = "0" + str;
            }
            return str;
        }

        /*
         * @param keep_ 数据
         * @param index 保留小数点后几位
         */
        public static String getDoubleInputFormat(String keep_, int index) {
            try {
                if (isEmpty(keep_)) {
                    return "";
                }
                String end_ = "";
                int indexOf_ = keep_.indexOf(".");
                // Splits at the first point. The part after it keeps at most index digits, e.g.
                // "00.12345" with index 2 keeps "12".
                if (indexOf_ >= 0) {
                    String start = keep_.substring(0, indexOf_ + 1);
                    keep_ = keep_.substring(indexOf_ + 1, (indexOf_ + 1 + index) > keep_.length() ? keep_.length() : (indexOf_ + 1 + index));
                    end_ = keep_;
                    keep_ = start;
                }
                while (keep_.startsWith("0") && keep_.length() > 1) {
                    keep_ = keep_.substring(1);
                }
                if (keep_.startsWith(".")) {
                    keep_ = "0" + keep_;
                }
                return keep_ + end_;
            } catch (Exception e) {
                return "";
            }
        }




        public static String getPhone(String text) {
            // Unlike filterUnNumber there is no null check, so null throws.
            return text.replaceAll("[^0-9]", "");
        }

        public static String getDoubleFormat(double value) {
            // The cast cuts toward zero. Whole values print without ".0", e.g. 3.0 gives "3" and
            // 3.5 gives "3.5".
            int whole = (int) value;

            if (whole == value) {
                return whole + "";
            } else {
                return value + "";
            }
        }

        /**
         * 影藏输入法
         *
         * @param context
         * @param view
         */
        public static void inputHidden(Context context, View view) {
            if (view != null) {
                getInputMethodManager(context).hideSoftInputFromWindow(
                        view.getWindowToken(), 0); // 隐藏键盘
            }
        }

        /**
         * 显示输入法
         *
         * @param context
         * @param edit
         */
        public static void inputShow(Context context, EditText edit) {
            if (edit != null) {
                getInputMethodManager(context).showSoftInput(edit, 0);
            }
        }

        public static InputMethodManager getInputMethodManager(Context context) {
            // Delegates the lookup to ManagerUitls.
            return ManagerUitls.getInputMethodManager(context);
        }
    }
