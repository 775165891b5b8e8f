/*
 * The request body for binding a mobile number to a doctor with a verification code.
 */
package com.ixrerio.doctor.bean.request;

/**
 * 绑定手机
 */

public class BindPhoneRequest extends BaseRequest {
    public String mobile;
    public String code;
    public String doctorId;
}
