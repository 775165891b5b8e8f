/*
 * Collects and edits a dentist's real-name certification details (photo, name, sex, ID number,
 * work address, hospital, title, department, specialties and introduction). On start the form is
 * filled from the dentist cached in MySP, or from a network fetch that also writes that cache.
 * Pickers write their choices both to the views and to hidden fields: dialogs for sex, title and
 * photo source, a city wheel for the address, and other screens for department, specialties and
 * photo cropping. Those hidden fields are headerUrl, provinceId, cityId, departId and modifyInfo.
 * The next button compares the form with the cached dentist. If nothing changed it goes straight
 * to the certification screen; otherwise it submits the changes, refreshes the cache and then goes
 * to that screen.
 */
package com.ixrerio.doctor.ui.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ixrerio.doctor.tools.pic.ImageUtils;
import com.ixrerio.doctor.tools.pic.ItemBean;
import com.ixrerio.doctor.tools.pic.PicUtils;
import com.ixrerio.doctor.tools.pic.SelectPicUtils;
import com.ixrerio.doctor.tools.pic.UploadPic;
import com.ixrerio.doctor.view.dialog.DialogUtil;
import com.ixrerio.doctor.view.dialog.PicDialog;
import com.ixrerio.doctor.view.wheel.wheeldialog.CityWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：实名认证
 */

public class CertificationActivity extends BaseActivity implements View.OnClickListener, PicDialog.itemListener {
    private ImageView imageHeader;//头像
    private EditText editName;//真实姓名
    private TextView textSex;//性别
    private EditText editIDCard;//身份证号
    private TextView textAddress;//工作地址
    private EditText editHospital;//所在医院
    private TextView textTitle;//医师职称
    private TextView textDepart;//所属科室

    private TextView textGood;//擅长
    /**
     * Null until the cache or the fetch fills it, and the guard in onClick depends on that. After
     * a failed fetch it is an empty record.
     */
    private DentistResponse dentist;

    private EditText editIntro;//个人简介

    // save value
    private String headerUrl;
    /**
     * Set only by the city wheel, so it stays null until an address is picked. The save callback
     * uses that to decide whether to overwrite the cached place names.
     */
    private String province;
    /**
     * Starts as "" so the equals checks in onClick never run on null before the dentist data has
     * loaded.
     */
    private String provinceId = "";
    private String city;
    private String cityId = "";
    /**
     * Department id sent on save. It comes from the cached dentist or from the department picker.
     */
    private int departId;

    private UploadPic uploadPic;

    /**
     * Marks changes that the field-by-field check in onClick cannot see: a newly uploaded photo or
     * a new specialty list. While true, the next button always submits.
     */
    private boolean modifyInfo = false;

    // pick address
    private CityWheel cityWheel;

    /**
     * Carries the finished avatar upload from the upload callback to the thread that created it,
     * as a "photoUrl##key" string.
     */
    private Handler handler;

    @Override
    protected void initView() {
        setContentView(R.layout.certification);

        imageHeader = findView(R.id.certification_pic_layout);
        editName = findView(R.id.certification_name);
        textSex = findView(R.id.certification_sex);
        editIDCard = findView(R.id.certification_idcard);
        textAddress = findView(R.id.certification_address);
        editHospital = findView(R.id.certification_hospital);
        textTitle = findView(R.id.certification_title);
        textDepart = findView(R.id.certification_depart);
        textGood = findView(R.id.certification_good);
        editIntro = findView(R.id.certification_intro);
    }

