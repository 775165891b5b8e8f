/*
 * One row of the order list. status is an int while type and amount stay strings. statusName holds
 * separate display text that this class never derives from status.
 */
package com.ixrerio.doctor.bean;

/**
 * 订单列表项
 */
public class OrderItemResponse {
    private String orderId;
    private String patientName;
    private String patientHeadImg;
    //下单时间 yyyy-MM-dd HH:mm:ss
    private String createdAt;
    //订单金额
    private String amount;
    //1 图文 2 视频
    private String type;
    //0 待确认 1 进行中 2 已结束 3 结算中 4 已完成 5 已退款 6 已取消
    private int status;
    private String statusName;
    //退款/取消原因
    private String reason;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientHeadImg() {
        return patientHeadImg;
    }

    public void setPatientHeadImg(String patientHeadImg) {
        this.patientHeadImg = patientHeadImg;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Compared as a string: "1" is text and "2" is video.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A reply without status reads as 0, which the field's coding treats as awaiting confirmation.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Null when the reply omits a reason.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
