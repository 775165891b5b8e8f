/*
 * Logs each xUtils request outcome together with the request that produced it. setApi must run
 * before any callback fires, because every logging path reads the stored CoreAPI for its method,
 * URL and parameters. The stored Context is kept but not read here. Subclasses override the
 * callbacks and call super to keep the log.
 */
package com.ixrerio.doctor.net.callback;

import android.content.Context;
import android.util.Log;

import com.ixrerio.doctor.net.CoreAPI;
import com.ixrerio.doctor.tools.CollectionUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

public class CoreCallBack<T> implements Callback.CommonCallback<T> {


    private Context context;
    private CoreAPI<T> api;

    public CoreAPI<T> getApi() {
        return api;
    }
    public void setApi(Context context, CoreAPI<T> api) {
        this.api = api;
        this.context = context;
    }

    @Override
    public void onSuccess(T result) {
        // A null result is logged as "null", so a subclass still gets to handle it.
        logHttpInfo(String.valueOf(result));

    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // Only a fixed failure text is logged; the throwable itself is not written out.
        logHttpInfo("请求失败");
    }

    @Override
    public void onCancelled(CancelledException e) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Writes the method, URL, parameter count, body content, each parameter, the headers that have
     * a value, a rebuilt full URL and finally the response text to the error log. GET requests
     * list query-string parameters, while every other method lists body parameters.
     */
    protected void logHttpInfo(String json) {
        Log.e("request====", "=======================================================接口请求:");
        StringBuffer httpUrl = new StringBuffer();
        String urls = api.getUrl();
        Log.e("request====", "method:" + api.getMethod() + "======url:" + urls);


        httpUrl.append(urls);
        RequestParams params = api.getParams();
        List<KeyValue> kvs;
        if (params != null) {
            // The rebuilt URL is only for logging. With parameters a and b it reads url?a=1&b=2&,
            // keeping the trailing separator. It gets the '?' whenever params exist, even if none
            // are set.
            httpUrl.append("?");
            if (api.getMethod().equals("GET")) {
                kvs = params.getQueryStringParams();
            } else {
                kvs = params.getBodyParams();
                if (CollectionUtils.isEmpty(kvs)) {
                    kvs = params.getBodyParams();
                }
            }
            Log.e("request====", CollectionUtils.size(kvs) + "==请求参数：" + params.getBodyContent());
            if (CollectionUtils.isNotBlank(kvs)) {
                for (KeyValue kv : kvs) {
                    String param = kv.key + "=" + kv.getValueStrOrEmpty();
                    httpUrl.append(param + "&");
                    Log.e("request====", "请求参数:" + param);
                    for (int i = 0; i < params.getHeaders().size(); i++) {
                        if (params.getHeaders().get(i).value != null) {
                            Log.e("request====", "请求头：" + params.getHeaders().get(i).key+ "======" + params.getHeaders().get(i).value);
                        }
                    }
                }
            }
            Log.e("request====", "全路径:" + httpUrl.toString());
        }
        Log.e("request====", "返回值:" +json+"===");

    }
}
