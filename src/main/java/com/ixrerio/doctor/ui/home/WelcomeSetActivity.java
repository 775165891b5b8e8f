/*
 * Edits the welcome message for new patients. The message arrives pre-filled from the intent, a
 * live character counter shows the length, and the title-bar save button sends the text to the
 * server with type 4. After a successful save the screen returns the saved text to its caller and
 * closes.
 */
package com.ixrerio.doctor.ui.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.MySP;

public class WelcomeSetActivity extends BaseActivity {

    private TextView textRight;
    private EditText editContent;
    private TextView textNum;

    @Override
    protected void initView() {
        setContentView(R.layout.welcome_set);

        textRight = findView(R.id.title_right);
        editContent = findView(R.id.welcome_set_content);
        textNum = findView(R.id.welcome_set_num);
        textRight.setText("保存");
        // Saves whatever the field holds at tap time, reading the dentist id from preferences on
        // each tap.
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(MySP.getDentistId(WelcomeSetActivity.this),4,editContent.getText().toString());
            }
        });
        editContent.addTextChangedListener(new TextWatcher() {
            private int length = 0;// 字数
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text after each change, so pastes and deletions both
                // update the counter, e.g. 37 characters shows "37/100字".
                length = s.length();
                textNum.setText(length + "/100字");
                // The warning fires only when the length is exactly 100.
                if (length == 100) {
                    toast("最多只能输入100字");
                }
            }
        });
    }

    @Override
    protected void logic() {
        setTitle("新患者欢迎语设置");
        // The watcher is already attached in `initView`, so setting the pre-filled text also
        // updates the counter.
        editContent.setText(getIntent().getStringExtra("welcome"));
    }

    /**
     * 保存新患者欢迎语，成功后把内容回传给上一页
     */
    private void requestData(String dentistId, int type, final String content){
        if (TextUtils.isEmpty(dentistId)){
            toast("请重新登录");
            return;
        }
        // Type 4 selects which work setting is saved; `content` is final so the callback can
        // return it.
        NetRequest.setWorkItem(this, dentistId, type, content, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                toast(response.getMsg());
                Intent intent = new Intent();
                // The result is the text that was sent and saved, not the field's text now.
                intent.putExtra("welcome",content);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void errorObjListener(BaseResponse obj, String msg, String url) {

            }
        });
    }

}
