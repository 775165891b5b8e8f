/*
 * Base for portrait screens built on the platform Activity rather than AppCompatActivity. onCreate
 * fixes the orientation, records the activity with ActivityManagerUtils, inflates a full-window
 * loading overlay, then calls initView and logic in that order. Unlike BaseActivity it sets no
 * window flags, registers no IM event listener and handles no options menu. It does share
 * BaseActivity's overlay handling, title helper and IM login flow.
 */
package com.ixrerio.doctor.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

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

public abstract class BaseMsgActivity extends Activity {

    /**
     * Placed over the content by setContentView; while it is visible, back hides it instead of
     * closing the screen.
     */
    public View mLayoutBaseLoading;
    public TextView textBack;
    public TextView textTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityManagerUtils.getInstance().addActivity(this);
        // Must exist before initView, since the setContentView override attaches it.
        mLayoutBaseLoading = View.inflate(this, R.layout.loading_base, null);
        initView();
        logic();
    }



    /**
     * 判断IM的登录
     */

    public void reloginIM(String stateIM) {
        // Only "1" and "2" act, and both follow the same path: log in with the stored login id, or
        // open the login screen when there is none. Other values, including null, are ignored.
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
     * 用户登录
     * 本地没有 sign 时先向服务器获取；登录失败时重新获取 sign 后再登录
     */

    public void loginIM(final String loginId) {
        // The repeat call reads the newly fetched sign from MySP rather than from the callback
        // argument.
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
                    // Any error code leads to a fresh sign fetch and a complete retry of loginIM.
                    Log.e("msg====", "登陆者ID： " + loginId + "===错误信息: " + code + "=====登录===" + desc + "====请求服务器获取sign");
                    RequestHelp.getSign(BaseMsgActivity.this, new RequestHelp.SignRequestListener() {
                        @Override
                        public void signSuccess(String sign) {
                            loginIM(loginId);
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    // Marks IM as logged in on the application object with value 1.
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
        // The back and title views must be in the current layout; back finishes this activity.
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
        return textView.getText().toString().trim();
    }

    public String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Fills the window above the subclass layout so it can cover it.
        addContentView(mLayoutBaseLoading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the overlay back above views added after setContentView.
        mLayoutBaseLoading.bringToFront();
    }

    /**
     * Casts to the type the caller assigns to; a mismatch throws ClassCastException there.
     */
    protected <T extends View> T findView(int id) {
        return findViewById(id);

    }

    protected abstract void initView();

    protected abstract void logic();

    @Override
    public void onBackPressed() {
        // First press hides a visible overlay; only a press with it hidden leaves the screen.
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
