package com.ixrerio.doctor.bean.request;

/**
 * Shared by the order actions, and ModifyTimeRequest adds time. reason holds the refund reason.
 */
public class OrderItemFunctionRequest extends BaseRequest {
    //orderId (string) : 预约ID
    //doctorId (string) : 医生id
    //reason (string) : 原因:退款
    public String orderId;
    public String doctorId;
    public String reason;
}
