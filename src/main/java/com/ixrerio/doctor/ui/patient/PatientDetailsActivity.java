/*
 * Shows one patient's profile and lets the doctor open a chat with that patient. initView loads
 * the layout and binds the detail text views. logic reads the "patientId" extra and requests the
 * details using the stored dentist id. The success callback writes into those bound views and also
 * fills groupId and patientName. The send-message button reads those two fields, so it passes null
 * values until a successful response has arrived.
 */
package com.ixrerio.doctor.ui.patient;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.PatientDetailsResonse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;

/**
 * 患者详情
 */
public class PatientDetailsActivity extends BaseActivity{

    /**
     * Bound once in initPatientDetails; the network callback writes to them, so they must be bound
     * before a response can arrive.
     */
    private TextView textName, textPhone, textSex, textBirthday, textHeight, textWeight, textAddress, textHistory, textAllergy;//详情

    /**
     * Taken from the launching Intent's "patientId" extra and never checked for null or empty
     * before the request.
     */
    private String patientId;//当前患者id
    /**
     * Stays null until the details request succeeds, and is the value handed to the message
     * screen.
     */
    private String groupId;//群id
    private String patientName;//姓名

    @Override
    protected void initView() {
        setContentView(R.layout.patient_details);

        initPatientDetails();
    }

    @Override
    protected void logic() {

        setTitle("患者详情");

        patientId = getIntent().getStringExtra("patientId");

        // The dentist id comes from MySP; requestData stops early if it is empty, so no request is
        // made and the fields stay null.
        requestData(MySP.getDentistId(this), patientId);//患者详情

        //发消息
        findView(R.id.patient_details_send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the details request succeeds, this passes null for both the group id and
                // the name.
                JumpActivity.jumpMsgDetails(PatientDetailsActivity.this, groupId, patientName);
            }
        });
    }

    private void initPatientDetails(){
        textName = findView(R.id.patient_details_name);
        textPhone = findView(R.id.patient_details_phone);
        textSex = findView(R.id.patient_details_sex);
        textBirthday = findView(R.id.patient_details_birthday);
        textHeight = findView(R.id.patient_details_height);
        textWeight = findView(R.id.patient_details_weight);
        textAddress = findView(R.id.patient_details_address);
        textHistory = findView(R.id.patient_details_medical_history);
        textAllergy = findView(R.id.patient_details_allergies);
    }

    private void requestData(String dentistId, String patientId) {

        if (TextUtils.isEmpty(dentistId)) {

            // Shows a prompt asking the user to log in again, and returns without contacting the
            // server.
            toast("请重新登录");
            return;
        }

        NetRequest.patientDetails(this, dentistId, patientId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {

                //解析数据
                PatientDetailsResonse patientDetailsResonse = JSON.parseObject(response.getData(), PatientDetailsResonse.class);

                // Saved for the send-message button as well as displayed below.
                patientName = patientDetailsResonse.getName();
                groupId = patientDetailsResonse.getGroupId();

                setText(textName, patientDetailsResonse.getName());//姓名
                setText(textPhone, patientDetailsResonse.getMobile());//电话
                setText(textSex, patientDetailsResonse.getSex());//性别
                setText(textBirthday, patientDetailsResonse.getBirthday());//出生年月
                setText(textHeight, patientDetailsResonse.getHeight());//身高
                setText(textWeight, patientDetailsResonse.getWeight());//体重

                // Covers all four empty/non-empty cases: province "A" with city "B" shows "A-B";
                // only one present shows that one alone; neither shows "未填写" (not filled in).
                if(TextTools.isEmpty(patientDetailsResonse.getProvince()) && TextTools.isEmpty(patientDetailsResonse.getCity())){//地区(省和市都为空)

                    setText(textAddress, "未填写");
                }else if(!TextTools.isEmpty(patientDetailsResonse.getProvince()) && !TextTools.isEmpty(patientDetailsResonse.getCity())){//省和市都不为空

                    setText(textAddress, patientDetailsResonse.getProvince() + "-" + patientDetailsResonse.getCity() );
                }else if(!TextTools.isEmpty(patientDetailsResonse.getProvince())){//省不为空

                    setText(textAddress, patientDetailsResonse.getProvince());
                }else{//市不为空

                    setText(textAddress, patientDetailsResonse.getCity());
                }

                // An empty history is shown as "无" (none) instead of a blank field.
                setText(textHistory, TextTools.isEmpty(patientDetailsResonse.getHistory())?"无":patientDetailsResonse.getHistory());//病史(可能为空)

                setText(textAllergy, !TextTools.isEmpty(patientDetailsResonse.getAllergy())?patientDetailsResonse.getAllergy():"无");//过敏史
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {

                // On failure, only the server's message is shown; the fields keep whatever values
                // they had before.
                toast(response.getMsg());
            }
        });
    }
}
