/*
 * Shows one group chat and lets the user send text, images and voice clips into it through the
 * V2TIM IM SDK. initView binds the views. logic then registers this screen for new-message
 * callbacks when a source exists, installs a group listener, loads the newest page of history and
 * wires the input, voice and more panels. All rows live in listData: history pages grow it at the
 * front, and sent or received messages grow it at the end, with the adapter notified after each
 * change. Sends go through MsgHelp, which reports back by list index so the matching row's status
 * can be updated, and onDestroy removes the observer that logic added.
 */
package com.ixrerio.doctor.ui.advisory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.adapter.MsgDetailsAdapter;
import com.ixrerio.doctor.base.BaseMsgActivity;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.LocalMsg;
import com.ixrerio.doctor.bean.PatientDetailsResonse;
import com.ixrerio.doctor.net.NetRequest;
import com.ixrerio.doctor.net.NetUtils;
import com.ixrerio.doctor.tools.CollectionUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.tools.WindowsSoftKeyboard;
import com.ixrerio.doctor.tools.pic.PicUtils;
import com.ixrerio.doctor.tools.pic.SDCardUtils;
import com.ixrerio.doctor.tools.pic.SelectPicUtils;
import com.ixrerio.doctor.ui.advisory.elem.SetCustomElem;
import com.ixrerio.doctor.ui.advisory.elem.SetTextElem;
import com.ixrerio.doctor.ui.advisory.help.MsgHelp;
import com.ixrerio.doctor.ui.advisory.msg.MoreUtils;
import com.ixrerio.doctor.ui.advisory.msg.MsgTools;
import com.ixrerio.doctor.ui.advisory.msg.VoiceRecorder;
import com.ixrerio.doctor.ui.advisory.observable.Observer;
import com.ixrerio.doctor.view.refresh.base.AbsRefreshLayout;
import com.ixrerio.doctor.view.refresh.base.OnPullListener;
import com.ixrerio.doctor.view.refresh.normalstyle.NestRefreshLayout;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as click handler, pull-to-refresh listener, MsgHelp send-result listener, new-message
 * observer, resend handler for failed rows and layout listener for the message list, so all of
 * those callbacks land on this one instance and share its fields.
 */
public class MsgDetailsActivity extends BaseMsgActivity implements View.OnClickListener, OnPullListener, MsgHelp.SendListenser, Observer, SetTextElem.ClickAgainSendListener, ViewTreeObserver.OnGlobalLayoutListener {
    private String groupId;
    private String groupTitle;

    /**
     * Paging cursor for history: null asks for the newest page, otherwise it holds the oldest
     * message loaded so far so the next request returns the page before it.
     */
    private V2TIMMessage lastMsg;
    private ImageView imageRight;
    private NestRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows in display order, oldest first; the adapter is built over this same list, so every
     * change here has to be followed by a notify call to show up.
     */
    private List<LocalMsg> listData;
    private MsgDetailsAdapter myAdapter;
    private ImageButton imageMore;
    private EditText editInput;
    private LinearLayout layoutMore;

    private TextView textVoiceSend;
    private ImageView imageVoice;

    private RelativeLayout recordingRl;
    /**
     * 显示录音是，麦克风的图片
     */
    private ImageView micImageIv;
    /**
     * 显示录音是，麦克风的图片1
     */
    private ImageView micImageIv1;
    private TextView recordingHintTv;
    private TextView textIntoVideo;

    private TextView textHeight;
    /**
     * Filled asynchronously by getGroupInfo; it stays null until that request succeeds, or for
     * good if it fails, and it is the value the title-right button hands to the patient details
     * screen.
     */
    private String patientId;

    public String getPatientId() {
        return patientId;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.msg_details);

        //隐藏虚拟按键
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Writes the flag value straight into the window's layout params; it only takes effect
        // once setAttributes hands the params back on the following lines.
        params.systemUiVisibility = 2050;
        window.setAttributes(params);
        WindowsSoftKeyboard.assistActivity(findViewById(R.id.rl_msg_detail));
        imageRight = findView(R.id.title_right);
        refreshLayout = findView(R.id.refresh_layout);

