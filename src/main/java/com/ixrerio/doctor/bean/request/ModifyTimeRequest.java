package com.ixrerio.doctor.bean.request;

/**
 * 修改申请预约
 */

public class ModifyTimeRequest extends OrderItemFunctionRequest {
    //预约时间
    public String time;
}
