/*
 * A settings screen that shows the dentist's cached mobile number and offers entries for changing
 * it and for logging out. Tapping the phone row opens the phone screen through JumpActivity, and a
 * 205 result reads the number again from the MySP cache. Logout calls NetRequest.logout, and on
 * success it clears MySP and opens the login screen.
 */
package com.ixrerio.doctor.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView textPhone;

    @Override
    protected void initView() {
        setContentView(R.layout.setting);
        textPhone = findView(R.id.setting_phone);
    }

    @Override
    protected void logic() {
        setTitle("设置");
        String phone = MySP.getDentist(this)==null?"":MySP.getDentist(this).getMobile();
        setText(textPhone,phone);
        ViewUtils.setListenser(this,findView(R.id.setting_phone_layout),findView(R.id.setting_logout));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_phone_layout:
                JumpActivity.jumpModifyPhone(this);
                break;
            case R.id.setting_logout:
                requestData(MySP.getDentistId(this));
        }
    }

    private void requestData(String userId) {
        // With no stored id, MySP is cleared locally without a request and no login screen is
        // opened here.
        if(TextUtils.isEmpty(userId)){
            MySP.clearSp(this);
            return;
        }
        NetRequest.logout(this, userId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse res, String url) {
                toast(res.getMsg());
                // MySP is cleared before the login screen opens, so the cached dentist and id are
                // already gone when it starts.
                MySP.clearSp(SettingActivity.this);
                JumpActivity.jumpLogin(SettingActivity.this);
            }

            @Override
            public void errorObjListener(BaseResponse res, String msg, String url) {
                toast(res.getMsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case 205:
                    // Reads the mobile that the phone screen wrote into the cache, and only on
                    // RESULT_OK.
                    setText(textPhone,MySP.getDentist(this).getMobile());
                    break;
            }
        }
    }
}
