/*
 * Wraps each doctor-app server call in a static method. Each method fills a request bean or plain
 * query values, builds a fresh RequestApi for the call's base path, and hands it a callback made
 * by requestListener. That callback checks the result code and routes the response to the caller's
 * RequestObjListener, along with a short tag string, so one listener can tell several calls apart.
 * Failures also show the server message as a toast, except for the version check. A few calls read
 * the stored login or doctor id from MySP instead of taking it as an argument.
 */
package com.ixrerio.doctor.net;

import android.app.Activity;
import android.content.Context;

import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.IMRequest;
import com.ixrerio.doctor.bean.LoginResponse;
import com.ixrerio.doctor.bean.SelectGoodBean;
import com.ixrerio.doctor.bean.request.AccountDetailsRequest;
import com.ixrerio.doctor.bean.request.AddAssistantRequest;
import com.ixrerio.doctor.bean.request.BindBankRequest;
import com.ixrerio.doctor.bean.request.BindPhoneRequest;
import com.ixrerio.doctor.bean.request.DoctorIdParamRequest;
import com.ixrerio.doctor.bean.request.LoginRequest;
import com.ixrerio.doctor.bean.request.ModifyAssistantStatusRequest;
import com.ixrerio.doctor.bean.request.ModifyDentistRequest;
import com.ixrerio.doctor.bean.request.ModifyTimeRequest;
import com.ixrerio.doctor.bean.request.OrderItemFunctionRequest;
import com.ixrerio.doctor.bean.request.SetWorkItemRequest;
import com.ixrerio.doctor.bean.request.SubmitCerAuthRequest;
import com.ixrerio.doctor.net.callback.ModelCallBack;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;

import java.util.List;

/**
 * Holds no state. Every method is static and builds its own RequestApi, so no request object is
 * shared between calls.
 */
public class NetRequest {

    /**
     * Requests a verification code for phone by GET, and the listener receives the tag "code".
     * login takes a phone and such a code as its two body fields.
     */
    public static void getCode(Context context, String phone, final RequestObjListener requestObjListener) {
        new RequestApi("/user", context).
                getCheckCode(phone, requestListener(requestObjListener, "code"));
    }

    /**
     * Sends mobile and code together as one LoginRequest body by POST, and the listener receives
     * the tag "login".
     */
    public static void login(Context context, String phone, String code, final RequestObjListener requestObjListener) {
        LoginRequest param = new LoginRequest();
        param.mobile = phone;
        param.code = code;
        new RequestApi("/user", context).
                login(param, requestListener(requestObjListener, "login"));
    }

    /**
     * The tag "workhome_index" differs from dentistHome's "doctor_index", even though both reach
     * an endpoint named index under different base paths. This lets a shared listener tell the two
     * apart.
     */
    public static void getWorkHome(Context context, String doctorId, final RequestObjListener requestObjListener) {
        DoctorIdParamRequest param = new DoctorIdParamRequest();
        param.doctorId = doctorId;
        new RequestApi("/workroom", context)
                .getWorkHome(doctorId, requestListener(requestObjListener, "workhome_index"));
    }

    public static void dentistHome(Context context, String doctorId, final RequestObjListener requestObjListener) {
        new RequestApi("/doctor", context)
                .getDentistHome(doctorId, requestListener(requestObjListener, "doctor_index"));
    }

    /**
     * An empty or null status is left out of the query.
     */
    public static void orderList(Context mContext, String doctorId, String type, String status
            , final RequestObjListener requestObjListener) {
        // type is always forwarded to RequestApi.orderList, and the tag is "order_list".
        new RequestApi("/order", mContext)
                .orderList(doctorId, type, status, requestListener(requestObjListener, "order_list"));
    }

    public static void assistantList(Context mContext, String doctorId, final RequestObjListener requestObjListener) {
        new RequestApi("/assistant", mContext)
                .assistantList(doctorId, requestListener(requestObjListener, "assistant_list"));
    }

    public static void addAssistant(Context mContext, String doctorId, String assistantName, String assistantMobile,
                                    String assistantCode, final RequestObjListener requestObjListener) {
        // The four assistant fields and doctorId go out in one AddAssistantRequest, and the tag
        // "add" matches the endpoint name.
        AddAssistantRequest param = new AddAssistantRequest();
        param.assistantCode = assistantCode;
        param.assistantMobile = assistantMobile;
        param.assistantName = assistantName;
        param.doctorId = doctorId;

        new RequestApi("/assistant", mContext)
                .addAssistant(param, requestListener(requestObjListener, "add"));
    }

