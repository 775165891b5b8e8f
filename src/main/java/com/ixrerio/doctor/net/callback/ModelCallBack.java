/*
 * Turns each request outcome into exactly one callBack(code, message, response) call. Errors,
 * cancellation, null bodies, HTML pages and unparsable JSON all arrive as STATUS_CODE_ERROR (-2)
 * with a null response. A parsed body passes on the server's own code and message.
 */
package com.ixrerio.doctor.net.callback;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.net.NetUtils;

import org.xutils.common.Callback;

/**
 * json转换异常捕获
 */
public abstract class ModelCallBack<T> extends BaseCallBack {

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        if (json == null) {
            callBack(STATUS_CODE_ERROR, "返回数据为空", null);

        } else if (json.contains("<!DOCTYPE html>")) {
            // Reached when the body contains an HTML doctype, meaning a web page came back instead
            // of JSON, so parsing is skipped.
            callBack(STATUS_CODE_ERROR, "网络错误，请稍候再试", null);
        } else {
            // Any exception here is reported as a parse failure. This includes the
            // NullPointerException that a null parse result raises at getCode.
            try {
                BaseResponse baseBean = JSON.parseObject(json, BaseResponse.class);
                callBack(baseBean.getCode(), baseBean.getMsg(), baseBean);
            } catch (Exception e) {
                Log.e("request====", "接口请求成功，解析出现异常: " + e.toString());
                callBack(STATUS_CODE_ERROR, "数据解析失败", null);
            }
        }
    }


    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        super.onError(throwable, isOnCallback);
        String message = "获取数据失败";
        // The no-network text replaces the generic one only when the device reports no connection
        // at the moment of the error.
        if (!NetUtils.hasNet(MyApplication.getApplication())) {
            message = "未连接网络，请检查网络连接";
        }
        callBack(STATUS_CODE_ERROR, message, null);
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        super.onCancelled(e);
        callBack(STATUS_CODE_ERROR, "获取取消", null);
    }


    /**
     * 回调
     *
     * @param code     code
     * @param message  错误信息提示
     * @param response 解析出来的结果
     */
    public abstract void callBack(int code, String message, BaseResponse response);

}
