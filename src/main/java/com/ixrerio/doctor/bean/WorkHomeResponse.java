/*
 * Studio home summary: profile header, certification state and counts of ongoing orders by kind.
 */
package com.ixrerio.doctor.bean;

/**
 * 工作室首页
 */
public class WorkHomeResponse {
    private String headImg;
    private String name;
    //认证状态名称
    private String certificationName;
    //认证状态 0 未认证 1 审核中 2 已认证 3 认证拒绝
    private String certificationStatus;
    //进行中的视频订单数
    private int videoCount;
    //进行中的图文订单数
    private int textCount;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCertificationName() {
        return certificationName;
    }

    public void setCertificationName(String certificationName) {
        this.certificationName = certificationName;
    }

    /**
     * Coded as the strings "0" to "3"; certificationName is separate display text that is not
     * derived from this value.
     */
    public String getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(String certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    /**
     * Both counts are ints, so a reply without them reads as 0 ongoing orders.
     */
    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }
}
