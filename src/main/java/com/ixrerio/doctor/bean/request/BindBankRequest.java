package com.ixrerio.doctor.bean.request;

/**
 * 绑定银行卡
 * doctorId	string	是	医生ID
 * accountName	string	是	银行账户姓名
 * accountNo	string	是	银行账户号
 * bankName	string	是	银行名称
 * mobile	string	是	银行卡绑定的手机号
 * code	string	是	银行卡绑定的手机验证码
 */

public class BindBankRequest extends BaseRequest {

    public String doctorId;
    public String accountName;
    public String accountNo;
    public String bankName;
    public String mobile;
    public String code;

    /**
     * Not in the field list above. fastjson leaves out null fields, so it is sent only when set.
     */
    public String agreementUrl;
}
