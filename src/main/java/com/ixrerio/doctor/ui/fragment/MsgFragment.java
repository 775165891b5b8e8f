/*
 * Shows the doctor's instant-messaging conversations from the Tencent IM SDK in a paged list with
 * unread badges and last-message previews, and opens a chat when a row is tapped. dealView builds
 * the adapter, then either logs in to IM through loginIM or fetches the first page at once.
 * getConversationList is the one fetch path: it writes each page into the adapter and advances
 * nextPageBeginTag. The fragment registers as an observer of the application's new-message object
 * in dealView and unregisters in onDestroyView, and actionList merges pushed conversations into
 * the list. After each fetch or push, setUnReadNum sums the unread counts and passes the total to
 * MainActivity.
 */
package com.ixrerio.doctor.ui.fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseFragment;
import com.ixrerio.doctor.base.MyAdapter;
import com.ixrerio.doctor.bean.CustomMsgResponse;
import com.ixrerio.doctor.bean.LoginResponse;
import com.ixrerio.doctor.net.RequestHelp;
import com.ixrerio.doctor.tools.CollectionUtils;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.ui.MainActivity;
import com.ixrerio.doctor.ui.advisory.help.ConversationBean;
import com.ixrerio.doctor.ui.advisory.observable.Observer;
import com.ixrerio.doctor.view.refresh.base.AbsRefreshLayout;
import com.ixrerio.doctor.view.refresh.base.OnPullListener;
import com.ixrerio.doctor.view.refresh.normalstyle.NestRefreshLayout;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 消息列表
 */

public class MsgFragment extends BaseFragment implements OnPullListener, Observer  {

    private ListView listView;//消息列表
    private MyAdapter<ConversationBean> adapter;//消息列表adapter
    private List<ConversationBean> listData;//消息列表数据
    private NestRefreshLayout refreshLayout;//列表刷新加载布局
    private LinearLayout layoutEmpty;


