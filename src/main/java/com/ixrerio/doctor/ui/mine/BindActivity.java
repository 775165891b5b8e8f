/*
 * Lets a dentist bind a bank account for withdrawals. It prefills the bank, account name, card
 * number and phone from the server, lets the user save the withdrawal agreement picture and upload
 * a signed copy, and submits everything with a verification code. A picture picked by camera or
 * gallery comes back through onActivityResult and is uploaded by dealPic. The upload's success
 * callback posts "url##key" to handler, which shows the picture and keeps the key in proPicUrl.
 * onClick refuses to submit while proPicUrl is empty, so an upload must succeed first.
 */
package com.ixrerio.doctor.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.CodeBaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.BindBankResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.tools.pic.FileUtils;
import com.ixrerio.doctor.tools.pic.ItemBean;
import com.ixrerio.doctor.tools.pic.PicUtils;
import com.ixrerio.doctor.tools.pic.SelectPicUtils;
import com.ixrerio.doctor.tools.pic.UploadPic;
import com.ixrerio.doctor.view.dialog.DialogUtil;
import com.ixrerio.doctor.view.dialog.PicDialog;

import java.util.ArrayList;
import java.util.List;

//绑定提现信息
public class BindActivity extends CodeBaseActivity implements View.OnClickListener, PicDialog.itemListener {

    private EditText editBank;//开户银行
    private EditText editName;//开户名
    private EditText editCardNo;//银行卡号
    private ImageView imageProPic;//已签署协议图片

    /**
     * Initialized in logic() before any click listener is set, so the uploader is ready for every
     * upload that dealPic starts.
     */
    private UploadPic uploadPic;
    /**
     * Created in logic() and bound to the looper of the thread that created it, so upload
     * callbacks reach imageProPic through it instead of touching the view directly.
     */
    private Handler handler;
    /**
     * Holds the storage key of the signed agreement, not its display URL. It stays null until an
     * upload succeeds, and requestData sends it to the server.
     */
    private String proPicUrl;//已签署协议地址

    @Override
    protected void initView() {
        // The layout is set before super.initView() and before each findView lookup, so the views
        // are looked up in this layout.
        setContentView(R.layout.bind);
        super.initView();

        editBank = findView(R.id.bind_account_bank_content);
        editName = findView(R.id.bind_account_name_content);
        editCardNo = findView(R.id.bind_account_bank_num_content);
        imageProPic = findView(R.id.bind_protocol_upload_pic);
    }

