/*
 * Shows the doctor's workbench: a header with avatar, studio name, certification state and counts
 * of video and text orders, plus a grid of shortcut entries that open other screens through
 * JumpActivity. dealView binds the views, wires click handling, runs the first requestData and
 * builds the grid. requestData runs again whenever the fragment is shown again or an activity
 * returns a result, so the header is reloaded from the server each time. The login identity read
 * from MySP shapes the screen in three places: the grid contents, the target of grid position 4
 * and the action of the QR area. These checks must stay in step with each other.
 */
package com.ixrerio.doctor.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseFragment;
import com.ixrerio.doctor.base.MyAdapter;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.HomeBean;
import com.ixrerio.doctor.bean.WorkHomeResponse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.net.NetworkInit;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ScrollView scrollView;
    private GridView gridView;

    private TextView textSetCertification;//认证

    /**
     * Adapter over the list built by initGridData; the order of that list is what the position
     * numbers in onItemClick refer to.
     */
    private MyAdapter<HomeBean> myAdapter;
    private ImageView imageHeader;
    private TextView textName;
    private TextView textCerStatus;
    private TextView textWaitDealTips;
    private TextView textVideoNum;
    private TextView textPicNum;
    private ImageView imageQr;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void dealView(View view) {
        super.dealView(view);
        scrollView = view.findViewById(R.id.scroll_layout);
        gridView = view.findViewById(R.id.fragment_home_grid);
        textSetCertification = view.findViewById(R.id.fragment_home_set_cer);
        imageHeader = view.findViewById(R.id.fragment_home_avatar);
        textName = view.findViewById(R.id.fragment_home_name);
        textCerStatus = view.findViewById(R.id.fragment_home_cer);
        textWaitDealTips = view.findViewById(R.id.fragment_home_wait_deal_tips);
        textVideoNum = view.findViewById(R.id.fragment_home_left_num);
        textPicNum = view.findViewById(R.id.fragment_home_right_num);
        imageQr = view.findViewById(R.id.fragment_home_qr);


        // One listener serves the name, the QR area, the certification prompt and both order-count
        // panels; onClick tells them apart by view id.
        ViewUtils.setListenser(this,
                textName,
                view.findViewById(R.id.qrcode_layout),
                textSetCertification,
                view.findViewById(R.id.fragment_home_left_layout),
                view.findViewById(R.id.fragment_home_right_layout));

        // Runs before the grid is built because requestData only touches the header views found
        // above; with no stored dentist id it shows a toast and sends no request.
        requestData(MySP.getDentistId(getActivity()));

        myAdapter = new MyAdapter<HomeBean>(initGridData(), R.layout.home_grid_item) {
            @Override
            public void bindView(ViewHolder holder, HomeBean obj) {
                holder.setText(R.id.home_grid_item_name, obj.getName());
                ((ImageView) holder.getView(R.id.home_grid_item_image)).setImageResource(obj.getImageRes());
            }
        };
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow initGridData's order. With identity "0" the list has six items,
                // with the assistant at 4 and studio settings at 5. Otherwise it has five items
                // and studio settings sits at 4. That is why case 4 repeats the identity test, and
                // why case 5 can only be reached with identity "0".
                switch (position) {

                    case 0: // 邀请患者
                        JumpActivity.jumpInvite(getActivity());
                        break;
                    case 1: // 咨询订单
                        // Order type "0" opens the order list; the header panels pass "2" for
                        // video orders and "1" for text orders.
                        JumpActivity.jumpOrderManager(getActivity(), "0");
                        break;
                    case 2: // 问诊单
                        // Opens a web page under NetworkInit.WEB_NAME_TEST, with the login token
                        // appended as the doctorId query value.
                        JumpActivity.jumpQuestion(getActivity(), NetworkInit.WEB_NAME_TEST + "/checklist?doctorId=" + MySP.getLogin(getActivity()).getToken());
                        break;

                    case 3: // 预约排班
                        // The schedule page receives both the login token and the stored dentist
                        // id as query parameters.
                        JumpActivity.jumpQuestion(getActivity(), NetworkInit.WEB_NAME_TEST + "/schedule/list?token=" + MySP.getLogin(getActivity()).getToken() + "&doctorId=" + MySP.getDentistId(getActivity()));
                        break;

                    case 4:
                        // 身份为 "0" 时此项为助理协助，否则为工作室设置
                        if ("0".equals(MySP.getLogin(getActivity()).getIdentity())) {
                            JumpActivity.jumpAssistant(getActivity());
                        } else {
                            JumpActivity.jumpWorkshop(getActivity());
                        }
                        break;
                    case 5: // 工作室
                        JumpActivity.jumpWorkshop(getActivity());
                        break;
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the header each time the fragment becomes visible again; the activity check
        // avoids reading preferences while the fragment is detached.
        if (!hidden) {
            if (getActivity() == null) return;
            requestData(MySP.getDentistId(getActivity()));
        }
    }

    private void requestData(String dentistId) {

        // Every later step needs the activity, both for preferences and for the network call, so a
        // detached fragment does nothing.
        if (getActivity() == null) return;

        // post defers the scroll until the view has been laid out, so fullScroll works against the
        // current content height.
        if (scrollView != null)   //ScrollView设置滚动到顶部
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });

        // Identity "1" shows the change-dentist icon, matching onClick, where the same area opens
        // the change-dentist screen; any other identity shows the QR icon used for inviting
        // patients.
        if ("1".equals(MySP.getLogin(getActivity()).getIdentity())) {
            imageQr.setBackgroundResource(R.mipmap.change_dentist);
        } else {
            imageQr.setBackgroundResource(R.mipmap.qrocde_white);
        }

        // The icon above is already updated, but with no dentist id the rest of the header keeps
        // its previous contents.
        if (TextUtils.isEmpty(dentistId)) {
            toast("请重新登录");
            return;
        }


        NetRequest.getWorkHome(getActivity(), dentistId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse baseResponse, String url) {
                WorkHomeResponse workHomeResponse = JSON.parseObject(baseResponse.getData(), WorkHomeResponse.class);
                ImageLoadUtils.getInstance().loadHeader(imageHeader, workHomeResponse.getHeadImg());
                // A non-empty name gets the suffix "工作室", so "A" displays as "A工作室"; an empty or
                // null name shows "未命名" with no suffix.
                setText(textName, TextUtils.isEmpty(workHomeResponse.getName()) ? "未命名" :
                        workHomeResponse.getName() + "工作室");
                setText(textCerStatus, workHomeResponse.getCertificationName());
                setText(textVideoNum, workHomeResponse.getVideoCount());
                setText(textPicNum, workHomeResponse.getTextCount());

                // The tip depends on the sum of both counts. For example, 2 text orders and 0
                // video orders give 2, so the pending-orders message is shown; only 0 plus 0 gives
                // the invite message.
                if ((workHomeResponse.getTextCount() + workHomeResponse.getVideoCount()) > 0) {
                    textWaitDealTips.setText("您有进行中的订单，请尽快处理哦~");
                } else {
                    textWaitDealTips.setText("您还没有进行中的订单，可以邀请患者复诊哦~");
                }

                // Statuses "0" and "3" show the certification prompt with different wording, and
                // "1" and "2" hide it. Any other value leaves the prompt's visibility and text as
                // they were.
                switch (workHomeResponse.getCertificationStatus()) {
                    case "0"://0 未认证，3 认证拒绝
                        ViewUtils.viewVisible(textSetCertification);
                        textSetCertification.setText("您还没有认证，点击认证");
                        break;
                    case "1":
                        ViewUtils.viewGone(textSetCertification);
                        break;
                    case "2":
                        ViewUtils.viewGone(textSetCertification);
                        break;
                    case "3":
                        ViewUtils.viewVisible(textSetCertification);
                        textSetCertification.setText("认证资料审核失败，点此重新认证");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void errorObjListener(BaseResponse baseResponse, String msg, String url) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Every branch starts another screen through the host activity, so nothing happens while
        // the fragment is detached.
        if (getActivity() == null) return;

        switch (view.getId()) {
            case R.id.fragment_home_name: //工作室
                JumpActivity.jumpDentistHome(getActivity());
                break;
            case R.id.qrcode_layout:  //邀请
                // This is the same identity test that picks the QR icon in requestData, so the
                // icon and the action always agree.
                if ("1".equals(MySP.getLogin(getActivity()).getIdentity())) {
                    JumpActivity.jumpChangeDentist(getActivity());
                } else {
                    JumpActivity.jumpInvite(getActivity());
                }
                break;
            case R.id.fragment_home_set_cer: // 认证
                JumpActivity.jumpCertification(getActivity());
                break;
            case R.id.fragment_home_left_layout: // 视频订单
                // "2" selects the video order list and "1" the text order list, as the order-type
                // argument that the grid passes as "0".
                JumpActivity.jumpOrderManager(getActivity(), "2");
                break;
            case R.id.fragment_home_right_layout: // 图文订单
                JumpActivity.jumpOrderManager(getActivity(), "1");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化GirdView数据
     */
    private List<HomeBean> initGridData() {
        // Order matters, because onItemClick maps positions to these entries. The assistant entry
        // is added only for identity "0", which shifts studio settings from index 4 to 5.
        List<HomeBean> mList = new ArrayList<>();

        HomeBean bean = new HomeBean();
        bean.setImageRes(R.mipmap.visit_patient);
        bean.setName("邀请患者");
        mList.add(bean);

        bean = new HomeBean();
        bean.setImageRes(R.mipmap.ask_order);
        bean.setName("咨询订单");
        mList.add(bean);

        bean = new HomeBean();
        bean.setImageRes(R.mipmap.question);
        bean.setName("问诊单");
        mList.add(bean);

        bean = new HomeBean();
        bean.setImageRes(R.mipmap.appoint_schedule);
        bean.setName("预约排班");
        mList.add(bean);

        if ("0".equals(MySP.getLogin(getActivity()).getIdentity())) {
            bean = new HomeBean();
            bean.setImageRes(R.mipmap.main_home_assistant);
            bean.setName("助理协助");
            mList.add(bean);
        }

        bean = new HomeBean();
        bean.setImageRes(R.mipmap.work_setting);
        bean.setName("工作室设置");
        mList.add(bean);

        return mList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every returned activity triggers a reload, whatever the request or result code.
        requestData(MySP.getDentistId(getActivity()));
    }
}
