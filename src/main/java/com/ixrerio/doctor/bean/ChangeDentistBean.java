/*
 * Pairs a dentist record with that dentist's unread message count, kept as a string.
 */
package com.ixrerio.doctor.bean;

/**
 * 切换牙医
 */

public class ChangeDentistBean {
    public DentistResponse dentist;
    //未读消息数
    public String unReadNum;
}
