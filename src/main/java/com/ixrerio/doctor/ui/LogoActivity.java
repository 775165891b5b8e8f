/*
 * Runs the startup flow: requests version info with the installed version name, then either
 * downloads the new package and shows the install dialog, or moves to home or login depending on
 * whether saved login data exists. A failed version request and a failed download both lead to
 * that same next step.
 */
package com.ixrerio.doctor.ui;

import com.alibaba.fastjson.JSON;
import com.dryork.version.download.httpdownload.DownInfo;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.VersionResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.Tools;
import com.ixrerio.doctor.view.dialog.DialogTools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 启动页：检查版本，有新版本时下载并提示安装，否则进入首页或登录
 */
public class LogoActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.logo);
    }

    @Override
    protected void logic() {
        NetRequest.versionUpdate(this, Tools.getVersionName(this), new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String msg) {
                // An empty url means no update, so a null parse result or missing url continues
                // normally.
                VersionResponse version = JSON.parseObject(response.getData(), VersionResponse.class);
                if (version == null || TextTools.isEmpty(version.url)) {
                    next();
                } else {
                    download(version);
                }
            }

            @Override
            public void errorObjListener(BaseResponse response, String msg, String tag) {
                next();
            }
        });
    }

    private void download(final VersionResponse version) {
        final DownInfo downInfo = new DownInfo();
        // The package is saved under a fixed name in the app's external cache, and the same path
        // is handed to the download and to the install dialog.
        downInfo.setSavePath(new File(getExternalCacheDir(), "doctor.apk").getPath());
        RequestParams params = new RequestParams(version.url);
        params.setSaveFilePath(downInfo.getSavePath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // After a successful download the flow waits on the install dialog; next is not
                // called here.
                DialogTools.installVersionDialog(LogoActivity.this, version.content, downInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                next();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void next() {
        // Saved login data from an earlier LoginActivity run decides where the app goes.
        if (MySP.getLogin(this) != null) {
            JumpActivity.jumpHome(this);
        } else {
            JumpActivity.jumpLogin(this);
        }
    }
}
