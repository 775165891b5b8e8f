/*
 * Base class for request callbacks whose raw response is a String. It passes each xUtils event up
 * to CoreCallBack for logging and holds the shared error texts and failure status code.
 */
package com.ixrerio.doctor.net.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.common.Callback;

public class BaseCallBack<T> extends CoreCallBack<String> {


    public static final int STATUS_CODE_ERROR = -2;
    public static final String MESSAGE_NO_NET = "未连接网络，请检查网络连接";
    public static final String MESSAGE_GET_ERROR = "获取数据失败";
    public static final String UNKOWN_ERROR_MSG = "网络错误，请稍候再试";


    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);

    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        super.onError(throwable, isOnCallback);



    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
        super.onCancelled(e);

    }


    /**
     * Reads the type argument from the runtime class's generic superclass, so a subclass declared
     * as extends BaseCallBack<Foo> yields Foo. A superclass without type arguments yields null.
     */
    protected Class<T> getClassT() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            return (Class<T>) type;
        }
        return null;
    }


}
