/*
 * An id and name pair for a specialty option; toString serializes it to JSON with fastjson.
 */
package com.ixrerio.doctor.bean;

import com.alibaba.fastjson.JSON;

/**
 * 擅长
 */
public class SelectGoodBean {
    public int id;
    public String name;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
