package com.ixrerio.doctor.bean.request;

/**
 * 添加助理
 * assistantName  助理名称
 * assistantCode	string	是	助理ID（用户ID）
 * assistantMobile	string	是	助理手机号码
 */

public class AddAssistantRequest extends BaseRequest {
    /**
     * assistantCode is the assistant's user id; all fields are sent as strings.
     */
    public String assistantName;
    public String doctorId;
    public String assistantCode;
    public String assistantMobile;
}
