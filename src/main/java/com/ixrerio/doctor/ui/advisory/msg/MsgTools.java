/*
 * Helpers for the chat screen. They size voice bubbles from clip length, check the record-audio
 * permission, turn group tip elements into colored system lines, and measure the navigation bar
 * height. setSystem takes a name prefix from getMessage, adds text for the tip type, and then has
 * covert2HTMLString color just that prefix. getVirtualBarHeight reads the real screen size through
 * reflection, then uses isMIUI to decide whether isFullScreen or hasDeviceNavigationBar settles if
 * a bar exists.
 */
package com.ixrerio.doctor.ui.advisory.msg;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.CollectionUtils;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.lang.reflect.Method;
import java.util.List;

public class MsgTools {

    /**
     * Width grows linearly from min at 0 s to max at 60 s. Example: with min 100, max 400 and time
     * 20, the result is 100 + 300 × 20 / 60 = 200. A time of 0 or less makes it measure the clip
     * at path. A caller-supplied time above 60 is not clamped, so 90 gives 550.
     */
    public static int getVoiceWidth(int time, String path, int min, int max) {

        if (time <= 0)
            time = getVoiceTime(path);
        return (int) (min + (max - min) * time / 60.0f);
    }

    /**
     * Returns the clip length in whole seconds, capped at 60, or 0 if the file cannot be set or
     * prepared. prepare runs synchronously, so the calling thread waits while the file is read.
     */
    public static int getVoiceTime(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            int second = CollectionUtils.size(player.getDuration(), 1000);
            if (second > 60) second = 60;
            player.release();
            return second;
        } catch (Exception e) {
            // Releasing on the failure path as well keeps an unreadable file from holding on to
            // the native player.
            player.release();
            return 0;
        }
    }

    /**
     * Before Android 6.0 permissions come with installation, so true is returned without checking.
     * From 6.0 on this only reports the current grant and never asks the user.
     */
    @SuppressLint("NewApi")
    public static boolean openRecordAudio(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int recordAudioPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (recordAudioPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
               return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Returns the names prefix followed by action text. Types 1–6 add a fixed phrase: joined,
     * invited, left, removed, made admin, admin revoked. Type 7 lists profile changes, and type 8
     * reports a mute or unmute. Any other type leaves only the names.
     */
    public static SpannableStringBuilder setSystem(Activity activity, V2TIMGroupTipsElem v2tim) {

        String html = "";

        // The prefix length is taken before any action text is added, so only the names get the
        // color span.
        int length = getMessage(v2tim).length();
        html = html + getMessage(v2tim);

        int type = v2tim.getType();
        if (type == 1)
            html += "加入群组";
        if (type == 2)
            html += "被邀请进群";
        if (type == 3)
            html += "退出群组";
        if (type == 4)
            html += "被踢出群组";
        if (type == 5)
            html += "被设置管理员";
        if (type == 6)
            html += "被取消管理员";
        // Each change adds one clause: 1 name, 2 introduction, 3 notice, 4 avatar (no value
        // shown), 5 owner transfer. Any other change type adds no text but still receives a
        // separator.
        if (type == 7)
        {
            List<V2TIMGroupChangeInfo> v2TIMGroupChangeInfos = v2tim.getGroupChangeInfoList();
            for (int i = 0; i < v2TIMGroupChangeInfos.size(); i++) {
                V2TIMGroupChangeInfo changeInfo = v2TIMGroupChangeInfos.get(i);
                int changType = changeInfo.getType();
                if (changType == 1)
                {
                    html += "修改群名称为\"" + changeInfo.getValue() + "\"";
                } else if (changType == 3)
                {
                    html += "修改群公告为\"" + changeInfo.getValue() + "\"";
                } else if (changType == 5)
                {
                    html += "转让群主给\"" + changeInfo.getValue() + "\"";
                } else if (changType == 4)
                {
                    html += "修改了群头像";
                } else if (changType == 2)
                {
                    html += "修改群介绍为\"" + changeInfo.getValue() + "\"";
                }
                // Separators go only between entries. Three changes give two 、 marks and none at
                // the end.
                if (i < v2TIMGroupChangeInfos.size() - 1) {
                    html += "、";
                }
            }
        }
        // Only the first member change is read. A positive mute time is formatted with
        // DateTimeUtil.formatSeconds, and zero or less means the mute was lifted. An empty list
        // adds nothing.
        if (type == 8)
        {
            List<V2TIMGroupMemberChangeInfo> changeInfos = v2tim.getMemberChangeInfoList();
            if (changeInfos.size() > 0) {
                if (changeInfos.get(0).getMuteTime() > 0) {
                    html += "被禁言\"" + DateTimeUtil.formatSeconds(changeInfos.get(0).getMuteTime()) + "\"";
                } else {
                    html += "被取消禁言";
                }
            }
        }
        // length is the prefix length, never the whole string, so the action text stays uncolored.
        return covert2HTMLString(activity, html, length);
    }


    /**
     * Joins nicknames with a full-width comma. With more than three members it stops at the third
     * index and adds 等, so A, B, C, D gives "A，B等". Exactly three names are all listed. With an
     * empty member list, the operator's user id is used instead.
     */
    private static String getMessage(V2TIMGroupTipsElem v2tim) {
        String html = "";

        if (v2tim.getMemberList().size() > 0) {
            List<V2TIMGroupMemberInfo> v2TIMGroupMemberInfos = v2tim.getMemberList();
            for (int i = 0; i < v2TIMGroupMemberInfos.size(); i++) {
                V2TIMGroupMemberInfo info = v2TIMGroupMemberInfos.get(i);
                if (i == 0)
                    html = html + info.getNickName();
                else {
                    if (i == 2 && v2TIMGroupMemberInfos.size() > 3) {
                        html += "等";
                        break;
                    }
                    html = html + "，" + info.getNickName();
                }
            }
        } else {
            html += v2tim.getOpMember().getUserID();
        }
        return html;
    }


    /**
     * Colors characters 0 to length with the blue color resource and treats the text as plain,
     * with no HTML parsing. length must not exceed the string length, or setSpan throws.
     */
    private static SpannableStringBuilder covert2HTMLString(Activity activity, String name, int length) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_0694FF));
        builder.setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    /**
     * Returns the gap between the real display height and the usable height, but only when a bar
     * is judged present, and 0 otherwise. Example: a real height of 2340 and a usable height of
     * 2210 give 130.
     */
    public static int getVirtualBarHeight(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics is reached through reflection. If that fails, vh stays 0 and the
            // method returns 0 whatever the bar check says.
            @SuppressWarnings({"rawtypes", "unchecked"})
            Class c = Class.forName("android.view.Display");
            @SuppressLint("DiscouragedPrivateApi") Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean status;
        // On Xiaomi, presence comes from the force_fsg_nav_bar setting, with a bar counted when
        // the setting is 0. Elsewhere it comes from comparing display sizes.
        if (MsgTools.isMIUI())
            status = !isFullScreen(context);
        else
            status = hasDeviceNavigationBar(context);
        if (status) {
            return vh;
        } else {
            return 0;
        }
    }

    /**
     * 判断是否存在NavigationBar
     */
    public static boolean hasDeviceNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        // From API 17, any difference between the real and usable heights counts as a bar. The
        // context must be an Activity or the casts fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = ((Activity) activity).getWindowManager().getDefaultDisplay();

            Point size = new Point();
            Point realSize = new Point();
            d.getSize(size);
            d.getRealSize(realSize);

            hasNavigationBar = realSize.y != size.y;
        } else {
            // On older devices, a bar is assumed only when there is neither a permanent menu key
            // nor a back key.
            boolean hasMenuKey = ViewConfiguration.get(((Activity) activity)).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = !hasMenuKey && !hasBackKey;
        }

        return hasNavigationBar;
    }

    /**
     * Reads a global system setting. A missing setting defaults to 0, which returns false.
     */
    public static boolean isFullScreen(Context context) {
        if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks only the manufacturer string, ignoring case, and does not look at the ROM itself.
     */
    public static boolean isMIUI() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
            return true;
        return false;
    }

}