    /**
     * Only one setting is sent per call, because type picks which field of SetWorkItemRequest
     * receives data: 1 freeMessageCount, 2 textMoney, 3 videoMoney, 4 welcomeText. The other
     * setting fields stay unset.
     */
    public static void setWorkItem(Context context, String doctorId, int type, String data,
                                   final RequestObjListener requestObjListener) {
        SetWorkItemRequest param = new SetWorkItemRequest();

        switch (type) {
            case 1:
                param.freeMessageCount = data;
                break;
            case 2:
                param.textMoney = data;
                break;
            case 3:
                param.videoMoney = data;
                break;
            case 4:
                param.welcomeText = data;
                break;
        }
        // doctorId is set after the switch, so it is present whatever type was given. With an
        // unmatched type such as 5, no case runs and the post carries only doctorId.
        param.doctorId = doctorId;
        new RequestApi("/workroom", context)
                .setWorkItem(param, requestListener(requestObjListener, "workroom_setting"));
    }

    /**
     * Reads settings by GET from the same "setting" endpoint name that setWorkItem posts to, but
     * its tag is "setting" while setWorkItem's is "workroom_setting".
     */
    public static void getWorkItem(Context context, String doctorId, final RequestObjListener requestObjListener) {
        new RequestApi("/workroom", context)
                .getWorkItem(doctorId, requestListener(requestObjListener, "setting"));
    }

    public static void patientList(Context context, String doctorId, final RequestObjListener requestObjListener) {
        // The tag "patient/list" contains a slash, and listeners must match this exact string.
        new RequestApi("/patient", context)
                .patientList(doctorId, requestListener(requestObjListener, "patient/list"));
    }


    public static void patientDetails(Context context, String doctorId,String patientId,
                                      final RequestObjListener requestObjListener) {
        // Both ids go out as query values to the detail endpoint under /patient.
        new RequestApi("/patient", context)
                .patientDetails(doctorId,patientId, requestListener(requestObjListener, "patient_detail"));
    }

    /**
     * Uses the POST form of RequestApi.logout, with doctorId in a DoctorIdParamRequest body, not
     * the GET overload that sends it as a query value.
     */
    public static void logout(Context context, String doctorId, final RequestObjListener requestObjListener) {
        DoctorIdParamRequest param = new DoctorIdParamRequest();
        param.doctorId = doctorId;
        new RequestApi("/doctor", context)
                .logout(param, requestListener(requestObjListener, "logout"));
    }

    public static void bindPhone(Context context, String doctorId, String mobile, String code,
                                 final RequestObjListener requestObjListener) {
        // The new mobile, its verification code and doctorId are posted together. The endpoint and
        // the tag are both "mobile".
        BindPhoneRequest param = new BindPhoneRequest();
        param.code = code;
        param.doctorId = doctorId;
        param.mobile = mobile;

        new RequestApi("/usercenter/setting", context)
                .bindPhone(param, requestListener(requestObjListener, "mobile"));
    }

    /**
     * pageNum becomes a string by concatenation, so 2 is sent as "2". RequestApi.account adds a
     * fixed num of 10 beside it.
     */
    public static void account(Context context, String doctorId,int pageNum,
                               final RequestObjListener requestObjListener) {
        new RequestApi("/accountflow", context)
                .account(doctorId,pageNum+"",requestListener(requestObjListener, "accountflow_list"));
    }

    public static void accountDetails(Context context, String doctorId, String flowId,
                                      final RequestObjListener requestObjListener) {
        AccountDetailsRequest param = new AccountDetailsRequest();
        param.doctorId = doctorId;
        param.flowId = flowId;
        // doctorId and flowId are forwarded as plain strings to become query values on the detail
        // endpoint.
        new RequestApi("/accountflow", context)
                .accountDetails(doctorId, flowId, requestListener(requestObjListener, "detail"));
    }

    public static void modifyDentist(Context context, String doctorId, String headimg, String name, String sex,
                                     String idcard, String provinceId, String cityId, String hospital,
                                     String title, int department, List<SelectGoodBean> good, String introduction,
                                     final RequestObjListener requestObjListener) {
        // Every profile argument is copied into one ModifyDentistRequest, with headimg going to
        // headImg. department stays an int, and good holds the caller's SelectGoodBean list
        // itself.
        ModifyDentistRequest param = new ModifyDentistRequest();
        param.doctorId = doctorId;
        param.headImg = headimg;
        param.name = name;
        param.sex = sex;
        param.idcard = idcard;
        param.provinceId = provinceId;
        param.cityId = cityId;
        param.hospital = hospital;
        param.title = title;
        param.department = department;
        param.good = good;
        param.introduction = introduction;

        new RequestApi("/doctor", context)
                .modifyDentist(param, requestListener(requestObjListener, "modify"));
    }

