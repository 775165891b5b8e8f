package com.ixrerio.doctor.bean.request;

/**
 * 获取账目详情
 * doctorId	string	是	医生ID
 * flowId	string	是	财务流水ID
 */

public class AccountDetailsRequest extends BaseRequest {
    /**
     * Both ids are required; flowId selects a single finance record.
     */
    public String doctorId;
    public String flowId;
}
