/*
 * Hosts a WebView screen that loads the URL from the web_url extra with a "from" header and shows
 * each page's title in its own title bar. Both the physical and the on-screen back button step
 * through the WebView history before closing the screen. Pages can call setRightFunction on the
 * JavaScript object "wisdom" to show a share or add icon on the right button; that call arrives
 * off the UI thread, so it goes through a Handler. Tapping the right button hides it and, when a
 * login is stored, loads the schedule page with the token and dentist id. When the schedule list
 * URL for that user finishes loading, the add icon appears.
 */
package com.ixrerio.doctor.ui.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.net.NetworkInit;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class BaseWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the page URL.
     */
    public static final String WEB_URL = "web_url";

    protected TextView mTextTitle;
    protected TextView mImageRight;
    protected WebView mWebView;
    protected String url;

    /**
     * Name under which this activity is exposed to page scripts, e.g.
     * wisdom.setRightFunction("1","0").
     */
    private final String JS_ALIAS = "wisdom";

    private final int SHARE = 1;
    private final int ADD = 2;

    @SuppressLint("HandlerLeak")
    private final Handler refreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE:
                    setRightDrawable(R.mipmap.navbar_share);
                    break;
                case ADD:
                    setRightDrawable(R.mipmap.add_order);
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        //隐藏标题栏
        if (getSupportActionBar() != null) {
            // The layout supplies its own title, back and right views in place of the action bar.
            getSupportActionBar().hide();
        }
        setContentView(R.layout.web_activity);
        mWebView = findView(R.id.webView);
        mTextTitle = findView(R.id.title);
        mImageRight = findView(R.id.title_right);
    }

    @Override
    protected void logic() {
        // The right button starts hidden until a page asks for it or the schedule list finishes
        // loading.
        ViewUtils.viewGone(mImageRight);
        url = getIntent().getStringExtra(WEB_URL);
        Log.e("url======", "web：" + url);
        // Settings and clients are installed before loadUrl so the first page already gets the JS
        // bridge and title callbacks.
        settingWebview();
        mWebView.setClickable(true);
        // With a null or empty URL nothing loads, but the screen still shows with a working back
        // button.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> extraHeaders = new HashMap<>();
            // This header is sent only with this first load; the right-button load and later link
            // navigation do not carry it.
            extraHeaders.put("from", "ixrerio");
            mWebView.loadUrl(url, extraHeaders);
        }
        ViewUtils.setListenser(this, findView(R.id.back), mImageRight);
    }

    /**
     * 设置网页
     */
    protected void settingWebview() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js方法
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // With LOAD_NO_CACHE, every load goes to the network instead of reusing cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 不允许 Mixed Content：HTTPS 页面不加载 HTTP 资源（页面带有登录 token 和 JS 桥）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置 JavaScript 的桥梁
        mWebView.addJavascriptInterface(this, JS_ALIAS);
        //这里的参数 true，是允许在 WebView 中调试 Javascript 代码
        WebView.setWebContentsDebuggingEnabled(true);
        //启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new BaseWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: //返回
                // Back first walks the WebView history; the screen closes only when no earlier
                // page exists.
                if (!clickBack()) {
                    finish();
                }
                break;
            case R.id.title_right: //右侧按钮
                //执行右侧按钮
                ViewUtils.viewGone(mImageRight);
                // With no stored login the button simply stays hidden and nothing loads.
                if (MySP.getLogin(this) == null) {
                    break;
                }
                // For example, token "abc" and dentist id 7 give WEB_NAME_TEST +
                // "/schedule?token=abc&doctorId=7". This local url shadows the field, which keeps
                // the starting URL.
                String url = NetworkInit.WEB_NAME_TEST + "/schedule?token=" + MySP.getLogin(this).getToken() + "&doctorId=" + MySP.getDentistId(this);
                mWebView.loadUrl(url);
                break;
        }
    }

    /**
     * 创建JS方法，设置右侧按钮功能
     *
     * @param share "1" 显示分享按钮
     * @param add   "1" 显示添加按钮
     */
    @JavascriptInterface
    public void setRightFunction(String share, String add) {
        // Share wins when both flags are "1". If neither is "1", no message is sent and the button
        // keeps its current state.
        if ("1".equals(share)) {
            refreshUI.sendEmptyMessage(SHARE);
        } else if ("1".equals(add)) {
            refreshUI.sendEmptyMessage(ADD);
        }
    }

    /**
     * 设置右侧 图标
     */
    private void setRightDrawable(int res) {
        //显示右侧按钮
        ViewUtils.viewVisible(mImageRight);
        // The icon is set as the view's background, replacing any earlier icon.
        mImageRight.setBackgroundResource(res);
    }

    /**
     * 拦截物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when the WebView had a page to return to; otherwise normal
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && clickBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 后退
     *
     * @return true 拦截
     */
    private boolean clickBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the WebView must not be used after this.
        mWebView.destroy();
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each reported page title overwrites the title bar text.
            mTextTitle.setText(title);
        }
    }

    private class BaseWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Login is checked on every finished page; without one, the right button is hidden.
            if (MySP.getLogin(BaseWebActivity.this) != null) {
                String str = NetworkInit.WEB_NAME_TEST + "/schedule/list?token=" + MySP.getLogin(BaseWebActivity.this).getToken() + "&doctorId=" + MySP.getDentistId(BaseWebActivity.this);
                // This is an exact string match, so a reordered or extra query parameter will not
                // show the add icon. The callback runs on the UI thread, so no Handler is needed
                // here.
                if (url.equals(str)) {
                    setRightDrawable(R.mipmap.add_order);
                }
            } else {
                ViewUtils.viewGone(mImageRight);
            }
        }
    }

}
