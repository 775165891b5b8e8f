/*
 * Shows the doctor's profile header (avatar and name), the app version, and entry rows for
 * profile, account, settings and about. dealView binds the views and calls requestData.
 * requestData runs again when the fragment is shown again or an activity returns a result. Each
 * successful load also stores the fetched profile in MySP as a JSON string. The account row is
 * visible only for login identity "0".
 */
package com.ixrerio.doctor.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseFragment;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.DentistResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.Tools;
import com.ixrerio.doctor.tools.ViewUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private DentistResponse dentist;
    private ImageView imageHeader;
    private TextView textName;
    private TextView textVersion;
    private RelativeLayout accountLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void dealView(View view) {
        super.dealView(view);

        imageHeader = view.findViewById(R.id.fragment_mine_avatar);
        textName = view.findViewById(R.id.fragment_mine_name);
        textVersion = view.findViewById(R.id.about_right_text);
        // The version name is shown with a "V" prefix, so 1.0 displays as "V1.0".
        textVersion.setText("V" + Tools.getVersionName(getActivity()));

        accountLayout = view.findViewById(R.id.layout_account);

        // accountLayout must already be assigned here, because requestData first shows or hides it
        // before any network call.
        requestData(MySP.getDentistId(getActivity()));

        ViewUtils.setListenser(this,
                view.findViewById(R.id.mine_intro_layout),
                accountLayout,
                view.findViewById(R.id.layout_setting),
                view.findViewById(R.id.layout_about));
        // The push registration row is hidden, yet its EditText is still filled with the JPush
        // registration ID.
        view.findViewById(R.id.ll_reg_id).setVisibility(View.GONE);
        ((EditText) view.findViewById(R.id.reg_id)).setText(JPushInterface.getRegistrationID(MyApplication.getApplication()));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            requestData(MySP.getDentistId(getActivity()));
        }
    }

    private void requestData(String dentistId) {

        // The account row is toggled before the id check, so it matches the current identity even
        // when no request is sent.
        if ("0".equals(MySP.getLogin(getActivity()).getIdentity())) {
            ViewUtils.viewVisible(accountLayout);
        } else {
            ViewUtils.viewGone(accountLayout);
        }

        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }

        NetRequest.dentistHome(getActivity(), dentistId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse baseResponse, String url) {
                DentistResponse dentistResponse = JSON.parseObject(baseResponse.getData(), DentistResponse.class);
                // The parsed response is serialised back to JSON and saved, so the stored profile
                // is replaced after every successful refresh.
                MySP.saveDentist(getActivity(), JSON.toJSONString(dentistResponse));
                ImageLoadUtils.getInstance().loadHeader(imageHeader, dentistResponse.getHeadImg());
                // Unlike the home screen, the name is shown without the studio suffix; an empty
                // name shows "未命名".
                setText(textName, TextTools.isEmpty(dentistResponse.getName()) ? "未命名" : dentistResponse.getName());
            }

            @Override
            public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
                // A message is shown only when a response object came back; otherwise the failure
                // passes without feedback.
                if (baseResponse != null) toast(baseResponse.getMsg());
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.mine_intro_layout: // 个人信息
                JumpActivity.jumpDentistInfo(getActivity());
                break;

            case R.id.layout_account:// 我的账户
                JumpActivity.jumpAccount(getActivity());
                break;

            case R.id.layout_setting: // 设置
                JumpActivity.jumpSetting(getActivity());
                break;
            case R.id.layout_about:// 关于
                JumpActivity.jumpAbout(getActivity());
                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs at error level on every return to this fragment from another activity.
        Log.e("data====", "个人中心===============");
        // Reloads the profile whatever the request or result code, so the header and stored
        // profile are refreshed after any returned screen.
        requestData(MySP.getDentistId(getActivity()));

    }
}