    public static void reimburse(Context context, String doctorId, String orderId, String reason,
                                 final RequestObjListener requestObjListener) {
        // The same OrderItemFunctionRequest type serves admission and finishOrder, but only this
        // refund call fills reason.
        OrderItemFunctionRequest param = new OrderItemFunctionRequest();
        param.doctorId = doctorId;
        param.orderId = orderId;
        param.reason = reason;

        new RequestApi("/order", context)
                .reimburse(param, requestListener(requestObjListener, "refund"));
    }

    public static void admission(Context context, String doctorId, String orderId,
                                 final RequestObjListener requestObjListener) {
        // reason is left unset here. The post goes to confirm, while the tag is "order/confirm".
        OrderItemFunctionRequest param = new OrderItemFunctionRequest();
        param.doctorId = doctorId;
        param.orderId = orderId;

        new RequestApi("/order", context)
                .admission(param, requestListener(requestObjListener, "order/confirm"));
    }

    public static void modifyTime(Context context,String doctorId,String orderId,String time,
                                  final RequestObjListener requestObjListener) {
        // time is passed through as the string the caller built. The endpoint is modifyTime, while
        // the tag is "modify_time".
        ModifyTimeRequest param = new ModifyTimeRequest();
        param.doctorId = doctorId;
        param.orderId = orderId;
        param.time = time;

        new RequestApi("/order", context)
                .modifyTime(param, requestListener(requestObjListener, "modify_time"));
    }

    public static void getOrderDetails(Activity mContext, String orderId, final RequestObjListener requestObjListener) {

        // Sends only orderId, with no doctorId, and the endpoint and tag are both "getOrderLog".
        new RequestApi("/order", mContext)
                .orderDetails(orderId, requestListener(requestObjListener, "getOrderLog"));
    }

    public static void finishOrder(Activity mContext,String doctorId, String orderId,
                                   final RequestObjListener requestObjListener) {
        OrderItemFunctionRequest param = new OrderItemFunctionRequest();

        param.doctorId = doctorId;
        param.orderId = orderId;

        // The tag here is the empty string, so a listener that branches on the tag sees "" for
        // this call.
        new RequestApi("/order", mContext)
                .finishOrder(param, requestListener(requestObjListener, ""));
    }


    public static void modifyAssistantStatus(Context mContext, String doctorId,String assistantId,String status,
                                  final RequestObjListener requestObjListener) {
        ModifyAssistantStatusRequest param = new ModifyAssistantStatusRequest();
        param.assistantId = assistantId;
        param.doctorId = doctorId;
        // status is forwarded as given, in a body with assistantId and doctorId, to the switch
        // endpoint.
        param.status = status;

        new RequestApi("/assistant", mContext)
                .modifyAssistantStatus(param, requestListener(requestObjListener, "switch"));
    }


    /**
     * getAuth and submitCerAuth both use the tag "doctor/auth", so a listener that handles both
     * cannot tell them apart by tag alone.
     */
    public static void getAuth(Context context, String doctorId, final RequestObjListener requestObjListener) {
        new RequestApi("/doctor", context)
                .getAuth(doctorId, requestListener(requestObjListener, "doctor/auth"));
    }

    public static void submitCerAuth(Context context, String doctorId, String license1,
                                     String license2, String qualification1, String qualification2,
                                     String technology1, String technology2,
                                     final RequestObjListener requestObjListener) {
        // Six strings, two each for license, qualification and technology, go in one
        // SubmitCerAuthRequest posted to the auth endpoint.
        SubmitCerAuthRequest param = new SubmitCerAuthRequest();
        param.doctorId = doctorId;
        param.license1 = license1;
        param.license2 = license2;
        param.qualification1 = qualification1;
        param.qualification2 = qualification2;
        param.technology1 = technology1;
        param.technology2 = technology2;

        new RequestApi("/doctor", context)
                .submitCerAuth(param, requestListener(requestObjListener, "doctor/auth"));
    }


    public static void bindAccount(Context mContext, String doctorId, String bankName, String accountName,
                                   String accountNo, String agreementUrl, String mobile, String code,
                                   final RequestObjListener requestObjListener) {
        // Uses the POST overload of RequestApi.bindAccount with a BindBankRequest body. bankName
        // comes first in this method's arguments but is set later than the other account fields.
        BindBankRequest param = new BindBankRequest();
        param.doctorId = doctorId;
        param.accountName = accountName;
        param.accountNo = accountNo;
        param.agreementUrl = agreementUrl;
        param.bankName = bankName;
        param.code = code;
        param.mobile = mobile;

        new RequestApi("/cash", mContext)
                .bindAccount(param, requestListener(requestObjListener, "withdraw"));
    }

