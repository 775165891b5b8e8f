/*
 * A network client that prefixes every endpoint with the server base URL, "/api/v1" and a module
 * path, and adds headers from the stored login before each request. Subclasses call setUrl with a
 * relative path first, because that creates the RequestParams that setHeader and the CoreAPI send
 * methods write into. They then call one of the doGet or doPost variants, each of which sets the
 * headers and delegates to CoreAPI.
 */
package com.ixrerio.doctor.net;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.bean.LoginResponse;
import com.ixrerio.doctor.bean.request.BaseRequest;
import com.ixrerio.doctor.net.callback.CoreCallBack;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;

public class BaseApi extends CoreAPI<String> {

    private String module_url = "";
    private Context mContext;


    public BaseApi(String module_url, Context mContext) {
        this.module_url = module_url;
        this.mContext = mContext;
    }


    @Override
    protected void setUrl(String url) {
        // For example, module "user" with url "login" gives base + "/api/v1/user/login".
        // super.setUrl then builds fresh params for that full URL.
        this.url = getBaseUrl() + module_url + "/" + url;
        Log.e("request====", "url：" + this.url);
        super.setUrl(this.url);
    }

    @Override
    protected void setUrl(String url, boolean isMultipart) {
        this.url = getBaseUrl() + module_url + "/" + url;
        super.setUrl(this.url, isMultipart);
    }

    @Override
    protected void doGet(Context context, CoreCallBack<String> call) {
        setHeader();
        super.doGet(context, call);
    }

    @Override
    protected void doGet(Context context, BaseRequest body, CoreCallBack<String> call) {
        setHeader();
        super.doGet(context, body, call);
    }

    @Override
    protected void doPost(Context context, BaseRequest body, CoreCallBack<String> call) {
        setHeader();
        super.doPost(context, body, call);
    }

    @Override
    protected void doPost(Context context, CoreCallBack<String> back) {
        setHeader();
        super.doPost(context, back);
    }

    /**
     * Headers are added only when a saved login with a non-empty token exists, so requests before
     * login carry no token, device type or registration id. This must run after setUrl, because
     * addHeader writes into the params that setUrl creates.
     */
    private void setHeader() {
        LoginResponse login = MySP.getLogin(MyApplication.getApplication());
        if (login != null && !TextTools.isEmpty(login.getToken())) {
            addHeader("X-Access-Token", login.getToken());
            addHeader("from", "ixrerio");
            addHeader("deviceType", "1");//1安卓2苹果
            addHeader("registrationID", JPushInterface.getRegistrationID(MyApplication.getApplication()));
        }
    }

    /**
     * Read on every setUrl call, so a changed NetworkInit base URL applies to the next request.
     */
    private String getBaseUrl() {
        return NetworkInit.getBaseUrl() + "/api/v1";
    }
}
