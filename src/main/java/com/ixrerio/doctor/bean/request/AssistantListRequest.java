package com.ixrerio.doctor.bean.request;

/**
 * 获取助手列表
 */

public class AssistantListRequest extends BaseRequest {
    //医生ID（用户ID）
    public String doctor_id;
}
