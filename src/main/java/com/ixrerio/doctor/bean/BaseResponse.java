/*
 * Common reply envelope: getCode tells success from failure, and getData gives the payload text
 * for a second parse.
 */
package com.ixrerio.doctor.bean;

import com.alibaba.fastjson.JSON;

/**
 * 接口返回的外层结构：{"code":1,"msg":"...","data":...}
 * data 保存为原始 JSON 文本，调用方再按需要解析成对象或列表。
 */
public class BaseResponse {
    //1 成功，其他失败
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Re-serializes the whole envelope with fastjson, which gives a readable form of the
        // reply.
        return JSON.toJSONString(this);
    }
}
