/*
 * Turns each server call into either a GET with query values or a POST with a request bean, on top
 * of BaseApi. The base path comes from the constructor, and each method names one endpoint under
 * it through setUrl. A GET method then adds values with addParam and finishes with doGet, while a
 * POST method hands its bean to requestPost, which calls doPost. The callback passed in goes on to
 * doGet or doPost as it is, and NetRequest creates a new instance for each call.
 */
package com.ixrerio.doctor.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixrerio.doctor.bean.request.BaseRequest;
import com.ixrerio.doctor.net.callback.CoreCallBack;
import com.ixrerio.doctor.net.callback.ModelCallBack;

public class RequestApi extends BaseApi {

    /**
     * Kept here as well as passed to super, because doGet and doPost both take the context as an
     * argument.
     */
    private Context context;

    public RequestApi(String url, Context context) {
        super(url, context);
        this.context = context;
    }

    /**
     * The only method typed with CoreCallBack rather than ModelCallBack. NetRequest still passes
     * it a ModelCallBack.
     */
    public void getCheckCode(String mobile, CoreCallBack<String> requestCallBack) {
        setUrl("code");
        addParam("mobile", mobile);
        doGet(context, requestCallBack);
    }

    public void login(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("login", param, requestCallBack);
    }

    public void getWorkHome(String doctorId, ModelCallBack<String> requestCallBack) {
        setUrl("index");
        addParam("doctorId", doctorId);
        doGet(context, requestCallBack);
    }

    public void getDentistHome(String doctorId, ModelCallBack<String> requestCallBack) {
        setUrl("index");
        addParam("doctorId", doctorId);
        doGet(context, requestCallBack);
    }

    public void orderList(String doctorId, String type, String status, ModelCallBack<String> requestCallBack) {
        setUrl("list");
        addParam("doctorId", doctorId);
        addParam("type", type);
        // type is added unconditionally. status passes through TextUtils.isEmpty, which is true
        // for both null and "".
        if (!TextUtils.isEmpty(status)) {
            addParam("status", status);
        }
        doGet(context, requestCallBack);
    }

    public void assistantList(String doctorId, ModelCallBack<String> requestCallBack) {
        setUrl("list");
        addParam("doctorId", doctorId);
        doGet(context, requestCallBack);
    }

    public void addAssistant(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("add", param, requestCallBack);
    }

    public void modifyAssistantStatus(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("switch", param, requestCallBack);
    }

    /**
     * setWorkItem and getWorkItem take the raw ModelCallBack type instead of
     * ModelCallBack<String>.
     */
    public void setWorkItem(BaseRequest param, ModelCallBack requestCallBack) {
        requestPost("setting", param, requestCallBack);
    }

    /**
     * Uses the GET form on the same "setting" endpoint name that setWorkItem posts to.
     */
    public void getWorkItem(String doctorId, ModelCallBack requestCallBack) {
        setUrl("setting");
        addParam("doctorId", doctorId);
        doGet(context, requestCallBack);
    }

    public void patientList(String doctorId, ModelCallBack<String> requestCallBack) {
        setUrl("list");
        addParam("doctorId", doctorId);
        doGet(context, requestCallBack);
    }

    public void patientDetails(String doctorId, String patientId, ModelCallBack<String> requestCallBack) {
        setUrl("detail");
        addParam("doctorId", doctorId);
        addParam("patientId", patientId);
        doGet(context, requestCallBack);
    }

    /**
     * The POST form, with doctorId in the bean body, and the one NetRequest.logout calls.
     */
    public void logout(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("logout", param, requestCallBack);
    }

    /**
     * The GET form, which sends doctorId as a query value instead of a body.
     */
    public void logout(String doctorId,ModelCallBack<String> requestCallBack) {
        setUrl("logout");
        addParam("doctorId", doctorId);
        doGet(context, requestCallBack);
    }


    public void bindPhone(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("mobile", param, requestCallBack);
    }