    /**
     * Paging cursor. 0 means the first page: the response goes through adapter.setList. Any other
     * value appends through addListData. Each successful fetch stores the SDK's next seq here.
     */
    private long nextPageBeginTag = 0;//消息列表分页seq
    /**
     * Page size passed to the SDK with the cursor on every fetch.
     */
    private final int REQUEST_NUM = 20;//消息列表每页请求数量

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_msg;
    }
    @Override
    protected void dealView(View view) {
        super.dealView(view);
        layoutEmpty=view.findViewById(R.id.ll_empty);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        view.findViewById(R.id.back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title)).setText("问诊咨询");
        // Pull-up loading is on and pull-down refresh is off, so reloads from the top come from
        // login and onHiddenChanged.
        refreshLayout.setOnLoadingListener(this);
        refreshLayout.setPullLoadEnable(true);
        refreshLayout.setPullRefreshEnable(false);
        listView = view.findViewById(R.id.listview);
        // The observer is added only when the application's new-message object exists, and
        // onDestroyView removes it under the same check.
        if (MyApplication.getApplication().getNewMsg()!=null) {
            MyApplication.getApplication().getNewMsg().addObserver(this);
        }
        // The adapter starts on this empty list, and every later fetch or push goes through the
        // adapter.
        listData = new ArrayList<>();
        adapter = new MyAdapter<ConversationBean>(listData,R.layout.slide_item) {
            @Override
            public void bindView(ViewHolder holder, ConversationBean  obj) {
                final V2TIMConversation conversation = obj.conversation;
                // The show name is stored as the row's tag so the click handler can read it back
                // and pass it to jumpMsgDetails with the group ID.
                holder.getView(R.id.slide_item_layout).setTag(conversation.getShowName());
                holder.setText(R.id.slide_item_name,conversation.getShowName());
                ImageLoadUtils.getInstance().loadRoundPic(holder.getView(R.id.slide_item_header),conversation.getFaceUrl(),R.mipmap.dentist_header,20);

                TextView unreadTv = holder.getView(R.id.slide_item_unread_count);
                // The badge appears only for a positive unread count and is hidden otherwise, so a
                // recycled row never keeps an old count.
                if (conversation.getUnreadCount() > 0){
                    MsgFragment.this.setText(unreadTv, conversation.getUnreadCount() + "");
                    ViewUtils.viewVisible(unreadTv);
                } else {
                    ViewUtils.viewGone(unreadTv);
                }
                V2TIMMessage lastMess = conversation.getLastMessage();
                String content = "";
                if (lastMess == null) {
                    content = "";
                }else if (V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE == lastMess.getElemType()) {
                    content = "[图片]";
                }else if (V2TIMMessage.V2TIM_ELEM_TYPE_SOUND == lastMess.getElemType()) {
                    content = "[语音]";
                }else if (lastMess.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
                    content = "[空消息]";
                }else if (V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS == lastMess.getElemType()) {
                    content = "[系统消息]";
                }else if (V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM == lastMess.getElemType()) {
                    // Custom message data is parsed as JSON into CustomMsgResponse. A type of
                    // "inquiry" shows the inquiry-form label, and any other type shows the video
                    // label.
                    CustomMsgResponse p = JSON.parseObject(new String(obj.conversation.getLastMessage().getCustomElem().getData()), CustomMsgResponse.class);
                    if ("inquiry".equals(p.getType())) {
                        content = "[问诊单]";
                    }else {
                        content = "[视频]";
                    }
                }else {
                    // Any other element type shows the text element's text, or nothing when there
                    // is no text element.
                    content = lastMess.getTextElem()!=null?lastMess.getTextElem().getText():"";
                }
                holder.setText(R.id.slide_item_content,content);
                // The SDK timestamp is in seconds and Date takes milliseconds. For example,
                // 1500000000 s becomes 1500000000000 ms. A conversation with no message yet shows no time.
                holder.setText(R.id.slide_item_time, lastMess == null ? "" : DateTimeUtil.getTimeFormatText(new Date(lastMess.getTimestamp() * 1000)));
                RelativeLayout layout = holder.getView(R.id.slide_item_layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat is opened by group ID, the same key actionList uses to match
                        // pushed conversations.
                        JumpActivity.jumpMsgDetails(getActivity(),conversation.getGroupID(),(String)v.getTag());
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // A logged-out SDK has to log in first, and loginIM fetches the list only after login
        // succeeds.
        if (TIMManager.getInstance().getLoginStatus() == TIMManager.TIM_STATUS_LOGOUT) {//未登录
            loginIM();
        }else{
            getConversationList();
        }
    }

    /**
     * 登录即时通讯
     */
    public void loginIM() {
         // Login data is read from local storage. Null means no stored session, so the user is
         // told to log in again and no sign is requested.
         final LoginResponse login = MySP.getLogin(getActivity());
         if(login==null){
             toast("账号过期,请退出重新登录");
             return;
         }
        RequestHelp.getSign(getActivity(),new RequestHelp.SignRequestListener() {
            @Override
            public void signSuccess(String sign) {
                // Logs in with the stored user ID and the sign read back from MySP after the sign
                // request succeeds.
                V2TIMManager.getInstance().login(login.getId(), MySP.getSign(getActivity()), new V2TIMCallback() {
                    @Override
                    public void onError(int code, String s1) {
                        // A failed login is only logged, and the list keeps whatever it showed
                        // before.
                        Log.e("msg====", "登陆者ID： "+ login.getId() +"===错误信息: "+ code+"=====登录===" + s1 +"====请求服务器获取sign");
                    }
                    @Override
                    public void onSuccess() {
                        // Marks IM as initialised and resets the cursor so the fetched page
                        // replaces the list instead of being appended to it.
                        MyApplication.getApplication().setInitIMTag(1);
                        nextPageBeginTag=0;
                        getConversationList();
                        Log.e("msg====", "登录成功,重新拉取");
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Each time the fragment is shown again, it logs in or reloads from the first page, so
            // counts and previews stay current.
            if (TIMManager.getInstance().getLoginStatus() == TIMManager.TIM_STATUS_LOGOUT) {//未登录
                loginIM();
            }else{
                nextPageBeginTag=0;
                getConversationList();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (MyApplication.getApplication().getNewMsg()!=null) {
            MyApplication.getApplication().getNewMsg().deleteObserver(this);
        }
    }

    /**
     * 获取即时通信会话列表
     */
    private void getConversationList() {
        V2TIMManager.getConversationManager().getConversationList(nextPageBeginTag, REQUEST_NUM, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String s) {
                Log.e("msg====", "获取会话列表错误: "+ code +"====="+ s);
                // Ending the loading state on error lets the user pull up again to retry the same
                // cursor.
                refreshLayout.onLoadFinished();
            }
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                Log.e("msg====", "会话列表: " + CollectionUtils.size(v2TIMConversationResult.getConversationList()));
                // listData now holds only this page. Earlier pages stay in the adapter through
                // addListData.
                listData  = beanChange(v2TIMConversationResult.getConversationList());
                if (nextPageBeginTag == 0) {
                    adapter.setList(listData);
                }else {
                    adapter.addListData(listData);
                }
                // isFinished switches the layout to its all-loaded state so no further load-more
                // requests are started.
                if(v2TIMConversationResult.isFinished()){
                    refreshLayout.onLoadAll();
                }else{
                    refreshLayout.onLoadFinished();
                }
                if (adapter.getCount()==0){
                    layoutEmpty.setVisibility(View.VISIBLE);
                }else {
                    layoutEmpty.setVisibility(View.GONE);
                }
                // The cursor advances only after the page is placed, because the first-page check
                // above relies on the old value.
                nextPageBeginTag = v2TIMConversationResult.getNextSeq();
                setUnReadNum();
            }
        });
    }


    /**
     * 数据转换
     */
    private List<ConversationBean> beanChange(List<V2TIMConversation> list) {
        // Name and face URL are left blank, and each row reads both straight from the wrapped
        // conversation.
        List<ConversationBean> beans = new ArrayList<>();
        for (V2TIMConversation conversation : list) {
            ConversationBean bean = new ConversationBean();
            bean.name = "";
            bean.imageFaceUrl = "";
            bean.conversation = conversation;
            beans.add(bean);
        }
        return beans;
    }

    @Override
    public void onRefresh(AbsRefreshLayout refreshLayout) {
        // Resetting the cursor makes the next result replace the list.
        nextPageBeginTag = 0;
        getConversationList();

    }

    @Override
    public void onLoading(AbsRefreshLayout refreshLayout) {
        // Continues from the cursor stored by the last successful fetch.
        getConversationList();
    }

    @Override
    public void actionList(List<V2TIMConversation> convList) {//推送消息
        // With an empty list, the pushed conversations are reversed and shown as is. Otherwise
        // each pushed conversation replaces the listed entry with the same group ID. A
        // conversation not already listed goes to the top of the list.
        if (adapter.getCount()==0){
            listData = beanChange(convList);
            Collections.reverse(listData);
            adapter.setList(listData);
        }else {
            // Example: listed [A, B] and pushed [B, C]. B is swapped in place, C is not found and
            // is inserted at index 0, which gives [C, A, B].
            for (int i = 0; i < CollectionUtils.size(convList); i++) {
                int j = 0;
                for (; j < CollectionUtils.size(adapter.getList()); j++) {
                    if (convList.get(i).getGroupID().equals(adapter.getList().get(j).conversation.getGroupID())) {
                        ConversationBean conversationBean = adapter.getList().get(j);
                        conversationBean.conversation=convList.get(i);
                        adapter.getList().set(j, conversationBean);
                        break;
                    }
                }
                if (j == CollectionUtils.size(adapter.getList())) {
                    // subList(i, i + 1) wraps just the unmatched conversation for insertion at the
                    // top.
                    adapter.getList().addAll(0, beanChange(convList.subList(i, i + 1)));
                }
            }
            // The view is refreshed once after all merges, not once per conversation.
            adapter.notifyDataSetChanged();
        }
        setUnReadNum();
    }

    /**
     * 设置未读条数
     */
    private void setUnReadNum() {
        int unReadNum = 0;
        // Only conversations already in the adapter are counted, so pages not yet loaded add
        // nothing to the total.
        for (int i = 0; i < CollectionUtils.size(adapter.getList()); i++) {
            unReadNum = unReadNum + adapter.getList().get(i).conversation.getUnreadCount();
        }
        // No count is sent while the fragment has no activity. The cast expects the host to be
        // MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setNum(unReadNum);
        }
    }

    /**
     * Single-message pushes change nothing here, because list updates arrive through actionList.
     */
    @Override
    public void action(V2TIMMessage message) {
    }

    @Override
    public void actionLogout(String stateIM) {
        // The host activity handles the logout. Nothing happens while the fragment is
        // detached.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).reloginIM(stateIM);
        }
    }
}
