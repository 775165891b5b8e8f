/*
 * Collects six certificate pictures for real-name verification, three kinds with two pages each,
 * prefills them from the server and submits their storage keys. Each image slot has a number from
 * 1 to 6, and a click stores that number in currentType and opens a camera/gallery dialog.
 * onActivityResult passes the picked path to dealPic, which uploads into a folder named after the
 * slot and posts "url##key" to handler. dealUploadPic then writes the key into the slot's field
 * and shows the picture. submitAuth requires the first four slots, while the two technology slots
 * may stay empty.
 */
package com.ixrerio.doctor.ui.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.CerAuthResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.tools.pic.ItemBean;
import com.ixrerio.doctor.tools.pic.PicUtils;
import com.ixrerio.doctor.tools.pic.SelectPicUtils;
import com.ixrerio.doctor.tools.pic.UploadPic;
import com.ixrerio.doctor.view.dialog.DialogUtil;
import com.ixrerio.doctor.view.dialog.PicDialog;

import java.util.ArrayList;
import java.util.List;

//证书认证
public class CertificateAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slots 1 and 2 in onClick and dealUploadPic. The pairs below are slots 3–4 and 5–6.
     */
    private ImageView imagePracticeOne;//执照左
    private ImageView imagePracticeTwo;//执照右

    private ImageView imageQualificationsOne;//执业资格证左
    private ImageView imageQualificationsTwo;//执业资格证右

    private ImageView imageTechnologyOne;//技术职称证左
    private ImageView imageTechnologyTwo;//技术职称证右

    /**
     * Initialized in logic() before the click listeners are set, so the uploader is ready for
     * every upload that dealPic starts.
     */
    private UploadPic uploadPic;

    /**
     * Created in logic() and bound to the looper of the thread that created it. dealUploadPic
     * updates the views there rather than inside the upload callback.
     */
    private Handler handler;

    /**
     * Each of the six fields holds either a storage key from an upload or the value returned by
     * getAuth. submitAuth sends the six values as they are.
     */
    private String practiceOneUrl;//执照左地址
    private String practiceTwoUrl;//执照右地址

    private String qualificationsOneUrl;//执业资格证左地址
    private String qualificationsTwoUrl;//执业资格证右地址

    private String technologyOneUrl;//技术职称证左地址
    private String technologyTwoUrl;//技术职称证右地址

    @Override
    protected void initView() {
        setContentView(R.layout.cer_auth);

        imagePracticeOne = findView(R.id.image_practice_one);
        imagePracticeTwo = findView(R.id.image_practice_two);

        imageQualificationsOne = findView(R.id.image_qualifications_one);
        imageQualificationsTwo = findView(R.id.image_qualifications_two);

        imageTechnologyOne = findView(R.id.image_technology_one);
        imageTechnologyTwo = findView(R.id.image_technology_two);
    }

    @Override
    protected void logic() {
        setTitle("实名认证");

        uploadPic = new UploadPic();
        uploadPic.initUpload();

        ViewUtils.setListenser(this, findView(R.id.practice_upload_layout_left),
                findView(R.id.practice_upload_layout_right), findView(R.id.qualifications_upload_layout_left),
                findView(R.id.qualifications_upload_layout_right), findView(R.id.technology_upload_layout_left),
                findView(R.id.technology_upload_layout_right), findView(R.id.submit_check));

        // Starts the prefill before handler exists. The prefill callback does not use handler, and
        // handler is only needed once an upload finishes.
        getAuth(MySP.getDentistId(this));

        //handler消息传递
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String objStr = (String) msg.obj;//上传的地址
                String arr[] = objStr.split("##");
                dealUploadPic(arr[0], arr[1]);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each upload area passes its slot number from 1 to 6. The order is licence,
        // qualification, technology, with the first page before the second page of each.
        switch (v.getId()) {
            case R.id.submit_check://提交实名认证
                submitAuth(MySP.getDentistId(this));
                break;
            case R.id.practice_upload_layout_left://执照
                showPicDialog(1);
                break;
            case R.id.practice_upload_layout_right:
                showPicDialog(2);
                break;
            case R.id.qualifications_upload_layout_left://资格证
                showPicDialog(3);
                break;
            case R.id.qualifications_upload_layout_right:
                showPicDialog(4);
                break;
            case R.id.technology_upload_layout_left://职称
                showPicDialog(5);
                break;
            case R.id.technology_upload_layout_right:
                showPicDialog(6);
                break;
        }
    }

    /**
     * currentType is set when a slot's dialog opens, names the slot's folder when the upload
     * starts and is read again when the upload completes. The result goes to whichever slot it
     * holds at that moment, so picking another slot before an upload returns sends that result to
     * the newer slot.
     */
    private int currentType;//点击的第几个View，用于区别是哪个图片

    /**
     * The dialog item with id "1" starts the camera and id "2" starts the gallery. The dialog is
     * dismissed before either starts. Each call creates a new anonymous listener.
     */
    private void showPicDialog(int type) {
        currentType = type;
        List<ItemBean> list = new ArrayList<>();
        ItemBean photo = new ItemBean();
        photo.id = "1";
        photo.title = "拍照";
        list.add(photo);
        ItemBean select = new ItemBean();
        select.id = "2";
        select.title = "我的相册";
        list.add(select);
        DialogUtil.showDialog(this, new PicDialog.itemListener() {
            @Override
            public void clickItemListener(PicDialog picDialog, String itemString, String id, int position) {
                picDialog.dismiss();
                switch (id) {
                    case "1":
                        SelectPicUtils.clickCamera(CertificateAuthActivity.this);
                        break;
                    case "2":
                        SelectPicUtils.clickGallery(CertificateAuthActivity.this);
                        break;
                }
            }
        }, list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful camera or gallery results are handled. The result does not carry the
        // slot, so dealPic reads it from currentType.
        if (resultCode == RESULT_OK) {//得到返回数据

            if (requestCode == SelectPicUtils.REQUEST_CAMERA || requestCode == SelectPicUtils.REQUEST_GALLERY) {//选择图片返回
                //返回图片路径
                String picPath = PicUtils.getPicPathFormIntent(this, data, requestCode);
                if (!TextUtils.isEmpty(picPath)) {
                    dealPic(picPath);
                }else {
                    toast("获取图片失败，请稍候再试");
                }
            }
        }
    }

    /**
     * Both values come from one handler message: the key is stored and the URL is used only for
     * display. For example, with currentType 4, qualificationsTwoUrl gets the key and
     * imageQualificationsTwo shows the URL. A value outside 1 to 6 changes nothing.
     */
    private void dealUploadPic(String objUrl, String ossUrl) {

        //记录oss地址，加载图片
        switch (currentType) {
            case 1://执照
                practiceOneUrl = ossUrl;
                ImageLoadUtils.getInstance().loadRoundPic(imagePracticeOne, objUrl, 2);
                break;
            case 2:
                practiceTwoUrl = ossUrl;
                ImageLoadUtils.getInstance().loadRoundPic(imagePracticeTwo, objUrl, 2);
                break;
            case 3://资格证
                qualificationsOneUrl = ossUrl;
                ImageLoadUtils.getInstance().loadRoundPic(imageQualificationsOne, objUrl, 2);
                break;
            case 4:
                qualificationsTwoUrl = ossUrl;
                ImageLoadUtils.getInstance().loadRoundPic(imageQualificationsTwo, objUrl, 2);
                break;
            case 5://职称
                technologyOneUrl = ossUrl;
                ImageLoadUtils.getInstance().loadRoundPic(imageTechnologyOne, objUrl, 2);
                break;
            case 6:
                technologyTwoUrl = ossUrl;
                ImageLoadUtils.getInstance().loadRoundPic(imageTechnologyTwo, objUrl, 2);
                break;
        }
    }

    /**
     * 获取实名认证信息
     *
     * @param dentistId 医生id
     */
    private void getAuth(String dentistId) {
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }

        // Parses the data as CerAuthResponse and fills all six fields and views. loadCerPic is
        // given the stored value itself, whereas uploads show the URL built by UploadPic.getUrl. A
        // response that arrives after an upload replaces that slot's key.
        NetRequest.getAuth(this, dentistId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {

                CerAuthResponse authResponse = JSON.parseObject(response.getData(), CerAuthResponse.class);
                //执照正面
                practiceOneUrl = authResponse.getLicense1();
                ImageLoadUtils.getInstance().loadCerPic(imagePracticeOne, practiceOneUrl);
                //执照反面
                practiceTwoUrl = authResponse.getLicense2();
                ImageLoadUtils.getInstance().loadCerPic(imagePracticeTwo, practiceTwoUrl);
                //执业资格证正面
                qualificationsOneUrl = authResponse.getQualification1();
                ImageLoadUtils.getInstance().loadCerPic(imageQualificationsOne, qualificationsOneUrl);
                //执业资格证反面
                qualificationsTwoUrl = authResponse.getQualification2();
                ImageLoadUtils.getInstance().loadCerPic(imageQualificationsTwo, qualificationsTwoUrl);
                //技术职称正面
                technologyOneUrl = authResponse.getTechnology1();
                ImageLoadUtils.getInstance().loadCerPic(imageTechnologyOne, technologyOneUrl);
                //技术职称反面
                technologyTwoUrl = authResponse.getTechnology2();
                ImageLoadUtils.getInstance().loadCerPic(imageTechnologyTwo, technologyTwoUrl);
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {
                toast(response.getMsg());
            }
        });
    }

    /**
     * 提交实名认证信息
     *
     * @param dentistId 医生id
     */
    private void submitAuth(String dentistId) {
        // Checks the id first, then slots 1 to 4 in order, and the first empty one stops the
        // submit with its toast. Slots 5 and 6 are not checked and are sent even when null or
        // empty.
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }

        if (TextUtils.isEmpty(practiceOneUrl)) {
            toast("请上传医师执业证书第一页");
            return;
        }

        if (TextUtils.isEmpty(practiceTwoUrl)) {
            toast("请上传医师执业证书第二页");
            return;
        }

        if (TextUtils.isEmpty(qualificationsOneUrl)) {
            toast("请上传医师资格证书第一页");
            return;
        }

        if (TextUtils.isEmpty(qualificationsTwoUrl)) {
            toast("请上传医师资格证书第二页");
            return;
        }

        NetRequest.submitCerAuth(this, dentistId, practiceOneUrl, practiceTwoUrl, qualificationsOneUrl,
                qualificationsTwoUrl, technologyOneUrl, technologyTwoUrl,
                new NetRequest.RequestObjListener() {
                    @Override
                    public void successObjListener(BaseResponse response, String url) {
                        toast(response.getMsg());
                        // RESULT_OK tells the screen that started this one that the submit went
                        // through, and is set before the activity closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void errorObjListener(BaseResponse response, String msg, String url) {
                        toast(response.getMsg());
                    }
                });
    }

    /**
     * 上传图片，通过handler传回oss图片地址
     */
    private void dealPic(String path) {

        String arr[] = path.split("/");

        // The key ends with the slot and the last path segment. For example, "/sdcard/DCIM/b.png"
        // in slot 2 gives FILE_NAME + id + FILE_NAME_CER + "/2/b.png". successListener receives no
        // URL, so picUrl is built from this key and the key has to name the object the upload
        // writes. Two pictures with the same file name in different slots get different keys.
        final String key = UploadPic.FILE_NAME + MySP.getDentistId(this) + UploadPic.FILE_NAME_CER + "/" + currentType + "/" + arr[arr.length - 1];
        //调用上传图片方法，三个参数分别为保存的文件夹名称，上传图片的路径，回调监听
        uploadPic.uploadPic(MySP.getDentistId(this) + UploadPic.FILE_NAME_CER + "/" + currentType, path, new UploadPic.uploadListener() {
            @Override
            public void successListener() {
                String picUrl = UploadPic.getUrl(key);
                Log.e("upload====", "图片地址: " + picUrl);
                Message msg = new Message();
                msg.obj = picUrl + "##" + key;
                // Posted so that dealUploadPic runs on the handler's looper. The failure callback
                // below posts nothing, so on failure the slot keeps its previous key and picture.
                handler.sendMessage(msg);
            }

            @Override
            public void failureListener() {

            }
        });
    }
}