    public static void getBindInfo(Activity mContext, String doctorId, final RequestObjListener requestObjListener) {

        // Sends doctorId as a query value to the info endpoint under /cash.
        new RequestApi("/cash", mContext)
                .getBindInfo(doctorId, requestListener(requestObjListener, "info"));
    }

    public static void getGoodAt(Activity mContext, final RequestObjListener requestObjListener) {
        // Takes no doctor id and adds no query values.
        new RequestApi("/doctor", mContext)
                .getGoodAt(requestListener(requestObjListener, "allGood"));
    }

    public static void msgRequest(Activity mContext, String doctorId, String groupId, String type,
                                  final RequestObjListener requestObjListener) {
        // One IMRequest holding doctorId and groupId is posted to whichever /im endpoint type
        // picks: "1" inquiry, "2" video, "3" finished, "4" giveMessage.
        IMRequest param = new IMRequest();
        param.doctorId = doctorId;
        param.groupId = groupId;

        // A type outside "1" to "4" sends nothing, and no listener method is called. A null type
        // throws NullPointerException from the string switch.
        switch (type) {
            case "1":
                new RequestApi("/im", mContext)
                        .beginWenZhen(param, requestListener(requestObjListener, "inquiry"));
                break;
            case "2": // 视频
                new RequestApi("/im", mContext)
                        .beginVideo(param, requestListener(requestObjListener, "video"));
                break;
            case "3": // 结束问诊
                new RequestApi("/im", mContext)
                        .finishMsg(param, requestListener(requestObjListener, "finished"));
                break;
            case "4":
                new RequestApi("/im", mContext)
                        .giveMsg(param, requestListener(requestObjListener, "giveMessage"));
                break;
        }
    }

    public static void getSign(Context appContext, final RequestObjListener requestObjListener) {
        LoginResponse login = MySP.getLogin(appContext);
        // When MySP holds no login, the method returns at once and neither listener method is
        // called. Otherwise the login's id becomes doctorId in the body.
        if (login == null) return;
        DoctorIdParamRequest param = new DoctorIdParamRequest();
        param.doctorId = login.getId();

        new RequestApi("/doctor", appContext)
                .getSign(param, requestListener(requestObjListener, "refreshSign"));
    }

    public static void dentistList(Context mContext, final RequestObjListener requestObjListener) {
        // Uses the /assistantApi base path and sends no query values.
        new RequestApi("/assistantApi", mContext)
                .dentistList(requestListener(requestObjListener, "getAllDoctor"));
    }

    public static void getPatientInfo(Context mContext, String groupId, final RequestObjListener requestObjListener) {
        // The doctor id comes from MySP.getDentistId rather than from the caller, who supplies
        // only groupId.
        new RequestApi("/im", mContext)
                .getPatientInfo(MySP.getDentistId(mContext), groupId,
                        requestListener(requestObjListener, "getPatientInfoByGroupId"));
    }

    public static void versionUpdate(Context context, String version, final RequestObjListener requestObjListener) {
        // Its tag "checkUpgrade" is the one requestListener exempts from the error toast, so a
        // failed version check reaches errorObjListener without a message on screen.
        new RequestApi("/sys", context).
                versionUpdate(version, requestListener(requestObjListener, "checkUpgrade"));
    }

    /**
     * Builds the callback that every method here passes to RequestApi. The url argument is only a
     * tag echoed back to the listener, not the request address. A code of 1 counts as success and
     * anything else as failure: code 0 with msg "x" toasts "x", then calls errorObjListener with
     * the same "x".
     */
    private static ModelCallBack requestListener(final RequestObjListener requestObjListener, final String url) {
        return new ModelCallBack<BaseResponse>() {
            @Override
            public void callBack(int code, String msg, BaseResponse obj) {
                if (code == 1) {
                    // requestObjListener is called without a null check, so every caller must pass
                    // a listener.
                    requestObjListener.successObjListener(obj, url);
                } else {
                    // The toast goes through the application from MyApplication rather than any
                    // context passed by the caller.
                    if(!"checkUpgrade".equals(url)) TextTools.toast(MyApplication.getApplication(), msg);
                    requestObjListener.errorObjListener(obj, msg, url);
                }
            }
        };
    }

    /**
     * Callers implement this once per screen or call. The tag argument is the string given to
     * requestListener, which lets one implementation branch between several requests.
     */
    public interface RequestObjListener {
        void successObjListener(BaseResponse baseResponse, final String url);

        void errorObjListener(BaseResponse baseResponse, String msg, final String url);
    }

}
