/*
 * The base class for request bodies; toString returns the fastjson serialization of the subclass's
 * public fields.
 */
package com.ixrerio.doctor.bean.request;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

public class BaseRequest {
    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