    @Override
    protected void logic() {
        setTitle("实名认证");
        // The uploader is set up here, before any photo can be chosen, because dealPic uses it.
        uploadPic = new UploadPic();
        uploadPic.initUpload();

        dentist = MySP.getDentist(this);
        // Cleared on each start, so only changes made on this screen force a save.
        modifyInfo = false;

        if (dentist == null) {
            requestData(MySP.getDentistId(this));
        } else {
            setDentistInfo(dentist);
        }

        // textDepart is passed as the click target itself, which is why onClick matches its own
        // id, certification_depart.
        ViewUtils.setListenser(this, findView(R.id.cer_next), findView(R.id.certification_pic_layout),
                findView(R.id.certification_sex_layout), findView(R.id.certification_address_layout),
                findView(R.id.certification_title_layout), findView(R.id.certification_good_layout), textDepart);

        cityWheel = new CityWheel(findView(R.id.locWheelViewRl), null, true);
        cityWheel.setOnSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityWheel.hiddenWheelView();
                // Each wheel value has the form "name-id", so "A-11" gives province "A" and
                // provinceId "11". The ids are stored even if the label below is not updated.
                String[] provinceStr = cityWheel.getProvince().split("-");
                province = provinceStr[0];
                provinceId = provinceStr[1];
                String[] cityStr = cityWheel.getCity().split("-");
                city = cityStr[0];
                cityId = cityStr[1];
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                    setText(textAddress, province + "-" + city);
                }
            }
        });

        // The handler is built without a Looper, so it posts to the looper of the thread running
        // logic.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String info = (String) msg.obj;
                // For "U##K" the picture is shown from U. headerUrl keeps K, the storage key, and
                // that key is what modifyDentistInfo sends as the photo.
                String[] urlInfo = info.split("##");//photoUrl + "##" + key
                headerUrl = urlInfo[1];

                ImageLoadUtils.getInstance().loadRoundPic(imageHeader, urlInfo[0], R.mipmap.add_pic_middle);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        List<ItemBean> list;
        // Department, good-at and next read the dentist, which is null until the fetch returns.
        if (dentist == null && (v.getId() == R.id.certification_depart || v.getId() == R.id.certification_good_layout
                || v.getId() == R.id.cer_next)) {
            return;
        }
        switch (v.getId()) {
            // Ids "3" and "4" are the values clickItemListener switches on to open the camera or
            // the gallery.
            case R.id.certification_pic_layout:
                list = new ArrayList<>();
                ItemBean photo = new ItemBean();
                photo.id = "3";
                photo.title = "拍照";
                list.add(photo);
                ItemBean select = new ItemBean();
                select.id = "4";
                select.title = "我的相册";
                list.add(select);
                DialogUtil.showDialog(this, this, list);
                break;
            // Ids "1" and "2" only route the choice in clickItemListener. The next button later
            // maps the shown text back to a sex code.
            case R.id.certification_sex_layout:
                list = new ArrayList<>();
                ItemBean male = new ItemBean();
                male.id = "1";
                male.title = "男";
                list.add(male);
                ItemBean female = new ItemBean();
                female.id = "2";
                female.title = "女";
                list.add(female);
                DialogUtil.showDialog(this, this, list);
                break;
            case R.id.certification_address_layout:
                cityWheel.showWheelView();
                break;
            // These titles carry no id, so they use their own listener, which writes the chosen
            // text straight into textTitle.
            case R.id.certification_title_layout:
                list = new ArrayList<>();
                ItemBean chief = new ItemBean();
                chief.title = "主任医师";
                list.add(chief);
                ItemBean associateChief = new ItemBean();
                associateChief.title = "副主任医师";
                list.add(associateChief);
                ItemBean attending = new ItemBean();
                attending.title = "主治医师";
                list.add(attending);
                ItemBean resident = new ItemBean();
                resident.title = "住院医师";
                list.add(resident);
                DialogUtil.showDialog(this, new PicDialog.itemListener() {
                    @Override
                    public void clickItemListener(PicDialog dialog, String text, String id, int position) {
                        dialog.dismiss();
                        setText(textTitle, text);
                    }
                }, list);
                break;
            case R.id.certification_depart:
                // The current department name is passed along, and the choice comes back in
                // onActivityResult under request code 101.
                JumpActivity.jumpDepart(this, dentist.getDepartmentStr());
                break;
            case R.id.certification_good_layout:
                // The current specialties go out as a JSON string and come back under request code
                // 102.
                JumpActivity.jumpGood(this, JSON.toJSONString(dentist.getGood()));
                break;
            case R.id.cer_next:
                String name = editName.getText().toString();
                String sexStr = textSex.getText().toString();//性别 1-男 2-女 3 其他
                // Any text other than the two dialog choices, including an empty view, is sent as
                // "3".
                String sex = "3";
                if ("男".equals(sexStr)) {
                    sex = "1";
                } else if ("女".equals(sexStr)) {
                    sex = "2";
                }
                String idCard = editIDCard.getText().toString();
                String hospital = editHospital.getText().toString();
                String title = textTitle.getText().toString();
                String depart = textDepart.getText().toString();
                String intro = editIntro.getText().toString();

                // Fields are compared as text. A null cached value never equals the form text, so
                // it counts as a change. The photo and specialties are not compared; modifyInfo
                // covers them.
                if (name.equals(dentist.getName()) && sex.equals(dentist.getSex()) && idCard.equals(dentist.getIdcard())
                        && provinceId.equals(dentist.getProvinceId()) && cityId.equals(dentist.getCityId())
                        && hospital.equals(dentist.getHospital()) && title.equals(dentist.getTitle())
                        && depart.equals(dentist.getDepartmentStr()) && intro.equals(dentist.getIntroduction())
                        && !modifyInfo) {
                    JumpActivity.jumpCerAuth(this);
                } else {
                    // departId and dentist.getGood() hold either the cached values or the ones
                    // picked on this screen.
                    modifyDentistInfo(MySP.getDentistId(this), headerUrl, name, sex, idCard, provinceId, cityId, hospital,
                            title, departId, dentist.getGood(), intro);
                }
                break;
        }
    }

    /**
     * 请求数据
     *
     * @param dentistId
     */
    private void requestData(String dentistId) {
        // Without an id nothing is fetched, so dentist stays null and the guarded buttons in
        // onClick do nothing.
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        NetRequest.dentistHome(this, dentistId, new NetRequest.RequestObjListener() {

            @Override
            public void successObjListener(BaseResponse obj, String url) {
                dentist = JSON.parseObject(obj.getData(), DentistResponse.class);

                // The fetched record is cached before display, so a later start skips the fetch.
                MySP.saveDentist(CertificationActivity.this, JSON.toJSONString(dentist));
                setDentistInfo(dentist);
            }

            @Override
            public void errorObjListener(BaseResponse obj, String msg, String url) {
                // An empty record lets the guarded buttons work, and the form can then be
                // submitted as new data.
                dentist = new DentistResponse();
                toast(obj.getMsg());
            }
        });
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */
    private void setDentistInfo(DentistResponse data) {
        // The hidden fields are seeded here, so saving without picking again resends the cached
        // photo key, department and place ids.
        headerUrl = data.getHeadImg();
        departId = data.getDepartment();
        provinceId = data.getProvinceId();
        cityId = data.getCityId();

        // -1 is passed as the placeholder, unlike the add-photo image used after an upload.
        ImageLoadUtils.getInstance().loadRoundPic(imageHeader, data.getHeadImg(), -1);//头像
        setText(editName, data.getName());//真实姓名
        setText(textSex, data.getSexStr());//性别
        setText(editIDCard, data.getIdcard());//身份证号
        // Shows "province-city" when both names exist, otherwise whichever one exists. With
        // neither, the address text is left unchanged.
        if (!TextUtils.isEmpty(data.getProvinceName()) && !TextUtils.isEmpty(data.getCityName())) {
            setText(textAddress, data.getProvinceName() + "-" + data.getCityName());//工作地址
        } else if (!TextUtils.isEmpty(data.getProvinceName())) {
            setText(textAddress, data.getProvinceName());
        } else if (!TextUtils.isEmpty(data.getCityName())) {
            setText(textAddress, data.getCityName());
        }
        setText(editHospital, data.getHospital());//医院
        setText(textTitle, data.getTitle());//职称
        setText(textDepart, data.getDepartmentStr());//科室
        setText(textGood, MineTools.joinGoodAt(data.getGood()));//擅长
        setText(editIntro, data.getIntroduction());//简介
    }

    /**
     * 修改牙医信息
     *
     * @param dentistId
     * @param headerImg
     * @param name
     * @param sex
     * @param idcard
     * @param provinceId
     * @param cityId
     * @param hospital
     * @param title
     * @param department
     * @param good
     * @param introduction
     */
    private void modifyDentistInfo(String dentistId, final String headerImg, final String name, final String sex, final String idcard,
                                   final String provinceId, final String cityId, final String hospital, final String title,
                                   final int department, final List<SelectGoodBean> good, final String introduction) {
        // Same check as requestData: without a dentist id the save stops after the message.
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        // The parameters are final because the success callback reads them to rebuild the cache.
        NetRequest.modifyDentist(this, dentistId, headerImg, name, sex, idcard, provinceId, cityId, hospital, title, department,
                good, introduction, new NetRequest.RequestObjListener() {
                    @Override
                    public void successObjListener(BaseResponse obj, String url) {
                        // The cached dentist is updated in place and saved again, so other screens
                        // that read MySP see the values that were just submitted, with their names
                        // (an address not picked again keeps its names). With nothing cached, as
                        // after a failed fetch, a new record holds them.
                        DentistResponse dentist = MySP.getDentist(CertificationActivity.this);
                        if (dentist == null) {
                            dentist = new DentistResponse();
                        }
                        dentist.setHeadImg(headerImg);
                        dentist.setName(name);
                        dentist.setSex(sex);
                        // The cached record gets the sex and department names as shown on screen,
                        // next to the codes that were sent.
                        dentist.setSexStr(textSex.getText().toString());
                        dentist.setIdcard(idcard);
                        dentist.setProvinceId(provinceId);
                        dentist.setCityId(cityId);
                        if (province != null) {
                            dentist.setProvinceName(province);
                            dentist.setCityName(city);
                        }
                        dentist.setHospital(hospital);
                        dentist.setTitle(title);
                        dentist.setDepartment(department);
                        dentist.setDepartmentStr(textDepart.getText().toString());
                        dentist.setGood(good);
                        dentist.setIntroduction(introduction);

                        MySP.saveDentist(CertificationActivity.this, JSON.toJSONString(dentist));

                        // The certification screen opens only after the cache holds the saved
                        // values.
                        JumpActivity.jumpCerAuth(CertificationActivity.this);
                    }

                    @Override
                    public void errorObjListener(BaseResponse obj, String msg, String url) {
                        // On failure the screen stays open with the form unchanged, so the user
                        // can try again.
                        toast(obj.getMsg());
                    }
                });
    }

    @Override
    public void clickItemListener(PicDialog dialog, String title, String id, int position) {
        dialog.dismiss();
        // Only the sex and photo-source dialogs use this listener, and they supply ids "1" to "4".
        switch (id) {
            case "1":
            case "2":
                textSex.setText(title);
                break;
            case "3"://拍照
                SelectPicUtils.clickCamera(CertificationActivity.this);
                break;
            case "4"://相册
                SelectPicUtils.clickGallery(CertificationActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SelectPicUtils.REQUEST_CAMERA:
                case SelectPicUtils.REQUEST_GALLERY:
                    // A successful camera or gallery pick is not uploaded directly. It goes to the
                    // crop screen first, whose result comes back as request code 2.
                    String picPath = PicUtils.getPicPathFormIntent(CertificationActivity.this, data, requestCode);
                    if (!TextUtils.isEmpty(picPath)) {
                        JumpActivity.jumpClipPhoto(CertificationActivity.this, picPath);
                    } else {
                        toast("获取图片失败，请稍候再试");
                    }
                    break;
                case 2://裁剪头像
                    // The crop screen returns the cropped file path in the "avatarUrl" extra, and
                    // dealPic uploads it.
                    dealPic(data.getStringExtra("avatarUrl"));
                    break;
                case 101://选择科室
                    if (data != null) {
                        GoodAtResponse departObj = JSON.parseObject(data.getStringExtra("departObj"), GoodAtResponse.class);
                        // The id is sent on save; the shown name is compared with the cached one
                        // in the unchanged-data check.
                        departId = departObj.getId();
                        // The id is kept for the save; the name shown here is compared in the
                        // unchanged-data check.
                        setText(textDepart, departObj.getName());
                    }
                    break;
                case 102://选择擅长
                    if (data != null) {
                        String goodStr = data.getStringExtra("selectGoods");
                        if (TextUtils.isEmpty(goodStr)) {
                            // An empty result leaves the specialties and modifyInfo as they were.
                            return;
                        }
                        List<SelectGoodBean> goodArray = JSON.parseArray(goodStr, SelectGoodBean.class);
                        // The specialty list is not compared field by field, so the flag forces a
                        // submit.
                        modifyInfo = true;
                        // Stored on the in-memory dentist, because the next button sends
                        // dentist.getGood() and the specialties screen is opened with it.
                        dentist.setGood(goodArray);

                        setText(textGood, MineTools.joinGoodAt(goodArray));
                    }
                    break;
                // When the screen behind request 205 returns OK, this screen passes OK to its own
                // caller and closes.
                case 205://进入实名认证状态
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 处理头像
     *
     * @param filePath
     */
    private void dealPic(String filePath) {
        // The path returned by ImageUtils.getDegreeZeroThumbnail is the file that gets uploaded
        // and named.
        String path = ImageUtils.getDegreeZeroThumbnail(this, filePath);
        String[] pathParts = path.split("/");
        // The key is FILE_NAME + dentist id + FILE_NAME_HEADER + "/" + the file's last path
        // segment; a path ending in "x/abc.jpg" contributes "abc.jpg".
        final String key = UploadPic.FILE_NAME + MySP.getDentistId(this) + UploadPic.FILE_NAME_HEADER
                + "/" + pathParts[pathParts.length - 1];
        // The upload folder is the same dentist id and header suffix that appear in the key, so
        // the URL built from the key points at this file.
        uploadPic.uploadPic(MySP.getDentistId(this) + UploadPic.FILE_NAME_HEADER, path, new UploadPic.uploadListener() {
            @Override
            public void successListener() {
                // Set before the message is sent, so a save right after the upload also submits an
                // otherwise unchanged form.
                modifyInfo = true;
                String photoUrl = UploadPic.getUrl(key);
                Log.e("upload====", "图片地址: " + photoUrl);
                // The URL and key go through the handler, so headerUrl and the image view are
                // updated on the handler's thread rather than in the upload callback.
                Message msg = new Message();
                msg.obj = photoUrl + "##" + key;
                handler.sendMessage(msg);
            }

            @Override
            public void failureListener() {
                // The failure message is posted with runOnUiThread for the same reason: the toast
                // must not run inside the upload callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("头像上传失败，请稍候再试");
                    }
                });
            }
        });
    }
}
