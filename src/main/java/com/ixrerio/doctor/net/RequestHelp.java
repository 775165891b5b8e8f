/*
 * Fetches a fresh sign through NetRequest.getSign, stores the returned data with MySP.saveSign,
 * then passes it to an optional listener. On failure it only logs, and the listener is not called.
 */
package com.ixrerio.doctor.net;

import android.content.Context;
import android.util.Log;

import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.tools.MySP;

public class RequestHelp {

    public static void getSign(final Context context, final SignRequestListener listener) {
        NetRequest.getSign(context, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse baseResponse, String url) {
                // The sign is saved before the listener runs, so code in signSuccess can already
                // read it from MySP.
                MySP.saveSign(context,baseResponse.getData());
                if(listener != null) listener.signSuccess(baseResponse.getData());
            }

            @Override
            public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
                Log.e("request====","获取sign失败" + baseResponse.getMsg() + "=====" + msg);
            }
        });
    }

    public interface SignRequestListener {
        void signSuccess(String data);
    }

}
