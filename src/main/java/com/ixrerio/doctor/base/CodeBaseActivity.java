/*
 * Base for screens that request an SMS verification code. initView finds the phone field, the code
 * field and the get-code button, and the button calls getCodeRequest. That method checks the phone
 * number, asks the server for a code and, on success, starts a 60-second countdown shown on the
 * button. isFinish blocks new requests while a countdown runs.
 */
package com.ixrerio.doctor.base;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;

public class CodeBaseActivity extends BaseActivity {

    private long millisInFuture;
    private long countDownInterval;
    private CountDownTimer countDownTimer;
    /**
     * True when no countdown is running. getCodeRequest returns early while it is false.
     */
    protected boolean isFinish;

    protected EditText editPhone;
    protected EditText editCode;
    private TextView textGetCode;

    @Override
    protected void initView() {
        editPhone = findView(R.id.phone);
        editCode = findView(R.id.edit_code);
        textGetCode = findView(R.id.text_get_code);
        ViewUtils.setListenser(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeRequest();
            }
        }, textGetCode);
    }

    @Override
    protected void logic() {
        isFinish = true;
        millisInFuture = 60 * 1000;
        countDownInterval = 1000;
        // Built once with 60,000 ms and 1,000 ms ticks; start() reuses this same timer on each
        // request.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                isFinish = false;
                // Rounds then subtracts one. With 59,999 ms left the button shows 59秒, and with
                // 1,000 ms left it shows 0秒.
                textGetCode.setText((Math.round(millisUntilFinished / 1000.0) - 1) + "秒");
            }

            @Override
            public void onFinish() {
                isFinish = true;
                textGetCode.setText("获取验证码");
            }
        };
    }

    protected void getCodeRequest() {
        // The keyboard is hidden even when the request is skipped below.
        TextTools.inputHidden(this, editCode);
        if (!isFinish)
            return;
        // The phone number is not trimmed, so surrounding spaces reach isCorrectPhone.
        String phone = editPhone.getText().toString();
        if (!TextTools.isCorrectPhone(phone)) {
            toast("请正确输入手机号");
            return;
        }
        NetRequest.getCode(this, phone, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String msg) {
                // A success that arrives while a countdown is already running does not restart it.
                if (isFinish) {
                    countDownTimer.start();
                }
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String msgCode) {
                // Shows the server message, or a fixed text when the message is empty.
                toast(TextUtils.isEmpty(msg) ? "验证码发送失败" : msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 倒计时仍在进行时停止，避免页面销毁后继续回调
        if (!isFinish)
            countDownTimer.cancel();
    }
}
