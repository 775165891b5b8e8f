/*
 * Shows the stored dentist's invitation card with a QR code and offers sharing it to WeChat or
 * saving it as an image. logic requests the profile through NetRequest.dentistHome. On success the
 * response is kept in dentist, written to MySP as JSON and passed to initData, which fills the
 * card and only then attaches the three button listeners. Sharing and saving both render
 * layoutShare to a bitmap, so the card must be laid out when they run.
 */
package com.ixrerio.doctor.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.DentistResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.net.NetworkInit;
import com.ixrerio.doctor.tools.BitmapUtils;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.MineTools;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.PermissionUtils;
import com.ixrerio.doctor.tools.SavePhoto;
import com.ixrerio.doctor.tools.Tools;
import com.ixrerio.doctor.tools.WXShareUtils;

/**
 * 邀请获取二维码页面
 */

public class InviteActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageHeader, imageQrcode;
    private TextView textName, textHospital, textDepartAndTitle, textGoodAt;
    private TextView tvWX, tvWXMoments, tvSave;
    private RelativeLayout layoutShare;

    private DentistResponse dentist;

    @Override
    protected void initView() {
        setContentView(R.layout.invite);
        imageHeader = findView(R.id.invite_header);
        textName = findView(R.id.invite_name);
        textHospital = findView(R.id.invite_hospital);
        textDepartAndTitle = findView(R.id.invite_depart_title);
        textGoodAt = findView(R.id.invite_goods_at);
        imageQrcode = findView(R.id.invite_qrcode);
        tvWX = findView(R.id.tv_wx);
        tvWXMoments = findView(R.id.tv_wx_moments);
        tvSave = findView(R.id.tv_save);
        layoutShare = findView(R.id.rl_share_layout);
    }

    @Override
    protected void logic() {
        //标题
        setTitle("用户邀请");
        requestData(MySP.getDentistId(this));
    }

    private void requestData(String dentistId) {
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        NetRequest.dentistHome(this, dentistId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse baseResponse, String url) {
                // The parsed profile is saved as JSON through MySP before it is displayed, so the
                // stored copy is refreshed on every successful load.
                dentist = JSON.parseObject(baseResponse.getData(), DentistResponse.class);
                MySP.saveDentist(InviteActivity.this, JSON.toJSONString(dentist));
                initData(dentist);
            }

            @Override
            public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
            }
        });
    }

    private void initData(DentistResponse dentistResponse) {
        ImageLoadUtils.getInstance().loadHeader(imageHeader, dentistResponse.getHeadImg());
        setText(textName, dentistResponse.getName());
        setText(textHospital, dentistResponse.getHospital());
        //科室-职称
        if (!TextUtils.isEmpty(dentistResponse.getDepartmentStr()) &&
                !TextUtils.isEmpty(dentistResponse.getTitle())) {
            // When department and title both exist they are joined with "|". With only one it is
            // shown alone, and with neither the text view keeps whatever the layout gave it.
            setText(textDepartAndTitle, dentistResponse.getDepartmentStr() + "|" +
                    dentistResponse.getTitle());
        } else if (!TextUtils.isEmpty(dentistResponse.getDepartmentStr())) {
            setText(textDepartAndTitle, dentistResponse.getDepartmentStr());
        } else if (!TextUtils.isEmpty(dentistResponse.getTitle())) {
            setText(textDepartAndTitle, dentistResponse.getTitle());
        }

        setText(textGoodAt, MineTools.joinGoodAt(dentistResponse.getGood()));
        // The QR code image is loaded from the URL in the response, so it appears only after the
        // request succeeds.
        ImageLoadUtils.getInstance().loadImage(imageQrcode, dentistResponse.getQrCode());

        // Listeners are attached only here, after dentist is set, so share never runs before the
        // profile has arrived. If the request fails, the three buttons never respond.
        tvWX.setOnClickListener(this);
        tvWXMoments.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wx:
                share(WXShareUtils.WX_WECHAT);
                break;
            case R.id.tv_wx_moments:
                share(WXShareUtils.WX_WECHATMOMENTS);
                break;
            case R.id.tv_save:
                // The permission request is made and the save is then attempted straight away. Any
                // exception from rendering or writing the bitmap shows the retry toast instead of
                // the success one.
                PermissionUtils.verifyStoragePermissions(this);
                try {
                    // The saved image is a render of the whole share layout, so it holds exactly
                    // what that layout currently shows.
                    new SavePhoto(this).saveBitmap(BitmapUtils.viewToBitmap(layoutShare));
                    Tools.toast(this, "保存成功");
                } catch (Exception e) {
                    Tools.toast(this, "保存失败，请重试");
                }
                break;
        }
    }

    private void share(final String type) {
        // The link and message are built the same way as on the profile page. type picks which
        // WeChat target wxShareWebPage sends to.
        final String url = NetworkInit.WEB_NAME_TEST + "/Invite/" + MySP.getDentistId(this);
        final String shareContent = "我是" + dentist.getName() + (TextUtils.isEmpty(dentist.getTitle()) ? "" : dentist.getTitle()) + "，欢迎关注在我大医智慧的中医工作室";
        BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        // Without a head image, or when loading it fails, the thumbnail is a render of
        // layoutShare. When the head image loads, that bitmap is sent instead.
        if (TextUtils.isEmpty(dentist.getHeadImg())) {
            WXShareUtils.wxShareWebPage(type, shareContent, "关注工作室后，可以直接向我发起在线咨询问诊、绿通挂号", url, BitmapUtils.viewToBitmap(layoutShare), null);
        } else {
            ImageLoadUtils.getInstance().loadImage(dentist.getHeadImg(), new ImageLoadUtils.ImageLoadListener() {
                @Override
                public void onLoadingFailed(String imageUri) {
                    WXShareUtils.wxShareWebPage(type, shareContent, "关注工作室后，可以直接向我发起在线咨询问诊、绿通挂号", url, BitmapUtils.viewToBitmap(layoutShare), null);
                }

                @Override
                public void onLoadingComplete(Bitmap bitmap) {
                    WXShareUtils.wxShareWebPage(type, shareContent, "关注工作室后，可以直接向我发起在线咨询问诊、绿通挂号", url, bitmap, null);
                }
            }, R.mipmap.dentist_header_round);
        }
    }
}
