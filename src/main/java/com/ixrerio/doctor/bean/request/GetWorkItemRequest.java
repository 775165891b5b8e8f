package com.ixrerio.doctor.bean.request;

/**
 * 获取处理项数据
 */

public class GetWorkItemRequest extends BaseRequest {
    //医生id
    public String doctor_id;
}
