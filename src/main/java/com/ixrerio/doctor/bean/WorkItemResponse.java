/*
 * A doctor's consultation settings: welcome text, free message allowance, and text and video fees.
 * Every value, counts and amounts included, is a String, so callers must parse numbers themselves.
 * The same four fields are sent back through SetWorkItemRequest.
 */
package com.ixrerio.doctor.bean;

/**
 * 作业项
 */

public class WorkItemResponse extends BaseResponse {
    //欢迎语
    private String welcomeText;
    //免费次数
    private String freeMessageCount;
    //图文收费
    private String textMoney;
    //视频收费
    private String videoMoney;

    public String getFreeMessageCount() {
        return freeMessageCount;
    }

    public void setFreeMessageCount(String freeMessageCount) {
        this.freeMessageCount = freeMessageCount;
    }

    public String getTextMoney() {
        return textMoney;
    }

    public void setTextMoney(String textMoney) {
        this.textMoney = textMoney;
    }

    public String getVideoMoney() {
        return videoMoney;
    }

    public void setVideoMoney(String videoMoney) {
        this.videoMoney = videoMoney;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }
}
