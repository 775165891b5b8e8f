/*
 * Binds a new mobile number to the logged-in dentist. It builds on CodeBaseActivity, whose
 * inherited editPhone and editCode fields supply the number and the code, and logic() shows the
 * current number from the dentist cached in MySP. A valid submit calls bindPhone. On success the
 * cached dentist's mobile is updated and the screen finishes with RESULT_OK so the caller can read
 * it again.
 */
package com.ixrerio.doctor.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.CodeBaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.DentistResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;

public class ModifyPhoneActivity extends CodeBaseActivity implements View.OnClickListener {
    private TextView textCurrentPhone;

    @Override
    protected void initView() {
        setContentView(R.layout.modify_phone);
        super.initView();
        textCurrentPhone = findView(R.id.current_phone_content);
    }

    @Override
    protected void logic() {
        setTitle("设置");
        super.logic();
        // With no cached dentist an empty string is shown.
        String phone = MySP.getDentist(this)==null?"":MySP.getDentist(this).getMobile();
        setText(textCurrentPhone,phone);
        ViewUtils.setListenser(this,findView(R.id.bind_phone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_phone:
                String phone = editPhone.getText().toString();
                // The number is checked before the code, so a bad number gets only the number
                // message even when the code is also empty.
                if(!TextTools.isPhone(phone)){
                    toast("请输入正确的手机号");
                }else {
                    String code = editCode.getText().toString();
                    if(TextTools.isEmpty(code)){
                        toast("请输入验证码");
                    }else {
                        requestData(MySP.getDentistId(this),phone,code);
                    }
                }
                break;
        }
    }

    private void requestData(String userId,final String phone,String code) {
        if(TextUtils.isEmpty(userId)){
            // With no stored id, MySP is cleared, nothing is sent, and the screen stays open.
            MySP.clearSp(this);
            return;
        }
        NetRequest.bindPhone(this, userId,phone,code, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse res, String url) {
                toast(res.getMsg());
                // After the server message is shown, only the mobile field of the cached copy is
                // changed and saved back.
                DentistResponse dentist = MySP.getDentist(ModifyPhoneActivity.this);
                dentist.setMobile(phone);
                MySP.saveDentist(ModifyPhoneActivity.this, JSON.toJSONString(dentist));
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void errorObjListener(BaseResponse res, String msg, String url) {
                toast(res.getMsg());
            }
        });
    }
}
