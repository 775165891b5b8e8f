/*
 * Shows a dentist profile for the dentist ID stored in MySP. initView binds the views, then logic
 * configures the WebView, requests the profile through NetRequest.dentistHome and installs a
 * WebViewClient. When the request succeeds, initData fills the header, name, hospital,
 * department/title, introduction and tags. It also loads a schedule page into the WebView and
 * keeps the response in dentist for the share button to read. Each finished page load resizes the
 * WebView, and each resume scrolls the page back to the top.
 */
package com.ixrerio.doctor.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.DentistResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.net.NetworkInit;
import com.ixrerio.doctor.tools.ConversionUnits;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.MineTools;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.tools.WXShareUtils;
import com.ixrerio.doctor.view.AutoNextLineLinearlayout;

import org.xutils.common.util.DensityUtil;

/**
 * 牙医的个人主页
 */
public class DentistHomeActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private ImageView imageHeader;
    private TextView textName, textHospital, textDepartAndTitle, textIntro;
    private AutoNextLineLinearlayout layoutTag;

    /**
     * 分享的链接
     */
    private String shareUrl;
    /**
     * 牙医的信息
     */
    private DentistResponse dentist;
    private ScrollView scrollView;//for jump top


    @Override
    protected void initView() {
        setContentView(R.layout.dentist_home);
        scrollView = findView(R.id.dentist_home_scroll);
        layoutTag = findView(R.id.tag_layout);
        mWebView = findView(R.id.dentist_home_time_web);
        imageHeader = findView(R.id.dentist_home_header);
        textName = findView(R.id.dentist_home_name);
        textHospital = findView(R.id.dentist_home_hospital);
        textDepartAndTitle = findView(R.id.dentist_home_depart_title);
        textIntro = findView(R.id.dentist_home_intro_content);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //滚动到顶部
        if (scrollView != null) {
            // Posting puts the scroll on the view's message queue, so it runs after layout work
            // already queued instead of against a stale content height.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    @Override
    protected void logic() {
        ViewUtils.setListenser(this, findView(R.id.dentist_home_back),
                findView(R.id.dentist_home_share));
        settingWebview();
        // settingWebview runs before requestData, so JavaScript, zoom and cache settings are
        // already in place when initData calls loadUrl.
        requestData(MySP.getDentistId(this));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The cast requires the WebView's parent to be a RelativeLayout. Width becomes the
                // full screen width, and height becomes the screen height minus
                // ConversionUnits.dp2px's result for 150; for example 1920 − 450 = 1470 if that
                // call returns 450.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                params.width = DensityUtil.getScreenWidth();
                params.height = DensityUtil.getScreenHeight() - ConversionUnits.dp2px(DentistHomeActivity.this, 150F);
                mWebView.setLayoutParams(params);
            }
        });
    }

    private void requestData(String dentistId) {
        // Without a stored ID no request is made, and after the toast the page stays unfilled.
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }
        NetRequest.dentistHome(this, dentistId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse baseResponse, String url) {
                // The response data is parsed as DentistResponse JSON before anything is
                // displayed.
                initData(JSON.parseObject(baseResponse.getData(), DentistResponse.class));
            }

            @Override
            public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
            }
        });
    }

    private void initData(DentistResponse dentistResponse) {
        // The share button reads dentist, so it shares only once this response has arrived.
        dentist = dentistResponse;
        ImageLoadUtils.getInstance().loadHeader(imageHeader, dentistResponse.getHeadImg());
        setText(textName, dentistResponse.getName());
        setText(textHospital, dentistResponse.getHospital());
        //科室-职称
        if (!TextUtils.isEmpty(dentistResponse.getDepartmentStr()) &&
                !TextUtils.isEmpty(dentistResponse.getTitle())) {
            setText(textDepartAndTitle, dentistResponse.getDepartmentStr() + "-" +
                    dentistResponse.getTitle());
        } else if (TextUtils.isEmpty(dentistResponse.getDepartmentStr())) {
            setText(textDepartAndTitle, dentistResponse.getTitle());
        } else if (TextUtils.isEmpty(dentistResponse.getTitle())) {
            setText(textDepartAndTitle, dentistResponse.getDepartmentStr());
        } else {
            setText(textDepartAndTitle, "");
        }

        setText(textIntro, dentistResponse.getIntroduction());
        MineTools.showGoodAt(this, layoutTag, dentistResponse.getGood());
        // The schedule URL carries the token from MySP.getLogin and the stored dentist ID, not
        // fields of the response, so it depends on MySP still holding a login when the response
        // arrives.
        String url = NetworkInit.WEB_NAME_TEST + "/schedule/part?token=" +
                MySP.getLogin(this).getToken() + "&doctorId=" + MySP.getDentistId(this);
        mWebView.loadUrl(url);

        //分享链接
        shareUrl = dentistResponse.getShareUrl();
    }

    /**
     * 设置webview
     */
    protected void settingWebview() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled for the loaded schedule page, and LOAD_NO_CACHE makes every load
        // go to the network instead of the WebView cache.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The mixed-content setting exists only from Lollipop (API 21), hence the version check.
        // Compatibility mode lets an HTTPS page load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dentist_home_back:
                finish();
                break;
            case R.id.dentist_home_share:
                // Nothing to share until the profile has arrived (not yet, or its request failed).
                if (dentist == null) break;
                // The invite link is built from the stored dentist ID. The message appends the
                // title only when it is non-empty, e.g. name plus nothing if the title is blank.
                final String url = NetworkInit.WEB_NAME_TEST + "/Invite/" + MySP.getDentistId(this);
                final String shareContent = "我是" + dentist.getName() + (TextUtils.isEmpty(dentist.getTitle()) ? "" : dentist.getTitle()) + "，欢迎关注在我大医智慧的中医工作室";
                final Bitmap bitmapThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                // With no head image the app icon is the thumbnail and the dialog opens at once.
                // Otherwise the head image is loaded first, and the dialog opens from its
                // callback, falling back to the icon if loading fails.
                if (TextUtils.isEmpty(dentist.getHeadImg())) {
                    WXShareUtils.showShareDialog(this, shareContent, "关注工作室后，可以直接向我发起在线咨询问诊、绿通挂号", url, bitmapThumb, null);
                } else {
                    ImageLoadUtils.getInstance().loadImage(dentist.getHeadImg(), new ImageLoadUtils.ImageLoadListener() {
                        @Override
                        public void onLoadingFailed(String imageUri) {
                            WXShareUtils.showShareDialog(DentistHomeActivity.this, shareContent, "关注工作室后，可以直接向我发起在线咨询问诊、绿通挂号", url, bitmapThumb, null);
                        }

                        @Override
                        public void onLoadingComplete(Bitmap bitmap) {
                            WXShareUtils.showShareDialog(DentistHomeActivity.this, shareContent, "关注工作室后，可以直接向我发起在线咨询问诊、绿通挂号", url, bitmap, null);
                        }
                    }, R.mipmap.dentist_header_round);
                }
                break;
        }
    }
}
