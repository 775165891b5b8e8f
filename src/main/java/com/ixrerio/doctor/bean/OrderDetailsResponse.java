/*
 * One order log entry: a creation time and its text, both kept as the server's strings.
 */
package com.ixrerio.doctor.bean;

/**
 * 订单日志
 */
public class OrderDetailsResponse {
    private String createTime;
    private String content;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
