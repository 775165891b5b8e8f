package com.ixrerio.doctor.bean.request;

/**
 * Pass an empty string for code rather than null, because fastjson drops null fields from the
 * JSON.
 */
public class LoginRequest extends BaseRequest {
    /**
     * mobile	string	是	手机号码
     * code	string	是	验证码，默认传空串
     */
    public String mobile;
    public String code;
}
