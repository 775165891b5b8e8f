package com.ixrerio.doctor.bean;

/**
 * 助理列表项
 */

public class AssistantResponse {
    //助理ID
    public String id;
    //助理姓名
    public String name;
    //助理手机号码
    public String mobile;
    //状态：1激活，2冻结
    public String status;
}
