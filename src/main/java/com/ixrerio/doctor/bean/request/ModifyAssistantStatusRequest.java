package com.ixrerio.doctor.bean.request;

/**
 * 修改助理状态
 * assistantId	string	是	助理ID
 * doctorId	string	是	医生ID
 * status	int	是	1激活，2冻结
 */

public class ModifyAssistantStatusRequest extends BaseRequest {
    public String assistantId;
    public String doctorId;
    /**
     * Status is a string: "1" activates, "2" freezes.
     */
    public String status;

}
