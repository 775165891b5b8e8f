/*
 * Exercises the messaging side of the app: the conversation list on the messages tab, the chat
 * screen with its text, picture, voice and more-panel cards, the video room, the picture viewer
 * and the ChatLayout-based chat. Tests seed data through the clinic server and the IMCloud
 * singleton, open screens through openTab and openChat, and wait on list text, the unread badge or
 * toasts, because replies arrive on other threads. The helpers lay lists out at a fixed 480 by 800
 * so that rows get views, and they build touch events for pulling, holding the voice button and
 * pinching. A screen a test builds by itself is kept in the screen field so that it can be
 * destroyed after the test.
 */
package com.ixrerio.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrerio.doctor.AppTest;
import com.ixrerio.doctor.MyApplication;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.Screens;
import com.ixrerio.doctor.net.NetworkInit;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.pic.FileUtils;
import com.ixrerio.doctor.ui.LoginActivity;
import com.ixrerio.doctor.ui.MainActivity;
import com.ixrerio.doctor.ui.advisory.ChatDetailsActivity;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;
import com.ixrerio.doctor.ui.advisory.PicShowActivity;
import com.ixrerio.doctor.ui.advisory.msg.VoiceDeal;
import com.ixrerio.doctor.ui.advisory.msg.VoiceRecorder;
import com.ixrerio.doctor.ui.advisory.video.VideoActivity;
import com.ixrerio.doctor.ui.fragment.MsgFragment;
import com.tencent.imsdk.v2.IMCloud;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue 7: the conversation list, the chat, its more panel, video, the picture viewer and the TUIKit chat. */
public class ChatTest extends AppTest {

    /**
     * Robolectric's application, used for permissions, system services, broadcasts and the cache
     * directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTab or by a test's own sign-in; Screens.follow waits on it for the chat screen it
     * starts.
     */
    private MainActivity main;
    /**
     * Root view of the MsgFragment found by openTab; listShows and pull read its list and refresh
     * layout.
     */
    private View tab;
    private TextView badge;
    /**
     * Only set by controller; endScreen destroys it so that its IM and TRTC listeners do not
     * outlive the test.
     */
    private ActivityController<?> screen;

