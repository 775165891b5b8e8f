/*
 * Runs a video-call screen. It joins a TRTC room as an anchor and shows the local camera
 * full-screen until remote users arrive, then rearranges three large and three small video views
 * as users enter, leave or toggle their video. initView reads the login id, room id and patient
 * id, calls initStream to enter the room and publish, and starts the local preview. logic
 * registers click handling and the TRTC listener, which drives userInto and userLeave. userList
 * holds remote ids in arrival order, and patientId decides which large view a stream goes to.
 * onDestroy leaves the room and releases the shared TRTC instance.
 */
package com.ixrerio.doctor.ui.advisory.video;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.tools.CollectionUtils;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.List;

/**
 * videoCall
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener{
    //TRTC 应用 ID（占位值）
    private static final int SDK_APP_ID = 0;
    //等待进度布局与音频图标
    private LinearLayout layoutProgress;
    private ImageView ivAudioIcon;
    //三个视频框
    private TXCloudVideoView txCloudVideoViewPatient,txCloudVideoViewOther,txCloudVideoViewLocal;
    //三个小视频按钮
    private TXCloudVideoView smallViewLocal,smallViewPatient,smallViewOther;
    /**
     * Set by initStream and cleared in onDestroy; every layout method below dereferences it, so
     * none may run before initStream or after onDestroy.
     */
    private TRTCCloud trtcCloud;
    /**
     * Remote user ids in arrival order, so index 0 is the earliest remaining user; the layout code
     * branches on its size (0, 1 or 2), and the 2 passed to the constructor is only an initial
     * capacity.
     */
    private List<String> userList;
    //音频标识
    private boolean isMuted=false;
    //房间人数标识
    private int mRoomUserCount;
    //房间ID
    private int roomID;
    //摄像头切换标识
    private boolean mIsFrontCamera = true;
    //当前用户帐号
    private String loginId;
    //病人ID
    private String patientId;
    /**
     * Reads the identifiers before initStream because initStream puts loginId and roomID into the
     * room parameters and the stream id.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.video_activity);
        // txCloudVideoViewPatient 病人视频对象
        txCloudVideoViewPatient = findViewById(R.id.tx_video_view);
        // txCloudVideoViewOther 其他医生视频对象
        txCloudVideoViewOther = findViewById(R.id.tx_video_view2);
        // txCloudVideoViewLocal 本人视频对象
        txCloudVideoViewLocal = findViewById(R.id.tx_video_view_local);
        // 等待进度布局
        layoutProgress = findView(R.id.progress_layout);
        // 音频、结束、切换摄像头按钮
        findViewById(R.id.layout_video_audio).setOnClickListener(this);
        findViewById(R.id.layout_video_finish).setOnClickListener(this);
        findViewById(R.id.layout_video_camera).setOnClickListener(this);
        //音频按钮标识
        ivAudioIcon = findViewById(R.id.iv_audio_icon);
        // 房间记录列表
        userList = new ArrayList<>(2);
        //三个小视频按钮
        smallViewLocal = findViewById(R.id.live_cloud_view_local);
        smallViewPatient = findViewById(R.id.live_cloud_view_patient);
        smallViewOther = findViewById(R.id.live_cloud_view_other);
        //获取当前用户帐号
         loginId = MySP.getLogin(VideoActivity.this).getId();
        //获得房间ID
        roomID = getIntent().getIntExtra("room_id", -1);
        patientId = getIntent().getStringExtra("patientId");
        Log.e("data===","room_id = "+roomID);
        // Must come before startLocalPreview, because initStream is what assigns trtcCloud;
        // logic() also uses trtcCloud, so it depends on initView having run first.
        initStream();

        trtcCloud.startLocalPreview(mIsFrontCamera, txCloudVideoViewLocal); // 显示本地的 ui
    }


    @Override
    protected void logic() {

        // Makes this activity the click listener for the three small views, which is what lets the
        // live_cloud_view_* cases in onClick fire.
        ViewUtils.setListenser( this,    smallViewLocal, smallViewPatient, smallViewOther);
        trtcCloud.setListener(new TRTCCloudListener() {

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                Log.e("data===","onError -->code = "+errCode+" msg = "+errMsg);
            }
            @Override
            public void onRemoteUserEnterRoom(String userID) {
                super.onRemoteUserEnterRoom(userID);
                Log.e("data===","有用户进入: " + userID);
                // Enter and leave events change userList only when the stored identity is "1"; for
                // other identities the list grows only through onUserVideoAvailable.
                if("1".equals(MySP.getLogin(VideoActivity.this).getIdentity()))
                {
                    Log.e("data===","用户进入后：现在是助理登录");
                    ViewUtils.viewGone(layoutProgress);
                    userInto(userID);
                }
            }
            @Override
            public void onRemoteUserLeaveRoom(String userID, int reason) {
                super.onRemoteUserLeaveRoom(userID, reason);
                if("1".equals(MySP.getLogin(VideoActivity.this).getIdentity()))
                {
                    Log.e("data===","有用户离开：现在是助理登录");
                    userLeave(userID);
                }

                // Logs the list size after the leave event, whether or not userLeave ran.
                Log.e("data===","有用户离开房间==="+ CollectionUtils.size(userList));
            }

            @Override
            public void onUserVideoAvailable(String userID, boolean available) {
                super.onUserVideoAvailable(userID, available);
                Log.e("data===", "用户进入后，接下来执行该方法-> userID = "+userID+"===="+available);
                // The -1 check stops a double add: if onRemoteUserEnterRoom already added a user,
                // a later available=true finds index 0 or 1 and skips userInto. An available=false
                // removes the user, and a later available=true adds them back.
                int index=userList.indexOf(userID);
                if(available)
                {
                    ViewUtils.viewGone(layoutProgress);
                    //id 不存在的情况下
                    if(index==-1){
                        userInto(userID);
                    }
                }else{
                    userLeave(userID);
                }
            }
        });
    }
    /**
     * Appends the id, then lays out views for the new list size. With one remote user, that user
     * fills a large view: the patient view if it is the patient, otherwise the other view. Local
     * video moves to smallViewLocal. With two, the patient takes the large patient view, the other
     * remote takes smallViewOther and local stays small. Any other size only records the id.
     */
    private void userInto(String userID) {
        //存储
            userList.add(userID);
            if(CollectionUtils.size(userList)==1){
               ViewUtils.viewGone(  txCloudVideoViewLocal,smallViewPatient, smallViewOther);
                ViewUtils.viewVisible(  smallViewLocal);
               if(userID.equals(patientId))
               {
                   ViewUtils.swapView(txCloudVideoViewOther, txCloudVideoViewPatient);
                   trtcCloud.startRemoteView(userID, txCloudVideoViewPatient);
               }else{
                   ViewUtils.swapView(txCloudVideoViewPatient, txCloudVideoViewOther);
                   trtcCloud.startRemoteView(userID, txCloudVideoViewOther);
               }
                // Preview is stopped before restarting on smallViewLocal so the camera renders
                // only in the small view, not in txCloudVideoViewLocal as well.
                trtcCloud.stopLocalPreview();
                trtcCloud.startLocalPreview(mIsFrontCamera, smallViewLocal); // 显示本地的 ui
            }else if(CollectionUtils.size(userList)==2){
                ViewUtils.viewGone(  txCloudVideoViewOther,  txCloudVideoViewLocal,smallViewPatient);
                ViewUtils.viewVisible( txCloudVideoViewPatient,smallViewLocal,smallViewOther);
                // The new arrival is the patient, so the earlier user at index 0 is the one moved
                // into the small slot.
                if(userID.equals(patientId))
                {
                    trtcCloud.startRemoteView(userID, txCloudVideoViewPatient);
                    trtcCloud.stopLocalPreview();
                    trtcCloud.startLocalPreview(mIsFrontCamera, smallViewLocal); // 显示本地的 ui
                    trtcCloud.startRemoteView(userList.get(0), smallViewOther);
                }
                else if(!userID.equals(loginId)&&!userID.equals(patientId))
                {

                    Log.e("data====",userList.get(0)+"============="+userList.get(1));
            
                    // The new id is neither self nor patient, so the code checks which stored id
                    // is the patient. For example, [P, D] with patientId P puts P large and D
                    // small. If the new id equals loginId, neither branch runs and only the views'
                    // visibility changes.
                    if(patientId.equals(userList.get(0)))
                    {
                        trtcCloud.startRemoteView(userList.get(0), txCloudVideoViewPatient);
                        trtcCloud.startRemoteView(userList.get(1), smallViewOther);
                    }
                    else
                    {
                        trtcCloud.startRemoteView(userList.get(1), txCloudVideoViewPatient);
                        trtcCloud.startRemoteView(userList.get(0), smallViewOther);
                    }

                    trtcCloud.stopLocalPreview();
                    trtcCloud.startLocalPreview(mIsFrontCamera, smallViewLocal); // 显示本地的 ui
                }
            }
    }
    /**
     * Removes the id by value, so an unknown id leaves the list unchanged. An empty list restores
     * the waiting layout: progress shown and local camera full-screen. Otherwise the single user
     * left at index 0 is shown large, with local video small.
     */
    private void userLeave(String userID) {
        userList.remove(userID);
        if(CollectionUtils.size(userList)==0){
            ViewUtils.viewGone( txCloudVideoViewPatient, txCloudVideoViewOther, smallViewLocal, smallViewPatient, smallViewOther );
            ViewUtils.viewVisible( layoutProgress, txCloudVideoViewLocal );
            trtcCloud.stopLocalPreview();
            trtcCloud.startLocalPreview(mIsFrontCamera, txCloudVideoViewLocal); // 显示本地的 ui
        }else{
            Log.e("data====",userList.get(0)+"====这个是谁:"+ userID);
            // When the patient leaves, the remaining user goes to the other view; in every other
            // case the remaining id is bound to the patient view.
            if(userID.equals(patientId)){
                ViewUtils.viewVisible( txCloudVideoViewOther ,smallViewLocal);
                ViewUtils.viewGone( txCloudVideoViewPatient, txCloudVideoViewLocal,smallViewPatient, smallViewOther);
                trtcCloud.startRemoteView(userList.get(0), txCloudVideoViewOther);
            }else{
                ViewUtils.viewVisible( txCloudVideoViewPatient,smallViewLocal );
                ViewUtils.viewGone( txCloudVideoViewOther,txCloudVideoViewLocal,smallViewPatient, smallViewOther );
                trtcCloud.startRemoteView(userList.get(0), txCloudVideoViewPatient);
            }
            trtcCloud.stopLocalPreview();
            trtcCloud.startLocalPreview(mIsFrontCamera, smallViewLocal); // 显示本地的 ui
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_video_audio:
                // Flips isMuted and the icon together, then passes the new value on, so a muted
                // microphone always matches the video_unaudio icon.
                if(isMuted) {
                    ivAudioIcon.setImageResource(R.mipmap.video_audio);
                    isMuted = false;
                }
                else {
                    ivAudioIcon.setImageResource(R.mipmap.video_unaudio);
                    isMuted = true;
                }
                // A muted microphone is shown by the video_unaudio icon.
                trtcCloud.muteLocalAudio(isMuted);
                break;
            case R.id.layout_video_finish:
                finish();
                break;
            case R.id.layout_video_camera:
                // The flag is only remembered for later startLocalPreview calls; switchCamera does
                // the actual switch.
                if (mIsFrontCamera) {
                    mIsFrontCamera = false;
                } else {
                    mIsFrontCamera = true;
                }
                trtcCloud.switchCamera();
                break;
            // Tapping the small patient view makes the patient view large. With one remote user,
            // index 0 is bound there directly; otherwise changeVideo(2) uses both ids. Both paths
            // call get(0), so they rely on userList not being empty.
            case R.id.live_cloud_view_patient:
                ViewUtils.viewGone( txCloudVideoViewOther,txCloudVideoViewLocal );
                ViewUtils.viewVisible( txCloudVideoViewPatient);
                if(CollectionUtils.size(userList)==1){
                    ViewUtils.viewGone( smallViewPatient,smallViewOther );
                    ViewUtils.viewVisible(  smallViewLocal);
                    trtcCloud.startRemoteView(userList.get(0), txCloudVideoViewPatient);
                    trtcCloud.stopLocalPreview();
                    trtcCloud.startLocalPreview(mIsFrontCamera, smallViewLocal); // 显示本地的 ui
                }else{
                    changeVideo(2);
                }
                break;
            case R.id.live_cloud_view_other:
                ViewUtils.viewGone( txCloudVideoViewPatient, txCloudVideoViewLocal );
                ViewUtils.viewVisible( txCloudVideoViewOther);
                if(CollectionUtils.size(userList)==1){
                    ViewUtils.viewGone( smallViewPatient, smallViewOther );
                    ViewUtils.viewVisible(  smallViewLocal);
                    trtcCloud.startRemoteView(userList.get(0), txCloudVideoViewOther);
                    trtcCloud.stopLocalPreview();
                    trtcCloud.startLocalPreview(mIsFrontCamera, smallViewLocal); // 显示本地的 ui
                }else{
                    changeVideo(3);
                }
                break;
            // Tapping the small local view moves the camera to full-screen. The one remaining
            // remote user goes to the small patient or small other view, depending on whether it
            // is the patient; with two users, changeVideo(1) fills both small remote views.
            case R.id.live_cloud_view_local:
                ViewUtils.viewGone( txCloudVideoViewOther, txCloudVideoViewPatient );
                ViewUtils.viewVisible( txCloudVideoViewLocal);
                trtcCloud.stopLocalPreview();
                trtcCloud.startLocalPreview(mIsFrontCamera, txCloudVideoViewLocal); // 显示本地的 ui
                if(CollectionUtils.size(userList)==1){
                    if(patientId.equals(userList.get(0)))
                    {
                        ViewUtils.viewGone( smallViewLocal,smallViewOther );
                        ViewUtils.viewVisible( smallViewPatient);
                        trtcCloud.startRemoteView(userList.get(0), smallViewPatient);
                    }else{
                        ViewUtils.viewGone( smallViewLocal,smallViewPatient );
                        ViewUtils.viewVisible(smallViewOther);
                        trtcCloud.startRemoteView(userList.get(0), smallViewOther);
                    }
                }else{
                    changeVideo(1);
                }
                break;
        }
    }

    /**
     * Expects exactly two ids, since it reads index 1. It sorts them into patient and other by
     * testing index 0 against patientId; if neither is the patient, index 1 is treated as the
     * patient. For example, [D, P] with index 3 shows D in the large other view, P in
     * smallViewPatient and local in smallViewLocal.
     */
    private void changeVideo(int index){
        String patinetUserID,otherUserID;
        if(patientId.equals(userList.get(0))){
            patinetUserID=userList.get(0);
            otherUserID=userList.get(1);
        }else{
            patinetUserID=userList.get(1);
            otherUserID=userList.get(0);
        }
        // 1 keeps local large and puts both remote users small, 2 makes the patient large and 3
        // makes the other user large. Local is restarted in the small view in cases 2 and 3 only,
        // because in case 1 onClick has already moved it to the large local view.
        switch (index){
            case 1:
                ViewUtils.viewGone(smallViewLocal);
                ViewUtils.viewVisible( smallViewPatient,smallViewOther );
                trtcCloud.startRemoteView(patinetUserID, smallViewPatient);
                trtcCloud.startRemoteView(otherUserID, smallViewOther);
                break;
            case 2:
                ViewUtils.viewGone( smallViewPatient );
                ViewUtils.viewVisible(  smallViewLocal,smallViewOther );
                trtcCloud.startRemoteView(patinetUserID, txCloudVideoViewPatient);
                trtcCloud.startRemoteView(otherUserID, smallViewOther);
                trtcCloud.stopLocalPreview();
                trtcCloud.startLocalPreview(mIsFrontCamera, smallViewLocal); // 显示本地的 ui
                break;
            case 3:
                ViewUtils.viewGone(  smallViewOther );
                ViewUtils.viewVisible( smallViewPatient,smallViewLocal );
                trtcCloud.startRemoteView(otherUserID, txCloudVideoViewOther);
                trtcCloud.startRemoteView(patinetUserID, smallViewPatient);
                trtcCloud.stopLocalPreview();
                trtcCloud.startLocalPreview(mIsFrontCamera, smallViewLocal); // 显示本地的 ui
                break;
        }
    }
    private void initStream() {
        // Builds the id as app id, room id and login id joined by underscores with a "_main"
        // suffix. For example, room 1001 and login "u7" give "<app id>_1001_u7_main". The same
        // string is used in the room parameters and for publishing.
        String streamID = SDK_APP_ID + "_" + roomID+ "_" + loginId + "_main";
        // Uses the SDK's shared instance, which onDestroy destroys, so a later screen gets a fresh
        // one.
        trtcCloud = TRTCCloud.sharedInstance(this);
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = SDK_APP_ID;
        trtcParams.userId = loginId;
        trtcParams.userSig=MySP.getSign(this);
        trtcParams.roomId= roomID;
        // Anchor role lets this user send audio and video, not only receive.
        trtcParams.role=TRTCCloudDef.TRTCRoleAnchor;
        trtcParams.streamId=streamID;
        // Callbacks from this session reach the listener that logic() registers after initView
        // returns.
        trtcCloud.enterRoom(trtcParams,TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        trtcCloud.startLocalAudio();
        // The first mirror call affects only the local preview; setVideoEncoderMirror also mirrors
        // the encoded stream that remote users see.
        trtcCloud.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE);
        trtcCloud.startPublishing(streamID,TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        trtcCloud.setVideoEncoderMirror(true);
    }

    /**
     * exitRoom runs before trtcCloud is nulled because it dereferences the field; the listener is
     * cleared so no callback reaches views after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitRoom();
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
    }
    /**
     * Stops the microphone and the camera preview before leaving the room.
     */
    protected void exitRoom() {
        trtcCloud.stopLocalAudio();
        trtcCloud.stopLocalPreview();
        trtcCloud.exitRoom();
    }
}
