/*
 * Drives the phone-and-code login screen: login checks the inherited phone and code fields, sends
 * the request, stores the returned login data and routes by identity. Clicks on the two protocol
 * links open the matching page through JumpActivity.
 */
package com.ixrerio.doctor.ui;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.CodeBaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.LoginResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;

/**
 * 验证码登录：牙医("0")直接进入首页，助理("1")先选择牙医
 */
public class LoginActivity extends CodeBaseActivity implements View.OnClickListener {

    private TextView textLogin;

    @Override
    protected void initView() {
        setContentView(R.layout.login);
        // super.initView runs after setContentView, so any views it looks up already exist.
        super.initView();
        textLogin = findView(R.id.login);
        ViewUtils.setListenser(this, textLogin, findView(R.id.protocol), findView(R.id.protocol2));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            login();
        } else {
            // Every other registered view is a protocol link, and its id decides which page opens.
            JumpActivity.jumpPro(this, v.getId());
        }
    }

    private void login() {
        String phone = getText(editPhone);
        String code = getText(editCode);
        // Both checks run before any request, so bad input costs no network call.
        if (!TextTools.isCorrectPhone(phone)) {
            toast("请正确输入手机号");
            return;
        }
        if (TextTools.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        NetRequest.login(this, phone, code, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String msg) {
                // The raw data string is saved before parsing, so the login is stored for both
                // identities.
                MySP.saveLogin(LoginActivity.this, response.getData());
                LoginResponse login = JSON.parseObject(response.getData(), LoginResponse.class);
                if ("1".equals(login.getIdentity())) {
                    JumpActivity.jumpChangeDentist(LoginActivity.this);
                    // This screen is finished here only in the assistant branch.
                    finish();
                } else {
                    // A dentist's own id is stored as the selected dentist id.
                    MySP.saveDentistId(LoginActivity.this, login.getId());
                    JumpActivity.jumpHome(LoginActivity.this);
                }
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String tag) {
            }
        });
    }
}
