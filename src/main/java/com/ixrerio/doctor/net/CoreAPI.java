/*
 * A thin wrapper over xUtils HTTP that holds one RequestParams per instance, built by setUrl, and
 * sends it as GET or POST with results reported to a CoreCallBack. Calls must run in order:
 * setUrl, then optional addParam or addHeader, then a doGet or doPost. Each send method records
 * the method, passes this instance to the callback through setApi and sets a JSON Content-Type
 * before dispatching. A later setUrl replaces params, dropping earlier parameters and headers.
 */
package com.ixrerio.doctor.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.bean.request.BaseRequest;
import com.ixrerio.doctor.net.callback.CoreCallBack;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CoreAPI<T> {
    /**
     * get方式访问
     */
    public static final String GET = "GET";
    /**
     * post方式访问
     */
    public static final String POST = "POST";

    /**
     * url
     */
    protected String url;

    /**
     * 提交方式（get或post）
     */
    protected String method;
    /**
     * Null until setUrl or setParams runs; addParam, addHeader and every send method dereference
     * it.
     */
    private RequestParams params;


    protected void setUrl(String url) {
        this.url = url;
        RequestParams params = new RequestParams(url);
        setParams(params);
    }

    protected void setUrl(String url, boolean isMultipart) {
        this.url = url;
        RequestParams params = new RequestParams(url);
        params.setMultipart(isMultipart);
        setParams(params);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    /**
     * 新增参数项
     */
    protected void addParam(String key, Object obj) {
        // Files are added as file parts. Any other value is stringified by concatenation, so null
        // becomes the text "null".
        if (obj instanceof File) {
            params.addBodyParameter(key, (File) obj);
        } else {
            params.addBodyParameter(key, obj + "");
        }
    }

    /**
     * 新增header项
     */
    protected void addHeader(String key, Object obj) {
        // Values are stringified the same way, so a null token or id becomes the header text
        // "null".
        params.addHeader(key, obj + "");
    }

    /**
     * get请求
     */
    protected void doGet(Context context, BaseRequest body, CoreCallBack<T> back) {
        method = GET;
        // Hands the context and this instance to the callback before the request starts, while
        // url, method and params describe this call.
        back.setApi(context, this);
        if (body != null) {
            String json = JSON.toJSONString(body);
            // The whole body object becomes the JSON body content. A null body sends only what was
            // added earlier through addParam.
            params.setAsJsonContent(true);
            params.setBodyContent(json);
        }
        // Set on GET as well as POST, overwriting any Content-Type added earlier.
        params.setHeader("Content-Type", "application/json");
        x.http().get(params, back);
    }

    /**
     * post请求
     */
    protected void doPost(Context context, CoreCallBack<T> back) {
        method = POST;
        back.setApi(context, this);
        params.setHeader("Content-Type", "application/json");
        // With no body object, the POST carries only the parameters added through addParam.
        x.http().post(params, back);
    }

    /**
     * post请求
     */
    protected void doPost(Context context, BaseRequest body, CoreCallBack<T> back) {
        method = POST;
        back.setApi(context, this);
        if (body != null) {
            String json = JSON.toJSONString(body);
            params.setAsJsonContent(true);
            params.setBodyContent(json);
        }
        params.setHeader("Content-Type", "application/json");
        x.http().post(params, back);
    }

    /**
     * Same as the body-less POST, but sent with GET.
     */
    protected void doGet(Context context, CoreCallBack<T> back) {
        method = GET;
        back.setApi(context, this);
        params.setHeader("Content-Type", "application/json");
        x.http().get(params, back);
    }
}
