/*
 * Payload of an IM custom message parsed from its JSON. The type value tells an inquiry form from
 * a video consultation, and content holds its lines of text.
 */
package com.ixrerio.doctor.bean;

import java.util.List;

/**
 * IM 自定义消息：{"type":"inquiry"|"video","title":"...","content":["..."]}
 */
public class CustomMsgResponse {
    //inquiry 问诊单，video 视频问诊
    private String type;
    private String title;
    /**
     * Lines in the order the JSON lists them; null when the payload has no content field.
     */
    private List<String> content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}
