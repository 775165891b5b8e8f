/*
 * Holds one transaction's details as sent by the server. Every field stays as text with no parsing
 * or checks, and fields missing from the reply stay null.
 */
package com.ixrerio.doctor.bean;

/**
 * 交易详情
 */
public class AccountDetailsResponse {
    /**
     * Kept as the server's string; this class defines and checks no status codes.
     */
    private String status;
    private String tradeName;
    private String desc;
    private String createTime;
    private String tradeNo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