        recyclerView = findView(R.id.msg_details_recyclerview);
        imageMore = findView(R.id.moreIb);
        editInput = findView(R.id.msgEt);
        layoutMore = findView(R.id.moreLl);
        textVoiceSend = findView(R.id.msg_details_voice_say);
        imageVoice = findView(R.id.msg_details_voice_icon);
        recordingRl = findView(R.id.recordingRl);
        micImageIv = findView(R.id.micImageIv);
        micImageIv1 = (ImageView) findView(R.id.micImageIv1);
        textIntoVideo = findView(R.id.msg_details_into);
        recordingHintTv = findView(R.id.recordingHintTv);
        // The send button gets its listener here rather than in logic; both routes end in the same
        // onClick switch.
        findView(R.id.send_text).setOnClickListener(this);
        textHeight = findView(R.id.height_input);
    }

    @Override
    protected void logic() {
        ViewUtils.viewGone(textHeight);
        // Registration only happens when the application holds a new-message source, and onDestroy
        // makes the same null check before removing this observer.
        if (MyApplication.getApplication().getNewMsg() != null)
            MyApplication.getApplication().getNewMsg().addObserver(this);
        // Both extras come from the launching Intent; later equals calls dereference groupId
        // directly, so the screen expects the group id to be present.
        groupId = getIntent().getStringExtra("group_id");
        groupTitle = getIntent().getStringExtra("title");
        setTitle(groupTitle);

        linearLayoutManager = new LinearLayoutManager(this);
        // Lets onGlobalLayout switch stackFromEnd as the list grows past one screen.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The more panel's buttons get this activity as their click listener, so their ids arrive
        // in onClick.
        MoreUtils.initMoreLl(this, null, layoutMore, this);
        imageRight.setBackgroundResource(R.mipmap.patient_info);
        ViewUtils.setListenser(this, imageRight, imageMore, imageVoice, textIntoVideo);
        refreshLayout.setOnLoadingListener(this);
        // Only pull-down is enabled: it loads older history through onRefresh, while onLoading
        // stays empty.
        refreshLayout.setPullLoadEnable(false);
        refreshLayout.setPullRefreshEnable(true);
        if (listData == null)
            listData = new ArrayList<>();
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new MsgDetailsAdapter(MsgDetailsActivity.this, listData);
        myAdapter.setAgainSendListener(this);
        recyclerView.setAdapter(myAdapter);
        // Clearing the cursor makes the first getChatList call fetch the newest page.
        lastMsg = null;
        getChatList();
        initVoice();
        getGroupInfo();
        initEditFocus();
        //群组自定义系统消息监听
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onReceiveRESTCustomData(String groupID, byte[] customData) {
                // Payloads for other groups are dropped; for this group a synthetic row is built
                // with element type 100 and a timestamp id, carrying the raw bytes as a string in
                // the local custom data for the adapter to render.
                if (!groupId.equals(groupID)) return;
                LocalMsg localMsg = new LocalMsg();
                localMsg.setElemType(100);
                localMsg.setMsgId(System.currentTimeMillis() + "");
                V2TIMMessage v2TIMMessage = new V2TIMMessage();
                v2TIMMessage.setLocalCustomData(new String(customData));
                localMsg.setV2TIMMessage(v2TIMMessage);
                listData.add(localMsg);
                myAdapter.notify(listData);
                scrollBottom();
                Log.e("msg====", "群组自定义系统消息来新消息监听: " + new String(customData));
            }

        });

    }

    private void initEditFocus() {
        editInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Thread.sleep(100);//延迟
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                linearLayoutManager.scrollToPositionWithOffset(myAdapter.getItemCount() - 1, Integer.MIN_VALUE);//强制滚到最后一条
                recyclerView.setLayoutManager(linearLayoutManager);
                ViewUtils.viewGone(layoutMore);
            }
        });

        // Touching and clicking the input both jump the list to its last item and close the more
        // panel.
        editInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                linearLayoutManager.scrollToPositionWithOffset(myAdapter.getItemCount() - 1, Integer.MIN_VALUE);//强制滚到最后一条
                recyclerView.setLayoutManager(linearLayoutManager);
                ViewUtils.viewGone(layoutMore);
                // Returning false leaves the touch unconsumed, so the EditText still gets focus
                // and its keyboard after the list has jumped.
                return false;
            }
        });

    }

    private void getChatList() {
        // Requests MSG_NUM (50) messages older than lastMsg; with a null cursor it gets the newest
        // 50.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, MSG_NUM, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e("msg====", code + "======" + desc);
                // A failed load still ends the pull-down animation and clears isRefresh, so the
                // next pull starts clean.
                refreshLayout.onLoadFinished();
                isRefresh = false;
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Marks the whole group as read every time a page arrives, including pull-down
                // loads.
                setMsgHasRead();//设置已读
                Log.e("local====", "聊天详情: " + CollectionUtils.size(v2TIMMessages));
                // The two reversals prepend a newest-first batch in order: rows [m5..m9] become
                // [m9..m5], the batch [m4..m1] is appended, and reversing again gives [m1..m9]
                // with the older page on top.
                Collections.reverse(listData);
                for (V2TIMMessage v2TIMMessage : v2TIMMessages) {
                    //消息转本地消息
                    listData.add(MsgHelp.v2timmessage2local(v2TIMMessage, "2"));
                }
                //一定要在倒转一回
                Collections.reverse(listData);
                myAdapter.notify(listData);

                // A short page means no older history remains, e.g. 12 returned out of 50
                // requested, so pull-down reports everything loaded; a full page of 50 keeps it
                // open.
                if (CollectionUtils.size(v2TIMMessages) < MSG_NUM) {
                    refreshLayout.onLoadAll();
                } else {
                    refreshLayout.onLoadFinished();
                }
                // The first load jumps to the newest message, while a pull-down load does not
                // scroll, leaving the view near the older rows just added.
                if (!isRefresh) {
                    scrollBottom();
                }
                isRefresh = false;
                if (CollectionUtils.size(listData) > 0) {
                    // Row 0 is now the oldest message held, so it becomes the cursor for the next
                    // pull-down.
                    lastMsg = listData.get(0).getV2TIMMessage();
                }
            }
        });

    }

    /**
     * 设置已读
     */
    private void setMsgHasRead() {
        // Both outcomes are ignored; reading history does not depend on the read mark.
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public void onClick(View view) {
        // While NetUtils reports no network, every click, including the voice toggle and the send
        // button, only shows a toast.
        if (!NetUtils.hasNet(MsgDetailsActivity.this)) {
            toast("当前网络不可用");
            return;
        }
        switch (view.getId()) {
            case R.id.title_right://跳转到医患详情
                TextTools.inputHidden(this, editInput);
                ViewUtils.viewGone(layoutMore);
                JumpActivity.jumpPatientDetails(MsgDetailsActivity.this, patientId);
                break;
            case R.id.moreIb:
                TextTools.inputHidden(this, editInput);
                clickMore();
                break;
            case R.id.msg_details_voice_icon://语音按钮
                //隐藏键盘
                TextTools.inputHidden(this, editInput);
                ViewUtils.viewGone(layoutMore);
                // Toggles between voice mode, which shows the hold-to-talk button and hides the
                // text input, and text mode, which swaps them back.
                if (ViewUtils.isVisible(textVoiceSend)) {
                    imageVoice.setBackgroundResource(R.mipmap.msg_input_voice);
                    ViewUtils.swapView(textVoiceSend, editInput);
                } else {
                    imageVoice.setBackgroundResource(R.mipmap.msg_keyborad);
                    TextTools.inputHidden(this, editInput);
                    ViewUtils.viewVisible(textVoiceSend);
                    ViewUtils.viewGone(editInput, layoutMore);
                }
                break;
            // The four more-panel actions differ only in the type code passed to msgRequest.
            case R.id.msg_layout_question:
                ViewUtils.viewGone(layoutMore);
                msgRequest("1");
                break;
            case R.id.msg_layout_video:
                ViewUtils.viewGone(layoutMore);
                msgRequest("2");
                break;
            case R.id.msg_layout_finish:
                ViewUtils.viewGone(layoutMore);
                msgRequest("3");
                break;
            case R.id.msg_layout_give:
                ViewUtils.viewGone(layoutMore);
                msgRequest("4");
                break;
            case R.id.msg_layout_camera:
                ViewUtils.viewGone(layoutMore);
                SelectPicUtils.clickCamera(MsgDetailsActivity.this);
                break;
            case R.id.msg_layout_pic:
                ViewUtils.viewGone(layoutMore);
                SelectPicUtils.clickGallery(MsgDetailsActivity.this);
                break;
            case R.id.msg_details_into://进入视频间
                SetCustomElem.getElemInstance().intoVideo(this, groupId);
                break;
            case R.id.send_text://直接发送信息
                // Input is trimmed first, so whitespace-only text counts as empty and is refused
                // with a toast.
                String input = editInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    sendMsgNotify(V2TIMManager.getMessageManager().createTextMessage(input));
                    editInput.setText("");
                } else {
                    Toast.makeText(MsgDetailsActivity.this, "请输入发送内容", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 获取医患详情
     */
    private void getGroupInfo() {
        NetRequest.getPatientInfo(MsgDetailsActivity.this, groupId, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String msg) {
                // Only the user info id is kept from the parsed patient details; the error branch
                // leaves patientId untouched.
                PatientDetailsResonse patientDetailsResonse = JSON.parseObject(response.getData(), PatientDetailsResonse.class);
                patientId = patientDetailsResonse.getWxUserinfoId();
            }

            @Override
            public void errorObjListener(BaseResponse response, String errorType, String error) {

            }
        });
    }

    /**
     * 更多信息推送
     *
     * @param msgType 消息类型
     */
    private void msgRequest(String msgType) {
        NetRequest.msgRequest(MsgDetailsActivity.this, MySP.getDentistId(MsgDetailsActivity.this), groupId, msgType, new NetRequest.RequestObjListener() {
            @Override
            public void successObjListener(BaseResponse response, String msg) {
                // A reply whose msg equals OK, ignoring case, passes an empty string to toast; any
                // other msg is shown as it is.
                toast("OK".equalsIgnoreCase(response.getMsg()) ? "" : response.getMsg());
                Log.e("msg====", response.toString());
            }

            @Override
            public void errorObjListener(BaseResponse response, String errorType, String error) {

            }
        });
    }

    private void clickMore() {
        // Does nothing when the panel is already open; otherwise it hides the keyboard, waits 100
        // ms on the calling thread, then starts the slide-in animation and makes the panel
        // visible.
        if (ViewUtils.isVisible(layoutMore))
            return;
        TextTools.inputHidden(this, editInput);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translatey100to0);
        layoutMore.startAnimation(animation);
        ViewUtils.viewVisible(layoutMore);
    }

    /**
     * 用户操作图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; only camera and gallery results go on to sendPic.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case SelectPicUtils.REQUEST_CAMERA:
            case SelectPicUtils.REQUEST_GALLERY:
                try {
                    sendPic(data, requestCode);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    private void sendPic(final Intent data, final int requestCode) {
        // Storage read and write permission is requested before the image path is read from the
        // result Intent; a blank path shows a toast instead of sending.
        AndPermission.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        String path = PicUtils.getPicPathFormIntent(MsgDetailsActivity.this, data, requestCode);
                        if (TextTools.isNotBlank(path)) {
                            ViewUtils.viewGone(layoutMore);
                            sendMsgNotify(V2TIMManager.getMessageManager().createImageMessage(path));
                        } else {
                            toast("获取图片失败，请稍候再试");
                        }
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        toast("发送图片需要读取您的存储权限，请到“设置”中“应用管理”开启该应用访问读写的权限");
                    }
                })
                .start();
    }

    //---------------------- 发送语音 开始------------------------------//

    /**
     * 语音
     */
    private VoiceRecorder voiceRecorder;
    /**
     * Request code for the RECORD_AUDIO request made from the voice button.
     */
    final int PERMISSIONS_RECORD_AUDIO = 124;

    /**
     * 手指向上移动，触发取消发送操作，否则触发发送录音操作
     */
    private float touchY;
    /**
     * 手指滑动的距离
     */
    private final int touchCancelDistance = -30;

    /**
     * 刷新列表的消息个数
     */
    private final int MSG_NUM = 50;

    /**
     * 触摸录音描述
     */
    private String voiceRecordNoticeText;

    /**
     * 初始化语音
     */
    private void initVoice() {
        // The recorder gets micImageHandler, so the progress messages it posts arrive in
        // handleMessage on this screen.
        voiceRecorder = new VoiceRecorder(micImageHandler);

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On Android M and later the permission is checked on every touch event; without
                // it the request is made and false is returned, so the gesture is not consumed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!MsgTools.openRecordAudio(MsgDetailsActivity.this)) {
                        toast("无录音权限");
                        ActivityCompat.requestPermissions(MsgDetailsActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSIONS_RECORD_AUDIO);
                        return false;
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!SDCardUtils.sdCardCanUse()) {
                            toast("发送语音需要sdcard支持");
                            return false;
                        }
                        try {
                            voiceRecordNoticeText = "手指上滑，取消发送";
                            // touchY is the Y of the touch relative to the voice button; voiceStop
                            // and the countdown handler read it to tell whether the finger is in
                            // the cancel zone.
                            touchY = event.getY();
                            v.setPressed(true);
                            //显示文字
                            recordingRl.setVisibility(View.VISIBLE);
                            recordingHintTv.setText(voiceRecordNoticeText);
                            recordingHintTv.setBackgroundColor(Color.TRANSPARENT);
                            // The file the recorder writes is read back in voiceStop through
                            // getFile.
                            voiceRecorder.startRecording(null, "ddddd", MsgDetailsActivity.this);
                            textVoiceSend.setText("松开   结束");
                            ViewUtils.swapView(micImageIv1, micImageIv);
                            ((AnimationDrawable) micImageIv.getBackground()).start();//此处getBackground与getDrawable不一样
                        } catch (Exception e) {
                            // A failed start rolls the screen back: the recording is discarded,
                            // the overlay hidden, the idle mic image restored and the button text
                            // reset.
                            e.printStackTrace();
                            v.setPressed(false);
                            if (voiceRecorder != null)
                                voiceRecorder.discardRecording();
                            recordingRl.setVisibility(View.INVISIBLE);
                            ViewUtils.swapView(micImageIv, micImageIv1);
                            toast("录音失败，请重试！");
                            textVoiceSend.setText("按住   说话");
                            return false;
                        }

                        // Consuming ACTION_DOWN is what keeps the following MOVE and UP events
                        // coming to this listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (voiceRecorder.isRecording()) {
                            touchY = event.getY();
                            // Below -30 the finger is more than 30 pixels above the button's top
                            // edge, e.g. Y -45 enters the cancel zone while Y -10 still sends, and
                            // the hint turns red.
                            if (touchY < touchCancelDistance) {
                                recordingHintTv.setText("松开手指，取消发送");
                                ViewUtils.swapView(micImageIv, micImageIv1);
                                recordingHintTv.setBackgroundColor(Color.parseColor("#55FF0000"));
                            } else {
                                // A hint that already starts with the countdown text is kept, so
                                // moving back out of the cancel zone does not overwrite the
                                // remaining-seconds text set by micImageHandler.
                                if (null == voiceRecordNoticeText || !voiceRecordNoticeText.startsWith("还可以录音")) {
                                    voiceRecordNoticeText = "手指上滑，取消发送";
                                    ViewUtils.swapView(micImageIv1, micImageIv);
                                    ((AnimationDrawable) micImageIv.getBackground()).start();
                                }
                                recordingHintTv.setText(voiceRecordNoticeText);
                                recordingHintTv.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        return true;
                    // UP and every other action, including cancel, end the gesture: the idle mic
                    // image comes back and, if still recording, voiceStop sends or discards.
                    case MotionEvent.ACTION_UP:
                    default:
                        ViewUtils.swapView(micImageIv, micImageIv1);
                        if (voiceRecorder.isRecording()) {
                            voiceStop();
                        }
                        //画面修改
                        textVoiceSend.setText("按住   说话");
                        textVoiceSend.setTextColor(Color.parseColor("#000000"));
                        return true;
                }
            }
        };
        textVoiceSend.setOnTouchListener(onTouchListener);

    }

    /**
     * 停止录音
     */
    private void voiceStop() {
        textVoiceSend.setPressed(false);
        recordingRl.setVisibility(View.INVISIBLE);
        // The last touchY decides the outcome: a release inside the cancel zone discards the clip,
        // anywhere else tries to send it.
        if (touchY < touchCancelDistance) {
            voiceRecorder.discardRecording();
        } else {
            try {
                // A positive length sends the file as a sound message with its duration from
                // MsgTools, -1011 reports missing permission, and any other value is treated as
                // too short.
                int length = voiceRecorder.stopRecoding();
                if (length > 0) {
                    String filePath = voiceRecorder.getFile().getAbsolutePath();
                    sendMsgNotify(V2TIMManager.getMessageManager().createSoundMessage(filePath, MsgTools.getVoiceTime(filePath)));
                } else if (length == -1011) {
                    toast("无录音权限");
                } else {
                    toast("录音时间太短");
                }
            } catch (Exception e) {
                e.printStackTrace();
                toast("发送失败，请检测服务器是否连接");
            }
        }
    }

    /**
     * Receives the recorder's progress messages and reads arg1 as a count up to 60 for the
     * countdown text.
     */
    @SuppressLint("HandlerLeak")
    private final Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int value = msg.arg1;
            // Nothing changes below 50; from there the hint counts down while the finger is
            // outside the cancel zone, e.g. arg1 54 shows 6 seconds left, and reaching exactly 60
            // runs voiceStop as a finger release would.
            if (value >= MSG_NUM) {
                if (touchY >= touchCancelDistance) {
                    voiceRecordNoticeText = "还可以录音" + (60 - value) + "秒";
                    recordingHintTv.setText(voiceRecordNoticeText);
                    recordingHintTv.setBackgroundColor(Color.TRANSPARENT);
                }

                if (value == 60) {
                    voiceStop();
                }
            }
        }
    };
    //---------------------- 发送语音 结束------------------------------//

    /**
     * 发送消息
     */
    private void sendMsgNotify(V2TIMMessage v2TIMMessage) {
        // The new row is appended with status code 1, and its index goes to MsgHelp, which passes
        // the same index back to sendError or sendSuccess so they update this row.
        listData.add(MsgHelp.v2timmessage2local(v2TIMMessage, "1"));
        MsgHelp.sendMsg(listData.size() - 1, v2TIMMessage, groupId, this);
        myAdapter.notifyDataSetChanged();
        scrollBottom();
    }

    /**
     * Set by a pull-down so the next history callback skips scrolling to the bottom; both
     * callbacks clear it again.
     */
    private boolean isRefresh = false;

    @Override
    public void onRefresh(AbsRefreshLayout refreshLayout) {//刷新监听
        isRefresh = true;
        getChatList();
    }

    @Override
    public void onLoading(AbsRefreshLayout refreshLayout) {

    }

    // ----------------- 消息回调接口 开始----------------------------------------//
    @Override
    public void sendError(int code, String desc, int position, V2TIMMessage v2TIMMessage) {
        // The failed row is marked with status code 3 so the adapter can offer a resend.
        listData.get(position).setStatus("3");
        myAdapter.notifyDataSetChanged();
        scrollBottom();
    }

    @Override
    public void sendSuccess(int position, V2TIMMessage v2TIMMessage) {
        // Results for messages of other groups are ignored; a match marks the row with status code
        // 2.
        if (groupId.equals(v2TIMMessage.getGroupID())) {
            listData.get(position).setStatus("2");
            myAdapter.notifyDataSetChanged();
            scrollBottom();
        }
    }
    //----------------- 消息回调接口 结束----------------------------------------//

    @Override
    public void onBackPressed() {//打开更多关闭，或退出界面
        // Back first closes an open more panel and only finishes the screen on the next press.
        if (ViewUtils.isVisible(layoutMore))
            ViewUtils.viewGone(layoutMore);
        else
            finish();
    }

    @Override
    public void actionList(List<V2TIMConversation> convList) {

    }

    /**
     * 群聊消息来新消息监听
     */
    @Override
    public void action(V2TIMMessage data) {
        // Only messages for this group are shown; they are converted with the same code as history
        // rows and appended at the bottom.
        if (groupId.equals(data.getGroupID())) {
            Log.e("msg====", "来新消息啦:使用监听接收我是详细详情 " + data);
            if (listData == null) {
                listData = new ArrayList<>();
            }
            listData.add(MsgHelp.v2timmessage2local(data, "2"));
            myAdapter.notifyDataSetChanged();
            scrollBottom();
        }
    }

    /**
     * 异地被登录后的处理
     */
    @Override
    public void actionLogout(String stateIM) {
        // Passes the login state on to the base class's re-login handling.
        reloginIM(stateIM);
    }

    /**
     * 滚动到底部消息
     */
    private void scrollBottom() {
        Log.e("position====", (myAdapter.getItemCount() - 1) + "====" + "个数" + listData.size());
        // Targets the last adapter position so the newest row is in view.
        recyclerView.scrollToPosition(myAdapter.getItemCount() - 1);
    }


    /**
     * 重新发送
     */
    @Override
    public void sendAgainListener(final int position, V2TIMMessage message) {
        Log.e("msg====", "点击重新发送: " + message.getMsgID());
        // Resends through an inline listener instead of this activity: on success the row at the
        // original position is replaced by a fresh conversion with code 2, while errors leave the
        // row as it was.
        MsgHelp.sendMsg(position, message, groupId, new MsgHelp.SendListenser() {
            @Override
            public void sendError(int code, String desc, int position2, V2TIMMessage v2TIMMessage) {

            }

            @Override
            public void sendSuccess(int position2, V2TIMMessage v2TIMMessage) {
                listData.set(position, MsgHelp.v2timmessage2local(v2TIMMessage, "2"));
                myAdapter.notifyItemChanged(position);
                scrollBottom();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in logic, so this screen stops receiving new-message callbacks
        // once it is gone.
        if (MyApplication.getApplication().getNewMsg() != null)
            MyApplication.getApplication().getNewMsg().deleteObserver(this);
    }

    /**
     * 视图树 监听 监听器
     */
    @Override
    public void onGlobalLayout() {
        // stackFromEnd is changed only when the fill state actually changes, since setting it on
        // every pass would request another layout and call this listener again.
        boolean isFull = recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
        // 内容超出一屏时从底部开始排列
        if (isFull && !linearLayoutManager.getStackFromEnd()) {
            // For example, a scroll range of 1800 px against a visible extent of 1200 px counts as
            // full, so rows stick to the bottom; once the range is no larger than the extent, the
            // list goes back to filling from the top.
            linearLayoutManager.setStackFromEnd(true);
        } else if (!isFull && linearLayoutManager.getStackFromEnd()) {
            linearLayoutManager.setStackFromEnd(false);
        }

    }

}
