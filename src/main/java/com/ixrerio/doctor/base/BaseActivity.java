/*
 * Base for the app's portrait screens. onCreate styles the window, hides the action bar, records
 * the activity with ActivityManagerUtils and registers a shared IM event listener. It then
 * inflates a full-window loading overlay and finally calls the subclass hooks, initView before
 * logic. The setContentView override stacks that overlay over the subclass layout, onResume keeps
 * it on top, and a back press hides it before leaving. reloginIM and loginIM sign the stored user
 * into the Tencent IM SDK, fetching a sign from the server when none is stored or when login
 * fails.
 */
package com.ixrerio.doctor.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.net.RequestHelp;
import com.ixrerio.doctor.tools.ActivityManagerUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.Tools;
import com.ixrerio.doctor.tools.ViewUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Inflated in onCreate and placed over the content by setContentView. Its visibility decides
     * whether back closes the overlay or the screen.
     */
    public View mLayoutBaseLoading;
    public TextView textBack;
    public TextView textTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /* API 29 及以上：布局不延伸到“刘海”区域 */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        /* 浅色状态栏（深色图标），并设为半透明状态栏 */
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the layout draw underneath it, together with the
            // light-status-bar flag set above.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Records this activity in the shared ActivityManagerUtils list.
        ActivityManagerUtils.getInstance().addActivity(this);
        // The listener is a static field, so every activity registers the same instance each time
        // it is created.
        TUIKit.addIMEventListener(mIMEventListener);
        // setContentView attaches this view, so it must exist before initView or logic call
        // setContentView.
        mLayoutBaseLoading = View.inflate(this, R.layout.loading_base, null);
        // The subclass hooks run last, after the window and the overlay are ready.
        initView();
        logic();
    }

    /**
     * 判断IM的登录
     */

    public void reloginIM(String stateIM) {
        // "1" and "2" take the same path: log in with the stored login id if there is one,
        // otherwise open the login screen. "2" also writes an expiry log line. Any other value,
        // including null, does nothing.
        if ("1".equals(stateIM)) {
            if (MySP.getLogin(this) != null && !TextTools.isEmpty(MySP.getLogin(this).getId())) {
                String loginId = MySP.getLogin(this).getId();
                loginIM(loginId);
            } else {
                JumpActivity.jumpLogin(this);
            }
        } else if ("2".equals(stateIM)) {
            Log.e("IM====", "账号信息过期，请重新登录");
            if (MySP.getLogin(this) != null && !TextTools.isEmpty(MySP.getLogin(this).getId())) {
                String loginId = MySP.getLogin(this).getId();
                loginIM(loginId);
            } else {
                JumpActivity.jumpLogin(this);
            }
        }
    }

    /**
     * Only shows toasts for a forced logout or an expired session; it does not navigate anywhere.
     */
    private static IMEventListener mIMEventListener = new IMEventListener() {
        /**
         * 被踢下线
         */
        @Override
        public void onForceOffline() {
            ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
        }
        /**
         * 用户会话过期
         */
        @Override
        public void onUserSigExpired() {
            ToastUtil.toastLongMessage("账号已过期，请重新登录");
        }
    };

    /**
     * 用户登录
     * 本地没有 sign 时先向服务器获取；登录失败时重新获取 sign 后再登录
     */
    public void loginIM(final String loginId) {
        // The fetched sign is not passed on. The repeat call reads it back from MySP, so it
        // reaches the login branch only once that store holds a sign.
        if (TextTools.isEmpty(MySP.getSign(this))) {
            RequestHelp.getSign(this, new RequestHelp.SignRequestListener() {
                @Override
                public void signSuccess(String sign) {
                    loginIM(loginId);
                }
            });
        } else {
            V2TIMManager.getInstance().login(loginId, MySP.getSign(this), new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    // Every login error, whatever its code, fetches a fresh sign and retries the
                    // whole login.
                    Log.e("msg====", "登陆者ID： " + loginId + "===错误信息: " + code + "=====登录===" + desc + "====请求服务器获取sign");
                    RequestHelp.getSign(BaseActivity.this, new RequestHelp.SignRequestListener() {
                        @Override
                        public void signSuccess(String sign) {
                            loginIM(loginId);
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    // Tags IM as logged in on the application object with value 1.
                    MyApplication.getApplication().setInitIMTag(1);
                    Log.e("msg====", "登录成功");
                }
            });
        }
    }

    /**
     * 设置title
     */
    public void setTitle(String title) {
        // This is an overload taking String, so calls with a String land here rather than in
        // Activity.setTitle. The layout must contain the back and title views; back finishes the
        // activity.
        textBack = findView(R.id.back);
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textTitle = findView(R.id.title);
        textTitle.setText(title);
    }

    public TextView getBackView() {
        return findView(R.id.back);
    }

    public String getText(TextView textView) {
        // Trimmed, so a field holding only spaces gives an empty string.
        return textView.getText().toString().trim();
    }

    public String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Added after the subclass layout and filling the window, so it covers the content while
        // visible.
        addContentView(mLayoutBaseLoading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the overlay above any views the subclass added after setContentView.
        mLayoutBaseLoading.bringToFront();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The result is cast to whatever type the caller assigns it to. A mismatch fails with
     * ClassCastException at that assignment.
     */
    protected <T extends View> T findView(int id) {
        return findViewById(id);

    }

    protected abstract void initView();

    protected abstract void logic();

    @Override
    public void onBackPressed() {
        // While the overlay is visible, back only hides it; a second press leaves the screen.
        if (mLayoutBaseLoading.getVisibility() == View.VISIBLE) {
            ViewUtils.viewGone(mLayoutBaseLoading);
            return;
        }
        super.onBackPressed();
    }

    protected void setText(TextView textView, String text) {
        TextTools.setText(textView, text);
    }

    protected void toast(String message) {
        Tools.toast(this, message);
    }

}