    /** A phone with its permissions granted, a mounted card, and audio files that last 3 s. */
    @Before
    public void device() {
        // Granting these up front lets the picture, camera and voice paths get past their
        // permission checks; the voice test revokes RECORD_AUDIO again to reach the refusal path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports 3000 ms, which is where the voice row's 3″ comes from and why
        // idling for 4 s ends playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Ends a screen the test started itself, so that its IM and TRTC listeners go with it. */
    @After
    public void endScreen() {
        // The isDestroyed guard matters because the video test calls endScreen itself before this
        // After method runs again.
        if (screen != null && !screen.get().isDestroyed()) screen.pause().stop().destroy();
    }

    @Test
    public void conversationListPagesShowsEachRowUpdatesLiveAndOpensTheChat() throws Exception {
        // String concatenation gives group ids 4000 to 4009 and then 40010 to 40019, with patient
        // ids 21000 up to 210019; each group gets one unread patient text.
        for (int i = 0; i < 20; i++) {
            IMCloud.get().ensureGroup("400" + i, "患者" + i, "10001", "2100" + i);
            IMCloud.get().postText("400" + i, "2100" + i, "消息" + i);
        }
        // These two custom messages come from the dentist's own id, so they become the newest
        // message in groups 4000 and 4001 without raising their unread counts.
        IMCloud.get().postCustom("4000", "10001", "{\"type\":\"inquiry\",\"title\":\"问诊单\",\"content\":[]}");
        IMCloud.get().postCustom("4001", "10001", "{\"type\":\"video\",\"title\":\"视频问诊\",\"content\":[]}");
        ListView list = openTab();
        // The first page holds 20 rows, and the badge counts only the rows loaded so far, so it
        // reads 20 and not the total that includes the seeded chats.
        Screens.idleUntil(() -> list.getCount() == 20);
        assertEquals("20", badge.getText().toString());
        // Each row reads unread count, time (as T), name, last message. Newest first: group 4001
        // (video card, shown as [视频]), then 4000 (inquiry card), then 40019 with its plain text.
        assertTrue(rows(list).startsWith("1\nT\n患者1\n[视频]\n1\nT\n患者0\n[问诊单]\n1\nT\n患者19\n消息19\n"));
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.slide_item_header)).getDrawable() != null);

        list.setSelection(19);
        // With the last row selected, an upward drag of 400 pixels loads the next page, which adds
        // the two seeded conversations and brings the list to 22 rows and the badge to 22.
        pull(tab.findViewById(R.id.refresh_layout), -400);
        Screens.idleUntil(() -> list.getCount() == 22);
        assertEquals("22", badge.getText().toString());
        server.postPatientMessage("30001", "医生您好");
        Screens.idleUntil(() -> "23".equals(badge.getText().toString()));
        // A message in a conversation that is already loaded updates its row in place: the badge
        // rises to 23, but the count stays at 22 and the row's unread count becomes 2.
        assertEquals(22, list.getCount());
        assertTrue(rows(list).contains("2\nT\n张三\n医生您好\n"));
        IMCloud.get().ensureGroup("4999", "王五", "10001", "21999");
        IMCloud.get().postText("4999", "21999", "初次问诊");
        Screens.idleUntil(() -> "24".equals(badge.getText().toString()));
        // A message in a group that has no row yet adds one, giving 23 rows and a badge of 24, and
        // the new row is placed at the top.
        assertEquals(23, list.getCount());
        list.setSelection(0);
        assertTrue(rows(list).startsWith("1\nT\n王五\n初次问诊\n"));
        // row only searches the children that layout creates, so the selection has to bring the
        // wanted row into the visible part of the list first.
        list.setSelection(22);

        row(list, "张三").performClick();
        MsgDetailsActivity chat = Screens.follow(main);
        // The chat is opened for the group of the clicked row, with that patient's name in the
        // title bar.
        assertEquals("30001", chat.getGroupId());
        assertEquals("张三", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        // a new group's conversation has no last message yet
        Constructor<V2TIMConversation> empty = V2TIMConversation.class.getDeclaredConstructor(String.class, String.class, int.class, V2TIMMessage.class);
        // The constructor is not public, so reflection builds a conversation whose last message is
        // null; passing it through the application's list observer checks that such a row still
        // shows its name.
        empty.setAccessible(true);
        MyApplication.getApplication().notifyListObserver(Collections.singletonList(empty.newInstance("4998", "新群", 0, null)));
        list.setSelection(0);
        assertTrue(rows(list).contains("新群\n"));
    }

    @Test
    public void chatShowsHistoryNewestAtTheBottomLoadsOlderPagesAndIsMarkedRead() {
        // 55 new messages plus the one seeded message make 56 in all; the first page loads the
        // newest 50.
        for (int i = 1; i <= 55; i++) server.postPatientMessage("30001", "第" + i + "条");
        RecyclerView recycler = openChat("张三");
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() == 50);
        assertTrue(shown(recycler).endsWith("第54条\n第55条\n"));
        // A layout pass is dispatched before the layout manager is checked, and stacking from the
        // end keeps the newest message at the bottom.
        recycler.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(((LinearLayoutManager) recycler.getLayoutManager()).getStackFromEnd());
        // Opening the chat marks it read, so the badge drops to the other seeded chat's single
        // unread message.
        Screens.idleUntil(() -> "1".equals(badge.getText().toString()));  // only 李四's is left unread

        recycler.scrollToPosition(0);
        // A downward pull at the top of the chat loads the older page, bringing the adapter to all
        // 56 messages, with the seeded message right above the first new one.
        pull(activity(recycler).findViewById(R.id.refresh_layout), 400);
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() == 56);
        recycler.scrollToPosition(0);
        assertTrue(shown(recycler).contains("医生您好，我最近牙疼得厉害。\n第1条\n"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains("第55条")));

        // After the kick the history request fails; the refresh header, the layout's first child,
        // must still shrink back to height 0.
        IMCloud.get().kickOffline("10001");  // the next pull fails; its spinner still closes
        ViewGroup refresh = activity(recycler).findViewById(R.id.refresh_layout);
        pull(refresh, 400);
        Screens.settle();
        assertEquals(0, refresh.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void patientMessagesAndGroupNoticesShowInTheirOwnChatOnly() {
        RecyclerView recycler = openChat("张三");
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() == 1);
        server.postPatientMessage("30002", "李四的消息");
        IMCloud.get().postGroupRest("30002", "李四的通知");
        server.postPatientMessage("30001", "张三的消息");
        IMCloud.get().postGroupRest("30001", "张三的通知");
        // Messages and notices for group 30002 must not appear here; waiting for at least 3 items
        // and then settling lets any stray item arrive before the exact count of 3 is checked.
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() >= 3);
        Screens.settle();
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertTrue(shown(recycler).endsWith("我最近牙疼得厉害。\n张三的消息\n张三的通知\n"));
    }

    @Test
    public void textIsSentButNotEmptyOrOfflineAndAFailedTextIsSentAgain() {
        RecyclerView recycler = openChat("张三");
        Activity chat = activity(recycler);
        EditText input = chat.findViewById(R.id.msgEt);
        // Blank input is refused, so two spaces count as empty.
        input.setText("  ");
        chat.findViewById(R.id.send_text).performClick();
        assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
        input.setText("请按时刷牙");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network the send is refused before anything goes out; the saved network
        // info is put back afterwards so the next click can send.
        shadowOf(manager).setActiveNetworkInfo(null);
        chat.findViewById(R.id.send_text).performClick();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(online);
        chat.findViewById(R.id.send_text).performClick();
        // A sent text clears the input, and the messages tab's row then shows it as the chat's
        // last message.
        assertEquals("", input.getText().toString());
        Screens.idleUntil(() -> listShows("T\n张三\n请按时刷牙\n"));

        IMCloud.get().kickOffline("10001");  // the send below fails; the app then logs in again
        input.setText("明天复诊");
        chat.findViewById(R.id.send_text).performClick();
        // While IM is offline the send fails and the newest row shows its resend marker; the tab's
        // row keeps the earlier text.
        Screens.idleUntil(() -> last(recycler).findViewById(R.id.msg_details_item_send_right).isShown());
        assertTrue(listShows("T\n张三\n请按时刷牙\n"));
        // Clicking the marker sends the message again once the app is logged in again; the marker
        // then hides and both texts appear in order.
        last(recycler).findViewById(R.id.msg_details_item_send_right).performClick();
        Screens.idleUntil(() -> listShows("T\n张三\n明天复诊\n"));
        assertFalse(last(recycler).findViewById(R.id.msg_details_item_send_right).isShown());
        assertTrue(shown(recycler).endsWith("请按时刷牙\n明天复诊\n"));
    }

    @Test
    public void expiredImSigWithNoSavedLoginAsksForLogin() {
        MsgDetailsActivity chat = activity(openChat("张三"));
        Screens.idleUntil(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        // Clearing the saved login first leaves the app unable to renew the expired signature from
        // the chat screen, so it opens the login screen.
        MySP.clearSp(chat);
        IMCloud.get().expireSig("10001");
        assertTrue(Screens.follow(chat) instanceof LoginActivity);
    }

    @Test
    public void picturesFromTheGalleryAndTheCameraAreSent() throws Exception {
        RecyclerView recycler = openChat("张三");
        MsgDetailsActivity chat = activity(recycler);
        sendGalleryPicture(chat);
        more(chat, R.id.msg_layout_camera);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the output file in EXTRA_OUTPUT; the test writes a PNG there
        // before delivering RESULT_OK with no data, as a camera app does.
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // Three items: the seeded message, the gallery picture and the camera picture, which the
        // tab shows as a picture label.
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() == 3 && listShows("T\n张三\n[图片]\n"));
        Screens.settle();
        assertFalse(last(recycler).findViewById(R.id.msg_details_item_send_right).isShown());
    }

    @Test
    public void heldVoiceIsSentAndPlaysBackWhileTooShortIsRefused() throws Exception {
        RecyclerView recycler = openChat("张三");
        MsgDetailsActivity chat = activity(recycler);
        // The voice icon swaps the text field for the hold-to-talk button.
        chat.findViewById(R.id.msg_details_voice_icon).performClick();
        View say = chat.findViewById(R.id.msg_details_voice_say);
        assertTrue(say.isShown() && !chat.findViewById(R.id.msgEt).isShown());
        // Letting go at once, with no time passed, is too short and is refused with a toast.
        record(chat, 0, 0);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        record(chat, 3, 0);
        Screens.idleUntil(() -> listShows("T\n张三\n[语音]\n"));
        assertEquals(2, recycler.getAdapter().getItemCount());

        // The row's click listener is attached only once the voice file is ready, so the test
        // waits for it before reading the length and clicking.
        Screens.idleUntil(() -> last(recycler).findViewById(R.id.layout_voice_right).hasOnClickListeners());
        assertEquals("3″\n", Screens.text(last(recycler).findViewById(R.id.msg_details_item_voice_time_right)));
        last(recycler).findViewById(R.id.layout_voice_right).performClick();
        assertTrue(((ImageView) last(recycler).findViewById(R.id.msg_details_item_voice_right)).getDrawable() instanceof AnimationDrawable);
        assertTrue(VoiceDeal.isPlaying);
        // Idling the looper 4 s moves the clock past the 3 s the media info reports, so playback
        // ends and isPlaying turns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(VoiceDeal.isPlaying);

        // a row rebound to a voice not yet on disk plays nothing until it is
        record(chat, 3, 0);
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() == 3 && last(recycler).findViewById(R.id.layout_voice_right).hasOnClickListeners());
        File sounds = FileUtils.getSoundDir();
        // Deletes every file beside the sound directory whose name starts with the directory's
        // name followed by group id 30001, which removes this chat's voices from disk.
        for (File f : sounds.getParentFile().listFiles()) if (f.getName().startsWith(sounds.getName() + "30001")) f.delete();
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(2);
        // Binding position 1's data into the row at position 2 rebinds it to a voice that is now
        // missing; the click listener stays off until the file is back on disk.
        recycler.getAdapter().bindViewHolder(row, 1);
        assertFalse(row.itemView.findViewById(R.id.layout_voice_right).hasOnClickListeners());
        Screens.idleUntil(() -> row.itemView.findViewById(R.id.layout_voice_right).hasOnClickListeners());
    }

    @Test
    public void voiceSlidUpIsDroppedAndWithoutPermissionIsRefused() throws Exception {
        RecyclerView recycler = openChat("张三");
        MsgDetailsActivity chat = activity(recycler);
        chat.findViewById(R.id.msg_details_voice_icon).performClick();
        // The button is pressed at y 10 and let go at y -100, above it, which drops the recording,
        // so the list keeps only the seeded message.
        record(chat, 3, -100);
        Screens.settle();
        assertEquals(1, recycler.getAdapter().getItemCount());
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With RECORD_AUDIO denied, pressing the button only shows a toast and the recording
        // overlay never appears.
        touch(chat.findViewById(R.id.msg_details_voice_say), MotionEvent.ACTION_DOWN, 10);
        assertEquals("无录音权限", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.findViewById(R.id.recordingRl).isShown());
    }

    @Test
    public void morePanelSendsCardsThatOpenTheirPagesAndFinishAndGiveShowNotices() {
        // The second seeded chat, group 30002, is used so that its order and patient ids differ
        // from the first chat's.
        RecyclerView recycler = openChat("李四");
        MsgDetailsActivity chat = activity(recycler);
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() == 1);
        more(chat, R.id.msg_layout_question);
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() == 2);
        assertEquals("问诊单已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(recycler).endsWith("问诊单\n为了便于鉴别，请您尽快填写这份 问诊单。\n查看详情\n"));
        last(recycler).findViewById(R.id.msg_details_right_layout).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        // The card opens the checklist page, with the login token in its doctorId query parameter.
        assertEquals(NetworkInit.WEB_NAME_TEST + "/checklist?doctorId=" + MySP.getLogin(chat).getToken(), web.getStringExtra("web_url"));

        more(chat, R.id.msg_layout_video);
        Screens.idleUntil(() -> recycler.getAdapter().getItemCount() == 3);
        assertTrue(shown(recycler).endsWith("视频问诊\n\n已创建远程视频通道，本次视频\n问诊结束前，您和患者可随之进\n入视频间\n\n查看详情\n"));
        last(recycler).findViewById(R.id.msg_details_right_layout).performClick();
        Intent video = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video card opens VideoActivity with the group id 30002 as the room number and the
        // chat's patient id.
        assertEquals(30002, video.getIntExtra("room_id", -1));
        assertEquals("20002", video.getStringExtra("patientId"));

        more(chat, R.id.msg_layout_finish);
        Screens.idleUntil(() -> shown(recycler).endsWith("本次问诊已结束\n"));
        // Finishing the consultation shows an end notice in the chat and sets the server's order
        // 40002 to status 2.
        assertEquals(2, server.order("40002").getIntValue("status"));
        more(chat, R.id.msg_layout_give);
        // The notice comes through IM and the toast through the HTTP reply, in either order.
        Screens.idleUntil(() -> shown(recycler).endsWith("本次问诊已结束\n医生为您赠送了3条免费消息\n")
                && "已赠送3条免费消息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoRoomLaysOutWhoIsInSwapsViewsMutesSwitchesCameraAndLeaves() {
        MsgDetailsActivity chat = activity(openChat("张三"));
        // The enter-video button is checked only after the chat has loaded its patient id.
        Screens.idleUntil(() -> chat.getPatientId() != null);
        assertTrue(chat.findViewById(R.id.msg_details_into).isShown());
        chat.findViewById(R.id.msg_details_into).performClick();
        // controller is used instead of Screens.follow so that the screen can be ended and its
        // leave reaches the other participants.
        VideoActivity video = controller(chat, VideoActivity.class);
        // views lists the big views first; before anyone joins the screen shows the waiting
        // overlay and the doctor's own camera.
        assertEquals("等待 本人", views(video));
        List<String> heard = new ArrayList<>();
        TRTCCloud patient = join("20001", heard);
        Screens.idleUntil(() -> "患者 小本人".equals(views(video)));
        TRTCCloud other = join("10101", heard);
        Screens.idleUntil(() -> "患者 小本人 小其他".equals(views(video)));
        // Clicking a small view moves that user to the big view and the rest to the small ones,
        // for example other big, self and patient small.
        video.findViewById(R.id.live_cloud_view_other).performClick();
        assertEquals("其他 小本人 小患者", views(video));
        video.findViewById(R.id.live_cloud_view_local).performClick();
        assertEquals("本人 小患者 小其他", views(video));
        video.findViewById(R.id.live_cloud_view_patient).performClick();
        assertEquals("患者 小本人 小其他", views(video));

        ImageView audio = video.findViewById(R.id.iv_audio_icon);
        video.findViewById(R.id.layout_video_audio).performClick();
        // The icon's resource id shows whether the microphone is muted; a second click turns it
        // back on.
        assertEquals(R.mipmap.video_unaudio, shadowOf(audio.getDrawable()).getCreatedFromResId());
        video.findViewById(R.id.layout_video_audio).performClick();
        assertEquals(R.mipmap.video_audio, shadowOf(audio.getDrawable()).getCreatedFromResId());
        video.findViewById(R.id.layout_video_camera).performClick();

        other.exitRoom();
        Screens.idleUntil(() -> "患者 小本人".equals(views(video)));
        patient.exitRoom();
        // When both remote users have left the screen goes back to waiting, and a rejoin restores
        // the patient's big view.
        Screens.idleUntil(() -> "等待 本人".equals(views(video)));
        patient.enterRoom(params("20001"), 0);
        Screens.idleUntil(() -> "患者 小本人".equals(views(video)));
        video.findViewById(R.id.layout_video_finish).performClick();
        assertTrue(video.isFinishing());
        // Destroying the finished screen makes the doctor leave the room; the patient's instance,
        // still in the room, then records that 10001 left.
        endScreen();
        Screens.idleUntil(() -> heard.contains("leave 10001"));
    }

    @Test
    public void aPictureOpensInTheViewerAndIsSavedToTheGallery() throws Exception {
        RecyclerView recycler = openChat("张三");
        sendGalleryPicture(activity(recycler));
        Screens.idleUntil(() -> listShows("T\n张三\n[图片]\n"));
        Screens.settle();
        last(recycler).findViewById(R.id.msg_details_item_pic).performClick();
        PicShowActivity pic = Screens.follow(activity(recycler));
        // The viewer is opened with the picture's url, which contains the chat's group id.
        assertTrue(pic.getIntent().getStringExtra("url").contains("30001"));
        ImageView image = pic.findViewById(R.id.pic_show_image);
        Screens.idleUntil(() -> image.getDrawable() != null);
        // The width of the image's layout params is what a pinch would change, so it is kept to
        // compare after the gesture.
        int width = image.getLayoutParams().width;
        View area = pic.findViewById(R.id.pic_show_layout);
        touch(area, MotionEvent.ACTION_DOWN, 100);
        fingers(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5);
        fingers(area, MotionEvent.ACTION_MOVE, 200);  // began too close to be a pinch: no zoom
        assertEquals(width, image.getLayoutParams().width);
        pic.findViewById(R.id.big_pic_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving shows a success toast and broadcasts a media scan of the saved, non-empty file,
        // which is the last broadcast sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }

    @Test
    public void tuikitChatShowsTheGroupAndSendsAPictureFromItsMorePanel() throws Exception {
        main = signIn(DENTIST);
        // Starts the ChatLayout-based chat for group 30001; controller builds it from main's
        // started intent and keeps it for endScreen.
        JumpActivity.jumpChatDetails(main, "30001", "张三");
        ChatDetailsActivity chat = controller(main, ChatDetailsActivity.class);
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        // The list must be laid out to get row views; each row shows the sender's id above the
        // seeded patient message.
        Screens.idleUntil(() -> Screens.text(layout(layout)).contains("20001\n医生您好，我最近牙疼得厉害。"));
        server.postPatientMessage("30001", "还在吗");
        Screens.idleUntil(() -> Screens.text(layout(layout)).contains("还在吗"));
        assertTrue(ShadowLog.getLogsForTag("msg====").stream().anyMatch(item -> "1=====".equals(item.msg)));

        ((ViewGroup) layout.getInputLayout().getChildAt(0)).getChildAt(1).performClick();  // "+"
        chat.findViewById(R.id.msg_more_pic_layout).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The patient's unread count is read before the picture is sent, so that the extra message
        // the send stores for them can be counted.
        int unread = IMCloud.get().unreadCount("30001", "20001");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(app.getCacheDir(), "p.png")))));
        Screens.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unread + 1, IMCloud.get().unreadCount("30001", "20001"));  // stored for the patient too
    }

    // ---- helpers ----

    /** Signs in as the first dentist and shows the messages tab; returns its list. */
    private ListView openTab() {
        // The sign-in result is assigned to main, which fails for any account whose sign-in does
        // not open the main screen.
        main = signIn(DENTIST);
        badge = main.findViewById(R.id.tab_msg_num);
        main.findViewById(R.id.tab_msg).performClick();
        // The messages tab is a framework Fragment, so its view is looked up through the
        // activity's framework FragmentManager after the tab click.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof MsgFragment) tab = f.getView();
        }
        return tab.findViewById(R.id.listview);
    }

    /** Opens the patient's chat from the messages tab; returns its message list. */
    private RecyclerView openChat(String name) {
        ListView list = openTab();
        Screens.idleUntil(() -> list.getCount() > 0);
        row(list, name).performClick();
        // Screens.follow waits for the chat screen that the row click started from main and
        // returns its message list.
        return Screens.<MsgDetailsActivity>follow(main).findViewById(R.id.msg_details_recyclerview);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T activity(View view) {
        // Works because the views come from an activity's layout, whose context is that activity.
        return (T) view.getContext();
    }

    /** Starts the screen that from started, keeping its controller so that it can be ended. */
    private <T extends Activity> T controller(Activity from, Class<T> type) {
        // Waits like Screens.follow, but builds the activity through a controller that is kept for
        // endScreen.
        Screens.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        return type.cast(screen.get());
    }

    private static <T extends View> T layout(T view) {
        // The fixed 480 by 800 measure and layout give a list child views for its rows without a
        // real window; 800 pixels also limits which rows exist.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** The list's rows as shown, with each time as T. */
    private static String rows(ListView list) {
        // Multiline mode makes the pattern match whole lines of the form H:MM or HH:MM, so a time
        // line such as 9:05 becomes T and the checks do not depend on the clock.
        return Screens.text(layout(list)).replaceAll("(?m)^\\d{1,2}:\\d\\d$", "T");
    }

    private static View row(ListView list, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The name must be a whole line inside the row, so a name that is only part of a
            // message does not match; the clickable slide layout of that row is returned.
            if (Screens.text(list.getChildAt(i)).contains("\n" + name + "\n")) return list.getChildAt(i).findViewById(R.id.slide_item_layout);
        }
        // Only rows among the current children are searched, so a row scrolled out of view fails
        // here.
        throw new AssertionError("no row " + name);
    }

    private static String shown(RecyclerView list) {
        return Screens.text(layout(list));
    }

    /** The newest row, as shown at the bottom. */
    private static View last(RecyclerView list) {
        // Scrolling and then laying out makes the newest item's view holder exist before it is
        // looked up.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer at x 10; only y varies, which is all the pull and voice gestures need.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Two fingers on the view, the second gap pixels right of the first. */
    private static void fingers(View view, int action, float gap) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer ids must differ, so the second finger gets id 1 while the first keeps the
        // default 0.
        props[1].id = 1;
        coords[0].x = 10;
        coords[1].x = 10 + gap;
        coords[0].y = coords[1].y = 100;
        long now = SystemClock.uptimeMillis();
        // Two pointers at y 100 with the second gap pixels to the right, for example x 10 and 15
        // for a gap of 5.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Drags the refresh layout by dy pixels (down > 0 refreshes, up < 0 loads more). */
    private static void pull(View refresh, int dy) {
        layout(refresh);
        // Starts at y 400 and moves halfway then all the way; a dy of -400 gives moves to 200 and
        // 0 before the finger lifts at 0.
        touch(refresh, MotionEvent.ACTION_DOWN, 400);
        touch(refresh, MotionEvent.ACTION_MOVE, 400 + dy / 2);
        touch(refresh, MotionEvent.ACTION_MOVE, 400 + dy);
        touch(refresh, MotionEvent.ACTION_UP, 400 + dy);
    }

    private static void more(MsgDetailsActivity chat, int cell) {
        chat.findViewById(R.id.moreIb).performClick();
        // The panel must be showing before a cell is clicked, or the click would go to a hidden
        // view.
        assertTrue(chat.findViewById(R.id.moreLl).isShown());
        chat.findViewById(cell).performClick();
    }

    private void sendGalleryPicture(MsgDetailsActivity chat) throws Exception {
        more(chat, R.id.msg_layout_pic);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers an 8 by 8 PNG from the cache directory as the gallery's RESULT_OK data, as the
        // picker would.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(app.getCacheDir(), "g.png")))));
    }

    private static File png(File file) throws Exception {
        // Creates the parent directories, since the camera's output path may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Holds the voice button for some seconds and lets go at y; the recorder's file is written as a device would. */
    private static void record(MsgDetailsActivity chat, int seconds, float y) throws Exception {
        View say = chat.findViewById(R.id.msg_details_voice_say);
        touch(say, MotionEvent.ACTION_DOWN, 10);
        // The recorder is private, so reflection reaches its file; writing 64 bytes there gives
        // the send path a non-empty voice file.
        Field field = MsgDetailsActivity.class.getDeclaredField("voiceRecorder");
        field.setAccessible(true);
        Files.write(((VoiceRecorder) field.get(chat)).getFile().toPath(), new byte[64]);
        // Idling for the given seconds moves the looper clock, which is what sets the recording's
        // length; 0 seconds gives the too-short case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // The move and the release both happen at y, so a y above the button cancels the
        // recording.
        touch(say, MotionEvent.ACTION_MOVE, y);
        touch(say, MotionEvent.ACTION_UP, y);
    }

    /** The views the video screen shows, big ones first. */
    private static String views(VideoActivity video) {
        int[] ids = {R.id.progress_layout, R.id.tx_video_view, R.id.tx_video_view2, R.id.tx_video_view_local,
                R.id.live_cloud_view_local, R.id.live_cloud_view_patient, R.id.live_cloud_view_other};
        // names runs parallel to ids; each shown view adds its name in array order, for example 等待
        // and 本人 while waiting alone.
        String[] names = {"等待", "患者", "其他", "本人", "小本人", "小患者", "小其他"};
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            if (video.findViewById(ids[i]).getVisibility() == View.VISIBLE) out.add(names[i]);
        }
        return String.join(" ", out);
    }

    private static TRTCCloudDef.TRTCParams params(String userId) {
        TRTCCloudDef.TRTCParams p = new TRTCCloudDef.TRTCParams();
        p.userId = userId;
        p.userSig = IMCloud.get().issueUserSig(userId);
        // Every participant joins room 30001, the same number the video screen uses for group
        // 30001.
        p.roomId = 30001;
        return p;
    }

    /** Another participant enters room 30001 with the camera on; who it hears leave goes to heard. */
    private static TRTCCloud join(String userId, List<String> heard) {
        TRTCCloud cloud = TRTCCloud.createInstance(RuntimeEnvironment.getApplication());
        cloud.setListener(new TRTCCloudListener() {
            @Override
            public void onRemoteUserLeaveRoom(String id, int reason) {
                heard.add("leave " + id);
            }
        });
        // The camera preview is started before entering so that the participant joins with video
        // and gets a view on the doctor's screen.
        cloud.startLocalPreview(true, null);
        cloud.enterRoom(params(userId), 0);
        return cloud;
    }

    /** Whether the messages tab's list shows the text (times as T). */
    private boolean listShows(String text) {
        // Reads the tab's list even while a chat screen is in front, because that list keeps
        // updating with each chat's last message.
        return rows(tab.findViewById(R.id.listview)).contains(text);
    }
}