    /**
     * num is fixed at 10 per request. currentPage is sent as given, so the caller chooses the
     * page.
     */
    public void account(String doctorId,String currentPage, ModelCallBack<String> requestCallBack) {
        setUrl("list");
        addParam("doctorId", doctorId);
        addParam("num", "10");
        addParam("pageNum", currentPage);
        doGet(context, requestCallBack);
    }

    public void accountDetails(String doctorId, String flowId, ModelCallBack<String> requestCallBack) {
        setUrl("detail");
        addParam("doctorId", doctorId);
        addParam("flowId", flowId);
        doGet(context, requestCallBack);
    }

    public void modifyDentist(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("modify", param, requestCallBack);
    }

    public void reimburse(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("refund", param, requestCallBack);
    }

    public void admission(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("confirm", param, requestCallBack);
    }

    public void finishOrder(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("finish", param, requestCallBack);
    }

    public void finishMsg(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("finished", param, requestCallBack);
    }

    public void modifyTime(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("modifyTime", param, requestCallBack);
    }

    public void getAuth(String doctorId, ModelCallBack<String> requestCallBack) {
        setUrl("auth");
        addParam("doctorId", doctorId);
        doGet(context, requestCallBack);
    }

    public void submitCerAuth(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("auth", param, requestCallBack);
    }

    /**
     * The POST form that NetRequest.bindAccount uses, with every field inside the bean.
     */
    public void bindAccount(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("withdraw", param, requestCallBack);
    }

    /**
     * The GET form, which sends all seven values as separate query values to the same withdraw
     * endpoint.
     */
    public void bindAccount(String doctorId, String bankName, String accountName, String accountNo,
                            String agreementUrl, String mobile, String code, ModelCallBack<String> requestCallBack) {
        setUrl("withdraw");
        addParam("doctorId", doctorId);
        addParam("bankName",bankName);
        addParam("accountName",accountName);
        addParam("accountNo",accountNo);
        addParam("agreementUrl",agreementUrl);
        addParam("mobile",mobile);
        addParam("code",code);
        doGet(context, requestCallBack);
    }

    public void getBindInfo(String doctorId, ModelCallBack<String> requestCallBack) {
        setUrl("info");
        addParam("doctorId", doctorId);
        doGet(context, requestCallBack);
    }

    /**
     * Sends no query values, only the endpoint name.
     */
    public void getGoodAt(ModelCallBack<String> requestCallBack) {
        setUrl("allGood");
        doGet(context, requestCallBack);
    }

    public void orderDetails(String orderId, ModelCallBack<String> requestCallBack) {
        setUrl("getOrderLog");
        addParam("orderId", orderId);
        doGet(context, requestCallBack);
    }

    public void giveMsg(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("giveMessage", param, requestCallBack);
    }

    public void beginVideo(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("video", param, requestCallBack);
    }

    public void beginWenZhen(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("inquiry", param, requestCallBack);
    }

    public void dentistList(ModelCallBack<String> requestCallBack) {
        setUrl("getAllDoctor");
        doGet(context, requestCallBack);
    }

    /**
     * platform is always "Android" and is sent beside the caller's version string.
     */
    public void versionUpdate(String version, ModelCallBack<String> requestCallBack) {
        setUrl("checkUpgrade");
        addParam("platform", "Android");
        addParam("version", version);
        doGet(context, requestCallBack);
    }

    /**
     * Shared by every POST method here: it names the endpoint first, then posts the bean with the
     * stored context.
     */
    private void requestPost(String url, BaseRequest param, ModelCallBack<String> requestCallBack) {
        setUrl(url);
        doPost(context, param, requestCallBack);
    }

    public void getSign(BaseRequest param, ModelCallBack<String> requestCallBack) {
        requestPost("refreshSign", param, requestCallBack);
    }

    /**
     * Both ids go out as query values, and the doctor id comes from whatever the caller passes.
     */
    public void getPatientInfo(String doctorId, String groupId,ModelCallBack<String> requestCallBack) {
        setUrl("getPatientInfoByGroupId");
        addParam("doctorId", doctorId);
        addParam("groupId", groupId);
        doGet(context, requestCallBack);
    }

}
