/*
 * Lists the dentist's assistants and lets the dentist freeze or activate each one, or open the
 * screen that adds one. logic reads the dentist ID from MySP once, builds the adapter and loads
 * the list. A status change, or a RESULT_OK return with request code 205, reloads the whole list
 * from the server rather than patching a single row. One onClick handles both the title's 添加 (add)
 * button and every row's status button; the status button carries its AssistantResponse as its
 * view tag.
 */
package com.ixrerio.doctor.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.base.MyAdapter;
import com.ixrerio.doctor.bean.AssistantResponse;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;

import java.util.ArrayList;

/**
 * 助理协助：助理列表，冻结或激活助理，添加助理
 */
public class AssistantAuthActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private MyAdapter<AssistantResponse> adapter;
    /**
     * Read once in logic; requestData and modifyStatus ask the user to log in again and send
     * nothing while it is empty.
     */
    private String dentistId;

    @Override
    protected void initView() {
        setContentView(R.layout.assistant_auth);
        listView = findView(R.id.assistant_auth_list);
        TextView textRight = findView(R.id.title_right);
        textRight.setText("添加");
        textRight.setOnClickListener(this);
    }

    @Override
    protected void logic() {
        setTitle("助理协助");
        dentistId = MySP.getDentistId(this);
        adapter = new MyAdapter<AssistantResponse>(new ArrayList<AssistantResponse>(), R.layout.assistant_item) {
            @Override
            public void bindView(ViewHolder holder, AssistantResponse obj) {
                holder.setText(R.id.assistant_item_name, obj.name);
                holder.setText(R.id.assistant_item_mobile, obj.mobile);
                //1激活，2冻结：按钮给出可做的操作
                holder.setText(R.id.assistant_item_status, "2".equals(obj.status) ? "激活" : "冻结");
                // The row's object is stored in the button's tag, so onClick can tell which
                // assistant was tapped without knowing its list position.
                holder.setTag(R.id.assistant_item_status, obj);
                holder.setOnClickListener(R.id.assistant_item_status, AssistantAuthActivity.this);
            }
        };
        listView.setAdapter(adapter);
        requestData();
    }

    private void requestData() {
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        NetRequest.assistantList(this, dentistId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                // Replaces the adapter's whole list with the parsed data array.
                adapter.setList(JSON.parseArray(response.getData(), AssistantResponse.class));
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {
            }
        });
    }

    private void modifyStatus(String assistantId, String status) {
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        NetRequest.modifyAssistantStatus(this, dentistId, assistantId, status, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                toast(response.getMsg());
                // Reloads the list so the changed row shows its new status and button label.
                requestData();
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                JumpActivity.jumpAddAssistant(this);
                break;
            case R.id.assistant_item_status:
                AssistantResponse assistant = (AssistantResponse) v.getTag();
                // Flips the status in the same way bindView chooses the label: "2" becomes "1",
                // and any other value becomes "2".
                modifyStatus(assistant.id, "2".equals(assistant.status) ? "1" : "2");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with request code 205 reloads the list; any other return leaves
        // it as it is.
        if (resultCode == RESULT_OK && requestCode == 205) {
            requestData();
        }
    }
}