    @Override
    protected void logic() {
        setTitle("提现绑定");

        super.logic();

        uploadPic = new UploadPic();
        uploadPic.initUpload();

        ViewUtils.setListenser(this, findView(R.id.bind_protocol_download_layout),
                findView(R.id.bind_protocol_upload_layout), findView(R.id.finish_bind_button));

        // Each message carries "picUrl##key" from dealPic. For example "U##K/a.jpg" splits into
        // arr[0] "U", loaded into imageProPic with corner value 2, and arr[1] "K/a.jpg", kept in
        // proPicUrl. A string without "##" gives a one-element array, and arr[1] throws.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String objStr = (String) msg.obj;//上传的地址
                String arr[] = objStr.split("##");

                proPicUrl = arr[1];//记录oss地址
                //加载图片
                ImageLoadUtils.getInstance().loadRoundPic(imageProPic, arr[0], 2);
                return false;
            }
        });


        // Starts the prefill request. When its response arrives it overwrites whatever the user
        // has already typed into those fields.
        getBindInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checks run in this order: bank, account name, card number, verification code,
            // signed agreement. The first empty one shows its toast and stops the submit. The
            // phone and code come from editPhone and editCode, which CodeBaseActivity provides.
            case R.id.finish_bind_button://完成绑定

                String bindBank = editBank.getText().toString();
                if (TextUtils.isEmpty(bindBank)) {
                    toast("请输入开户银行");
                    return;
                }

                String bindName = editName.getText().toString();
                if (TextUtils.isEmpty(bindName)) {
                    toast("请输入开户名");
                    return;
                }

                String bindCard = editCardNo.getText().toString();
                if (TextUtils.isEmpty(bindCard)) {
                    toast("请输入银行卡号");
                    return;
                }

                //输入的手机号
                String phone = editPhone.getText().toString();
                //输入的验证码
                String code = editCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    toast("请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(proPicUrl)) {
                    toast("请上传已签署协议");
                    return;
                }

                // The dentist id is read from MySP at submit time, and requestData rejects an
                // empty one.
                requestData(MySP.getDentistId(this), bindBank, bindName, bindCard, phone, code);
                break;
            case R.id.bind_protocol_download_layout://下载协议
                // Loads the agreement picture from the host in the doctor.res.host system
                // property, or from the default host when the property is not set. It saves the
                // picture as protocol.jpg in the camera folder. A load failure and a save failure
                // each show their own toast.
                ImageLoadUtils.getInstance().loadImage(System.getProperty("doctor.res.host", "https://resources.example") + "/common/WithdrawalAgreement.jpeg", new ImageLoadUtils.ImageLoadListener() {
                    @Override
                    public void onLoadingFailed(String msg) {
                        toast("协议下载失败");
                    }

                    @Override
                    public void onLoadingComplete(Bitmap bitmap) {
                        try {

                            PicUtils.saveBitmapFile(BindActivity.this, FileUtils.getCameraDir().getPath(), "protocol.jpg",
                                    bitmap);
                            toast("协议已保存到相册");

                        } catch (Exception e) {
                            toast("协议保存失败");
                        }
                    }
                }, 0);

                break;
            case R.id.bind_protocol_upload_layout://上传已签署协议
                // Offers two choices. clickItemListener maps id "3" to the camera and id "4" to
                // the gallery, and this activity itself is the item listener.
                List<ItemBean> list = new ArrayList<>();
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
        }
    }

    /**
     * On success it shows the server message and closes the screen. On failure it shows the
     * message and keeps the form filled, so the user can retry.
     */
    private void requestData(String dentistId, String bank, String accountName,
                             String accountNo, String mobile, String code) {
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }

        NetRequest.bindAccount(this, dentistId, bank, accountName, accountNo, proPicUrl,
                mobile, code, new NetRequest.RequestObjListener() {
                    @Override
                    public void successObjListener(BaseResponse response, String url) {
                        toast(response.getMsg());
                        finish();
                    }

                    @Override
                    public void errorObjListener(BaseResponse response, String msg, String url) {
                        toast(response.getMsg());
                    }
                });
    }

    /**
     * 获取绑定信息
     */
    private void getBindInfo() {
        // Parses the response data as BindBankResponse and writes bank, account name, card number
        // and phone into their fields.
        NetRequest.getBindInfo(this, MySP.getDentistId(this), new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String url) {
                BindBankResponse bankResponse = JSON.parseObject(response.getData(), BindBankResponse.class);
                //开户银行
                setText(editBank, bankResponse.getBankName());
                //开户名
                setText(editName, bankResponse.getAccountName());
                //银行卡号
                setText(editCardNo, bankResponse.getAccountNo());
                //手机号
                setText(editPhone, bankResponse.getMobile());
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String url) {
                toast(response.getMsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with the camera or gallery request code are handled, so a
        // cancelled pick does nothing. An empty path shows a retry toast.
        if (resultCode == RESULT_OK) {//得到返回数据

            if (requestCode == SelectPicUtils.REQUEST_CAMERA || requestCode == SelectPicUtils.REQUEST_GALLERY) {//选择图片返回
                //返回图片路径
                String picPath = PicUtils.getPicPathFormIntent(this, data, requestCode);
                if (!TextUtils.isEmpty(picPath)) {
                    dealPic(picPath);
                } else {
                    toast("获取图片失败，请稍候再试");
                }
            }
        }
    }

    private void dealPic(String path) {

        // The key ends with the last path segment. For example, "/sdcard/DCIM/a.jpg" gives
        // FILE_NAME + id + FILE_NAME_AGREEMENT + "/a.jpg", under the same folder that is passed to
        // uploadPic. successListener receives no URL, so picUrl is built from this key.
        String arr[] = path.split("/");

        final String key = UploadPic.FILE_NAME + MySP.getDentistId(this) + UploadPic.FILE_NAME_AGREEMENT + "/" + arr[arr.length - 1];
        uploadPic.uploadPic(MySP.getDentistId(this) + UploadPic.FILE_NAME_AGREEMENT, path, new UploadPic.uploadListener() {
            @Override
            public void successListener() {
                String picUrl = UploadPic.getUrl(key);
                Log.e("upload====", "图片地址: " + picUrl);
                Message msg = new Message();
                msg.obj = picUrl + "##" + key;
                // The view update is posted to handler rather than done here. The key travels with
                // the URL so that handleMessage can store it.
                handler.sendMessage(msg);
            }

            @Override
            public void failureListener() {

            }
        });
    }

    @Override
    public void clickItemListener(PicDialog picDialog, String itemString, String id, int position) {
        picDialog.dismiss();
        switch (id) {
            case "3":
                SelectPicUtils.clickCamera(this);
                break;
            case "4":
                SelectPicUtils.clickGallery(this);
                break;
        }
    }
}
