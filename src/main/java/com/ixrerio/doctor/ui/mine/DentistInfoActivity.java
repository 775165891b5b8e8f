/*
 * Shows the signed-in dentist's profile, which requestData loads from the server, and lets the
 * user edit the department, the good-at list and the introduction before saving. logic() starts
 * the load, and a successful load fills the views and stores the parsed dentist both in the
 * dentist field and in MySP. Department and good-at choices come back through onActivityResult,
 * which updates departId, the dentist's good-at list and modifyInfo. onClick compares those values
 * with the loaded ones and either just finishes or calls modifyDentistInfo. On success,
 * modifyDentistInfo merges the sent values into the MySP copy and finishes with RESULT_OK.
 */
package com.ixrerio.doctor.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.DentistResponse;
import com.ixrerio.doctor.bean.GoodAtResponse;
import com.ixrerio.doctor.bean.SelectGoodBean;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MineTools;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;

import java.util.List;

public class DentistInfoActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scrollView;
    /**
     * Stays null until the first successful load, then onActivityResult edits it in place, so
     * after a good-at pick it no longer matches what the server holds.
     */
    private DentistResponse dentist;
    /**
     * Becomes true only when a good-at result arrives and is reset only in logic(); onClick treats
     * it as a pending change.
     */
    private boolean modifyInfo = false;
    private ImageView imageHeader;
    private TextView textName,textSex,textIDCard,textAddress,textHospital,textTitle,textDepart,textGood;
    private EditText editIntro;
    /**
     * Holds the department id chosen on screen, which starts as the loaded department and is
     * compared with dentist.getDepartment() to detect a change; for example, if the loaded
     * department is 3 and the user picks one with id 5, departId becomes 5 and the save request is
     * sent.
     */
    private int departId;

    @Override
    protected void initView() {
        setContentView(R.layout.dentist_info);
        scrollView = findView(R.id.dentist_info_scrollView);
        imageHeader = findView(R.id.real_cer_pic_layout);
        textName = findView(R.id.real_cer_name);
        textSex = findView(R.id.real_cer_sex);
        textIDCard = findView(R.id.real_cer_idcard);
        textAddress = findView(R.id.real_cer_address);
        textHospital = findView(R.id.real_cer_hospital);
        textTitle = findView(R.id.real_cer_title);
        textDepart = findView(R.id.real_cer_depart);
        textGood = findView(R.id.real_cer_good);
        editIntro = findView(R.id.dentist_info_intro);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is scrolled back to the top each time it resumes, and the null check skips
        // this whenever the view is not bound.
        if(scrollView!=null){
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    protected void logic() {
        setTitle("个人资料");
        // Resetting here means a fresh load discards any earlier unsaved good-at flag.
        modifyInfo = false;
        requestData(MySP.getDentistId(this));
        ViewUtils.setListenser(this,findView(R.id.depart_layout),findView(R.id.good_at_layout),
                findView(R.id.modify_dentist_info),findView(R.id.modify_other_info));
    }

    private void requestData(String userId) {
        // Without a stored dentist id no request is made, and the toast asks the user to log in
        // again.
        if(TextUtils.isEmpty(userId)){
            toast("请重新登录");
            return;
        }
        NetRequest.dentistHome(this, userId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse res, String url) {
                dentist = JSON.parseObject(res.getData(),DentistResponse.class);
                // departId is reset to the server's department on every load, including the reload
                // after result 205, so any unsaved department pick is lost then.
                departId = dentist.getDepartment();
                // This cached copy is the one modifyDentistInfo later reads and patches on
                // success.
                MySP.saveDentist(DentistInfoActivity.this, JSON.toJSONString(dentist));
                ImageLoadUtils.getInstance().loadRoundPic(imageHeader,dentist.getHeadImg(),R.mipmap.dentist_header);
                setText(textName,dentist.getName());
                setText(textSex,dentist.getSexStr());
                setText(textIDCard,dentist.getIdcard());
                setText(textAddress,dentist.getProvinceName()+"-"+dentist.getCityName());
                setText(textHospital,dentist.getHospital());
                setText(textTitle,dentist.getTitle());
                setText(textDepart,dentist.getDepartmentStr());
                // MineTools.joinGoodAt turns the good-at bean list into the single line of text
                // shown.
                setText(textGood, MineTools.joinGoodAt(dentist.getGood()));
                setText(editIntro,dentist.getIntroduction());
            }
            @Override
            public void errorObjListener(BaseResponse res, String msg, String url) {
                toast(res.getMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Department, good-at and save read dentist, which is set only after requestData
        // succeeds; until then they do nothing.
        if(dentist==null&&v.getId()!=R.id.modify_dentist_info){
            return;
        }
        switch (v.getId()){
            case R.id.depart_layout:
                JumpActivity.jumpDepart(this,dentist.getDepartmentStr());
                break;
            case R.id.good_at_layout:
                JumpActivity.jumpGood(this, JSON.toJSONString(dentist.getGood()));
                break;
            case R.id.modify_dentist_info:
                JumpActivity.jumpCertification(this);
                break;
            case R.id.modify_other_info:
                // If the loaded introduction is null, equals returns false, so the save path is
                // taken even when the field looks unchanged.
                String intro = editIntro.getText().toString();
                // The screen just closes without a request when nothing looks changed (the
                // department by its id). A new good-at selection sets modifyInfo, which always
                // forces the save.
                if(departId==dentist.getDepartment()&&intro.equals(dentist.getIntroduction())&&!modifyInfo){
                    finish();
                }else {
                    // Every field except department, good-at and introduction is resent exactly as
                    // loaded, so the request always carries the full record.
                    modifyDentistInfo(MySP.getDentistId(this),dentist.getHeadImg(),dentist.getName(),dentist.getSex(),
                            dentist.getIdcard(),dentist.getProvinceId(),dentist.getCityId(),dentist.getHospital(),
                            dentist.getTitle(),departId,dentist.getGood(),intro);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,@Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and so is a null Intent in both selection
        // cases.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case 101:
                    if(data!=null){
                        // The department screen returns its choice as JSON text under departObj,
                        // and only the id and name are used: the name goes into dentist and the
                        // view at once, while the id waits in departId until the save.
                        GoodAtResponse depRes = JSON.parseObject(data.getStringExtra("departObj"),GoodAtResponse.class);
                        departId = depRes.getId();
                        dentist.setDepartmentStr(depRes.getName());
                        setText(textDepart,depRes.getName());
                    }
                    break;
                case 102:
                    if(data!=null) {
                        String res = data.getStringExtra("selectGoods");
                        // An empty selectGoods extra leaves the current list and modifyInfo
                        // unchanged.
                        if(TextUtils.isEmpty(res)){
                            return;
                        }
                        List<SelectGoodBean> goods = JSON.parseArray(res,SelectGoodBean.class);
                        // This replaces the loaded list in memory, so the list shown and the one
                        // on the server differ until a save or a reload.
                        dentist.setGood(goods);
                        modifyInfo = true;
                        setText(textGood, MineTools.joinGoodAt(goods));
                    }
                    break;
                case 205:
                    // A 205 result reloads everything from the server, which also resets departId
                    // and redraws every field.
                    requestData(MySP.getDentistId(this));
                    break;
            }
        }
    }

    private void modifyDentistInfo(String userId,String headImg,String name,String sex,
                                   String idcard,String provinceId,String cityId,String hospital,
                                   String title,int department,List<SelectGoodBean> good,String introduction) {
        if(TextUtils.isEmpty(userId)){
            toast("请重新登录");
            return;
        }
        NetRequest.modifyDentist(this, userId,headImg,name,sex,idcard,provinceId,cityId,hospital,title,
                department,good,introduction,
                new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse res, String url) {
                // This local dentist shadows the field: it is the MySP copy saved by requestData,
                // patched with exactly the values sent and then saved back.
                DentistResponse dentist = MySP.getDentist(DentistInfoActivity.this);
                dentist.setHeadImg(headImg);
                dentist.setName(name);
                dentist.setSex(sex);
                dentist.setIdcard(idcard);
                dentist.setProvinceId(provinceId);
                dentist.setCityId(cityId);
                dentist.setHospital(hospital);
                dentist.setTitle(title);
                dentist.setDepartment(department);
                // The department name is read from the on-screen text, which onActivityResult set
                // to the chosen name.
                dentist.setDepartmentStr(textDepart.getText().toString());
                dentist.setGood(good);
                dentist.setIntroduction(introduction);
                MySP.saveDentist(DentistInfoActivity.this, JSON.toJSONString(dentist));
                // RESULT_OK tells the caller that the profile may have changed.
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void errorObjListener(BaseResponse res, String msg, String url) {
                toast(res.getMsg());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so the caller gets the same result whether or not a save
        // happened.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
