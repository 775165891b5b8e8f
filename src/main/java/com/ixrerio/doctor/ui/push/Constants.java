/*
 * Holds fixed push-channel settings as public static constants with no logic: two app identifiers,
 * one app key and two numeric category IDs.
 */
package com.ixrerio.doctor.ui.push;

public class Constants {
    /**
     * 小米推送APPID
     */
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    /**
     * 小米推送APPKEY
     */
    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";
    /**
     * 小米推送分类
     */
    public static final long XM_PUSH_BUZID = 13205L;

    /**
     * 华为推送APPID
     */
    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";
    /**
     * 华为推送分类
     */
    public static final long HW_PUSH_BUZID = 13235L;
}
