/*
 * Lets a dentist add an assistant from a name, a mobile number and an assistant ID. The 保存 (save)
 * button in the title bar calls addAssistant, which checks the three fields and then the stored
 * dentist ID in that order, stopping with a prompt at the first empty one. Once all are present it
 * sends NetRequest.addAssistant; on success it shows the server message, returns RESULT_OK to the
 * calling screen and closes.
 */
package com.ixrerio.doctor.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.MySP;

/**
 * 添加助理：姓名、手机号码、助理ID（用户ID）
 */
public class AddAssistantActivity extends BaseActivity {

    private EditText editName, editMobile, editCode;

    @Override
    protected void initView() {
        setContentView(R.layout.add_assistant);
        editName = findView(R.id.add_assistant_name);
        editMobile = findView(R.id.add_assistant_mobile);
        editCode = findView(R.id.add_assistant_code);
        TextView textRight = findView(R.id.title_right);
        textRight.setText("保存");
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAssistant();
            }
        });
    }

    @Override
    protected void logic() {
        setTitle("添加助理");
    }

    /**
     * The dentist ID comes from MySP because the assistant is added on that dentist's behalf; when
     * it is empty the user is asked to log in again and nothing is sent.
     */
    private void addAssistant() {
        String name = getText(editName);
        String mobile = getText(editMobile);
        String code = getText(editCode);
        if (TextUtils.isEmpty(name)) {
            toast("请输入助理姓名");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            toast("请输入助理手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("请输入助理ID");
            return;
        }
        String dentistId = MySP.getDentistId(this);
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        NetRequest.addAssistant(this, dentistId, name, mobile, code, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                toast(response.getMsg());
                // AssistantAuthActivity reloads its assistant list when it gets RESULT_OK back, so
                // setting it before finish makes the new assistant appear there.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {
            }
        });
    }
}
