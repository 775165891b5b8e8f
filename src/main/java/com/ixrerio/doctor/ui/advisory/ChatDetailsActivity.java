/*
 * Shows a group chat for the group whose id arrives in the "group_id" intent extra, and styles the
 * chat library's title bar, message list and input panel. MoreFragment replaces the input panel's
 * extra-actions area and reports taps back through clickMoteItem. The gallery and camera entries
 * start a picture picker. onActivityResult then resolves the chosen picture to a path in imageUrl,
 * and sendPic sends it to the group. Incoming messages also reach onNewMessages, which only logs
 * how many arrived.
 */
package com.ixrerio.doctor.ui.advisory;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.tools.CollectionUtils;
import com.ixrerio.doctor.tools.ConversionUnits;
import com.ixrerio.doctor.tools.pic.PicUtils;
import com.ixrerio.doctor.tools.pic.SelectPicUtils;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import java.util.List;

/**
 * Also receives incoming messages once logic registers it as a listener.
 */
public class ChatDetailsActivity extends BaseActivity implements TIMMessageListener {

    private ChatLayout chatLayout;
    private MessageLayout messageLayout;
    private InputLayout inputLayout;

    /**
     * Path of the most recently picked picture; onActivityResult sets it just before calling
     * sendPic, which reads it.
     */
    private String imageUrl;
    /**
     * Target group for outgoing pictures; it is the same id given to ChatInfo, so sent pictures go
     * to the conversation on screen.
     */
    private String groupId;

    @Override
    protected void initView() {
        setContentView(R.layout.chat_details);
        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        ChatInfo chatInfo = new ChatInfo();
        // A missing "group_id" extra leaves groupId null for both the displayed chat and sendPic.
        groupId = getIntent().getStringExtra("group_id");
        chatInfo.setId(groupId);
        // Marks the conversation as a group chat, so the id is read as a group id rather than a
        // user id.
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatLayout.setChatInfo(chatInfo);

        TitleBarLayout titleBarLayout = chatLayout.getTitleBar();
        titleBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
        titleBarLayout.getLeftTitle().setTextSize(ConversionUnits.px2sp(this, 18));
        titleBarLayout.setTitle(getIntent().getStringExtra("title"), ITitleBarLayout.POSITION.LEFT);
        titleBarLayout.setLeftIcon(R.mipmap.arrow_left_gray);
        titleBarLayout.setRightIcon(R.mipmap.patient_info);

        messageLayout = chatLayout.getMessageLayout();
        messageLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        messageLayout.setAvatar(R.drawable.ic_avatar);
        messageLayout.setAvatarRadius(5);
        messageLayout.setAvatarSize(new int[]{40, 40});

        messageLayout.setRightBubble(getResources().getDrawable(R.drawable.msg_right_bg));  // 消息气泡
        messageLayout.setLeftBubble(getResources().getDrawable(R.drawable.msg_left_bg));
        messageLayout.setChatContextFontSize(15);

        messageLayout.setNameFontSize(12);
        // Colour values are ARGB with full opacity in the top byte.
        messageLayout.setNameFontColor(0xFF8B5A2B);

        messageLayout.setChatTimeFontSize(12);
        messageLayout.setChatTimeFontColor(0xFF8D8D8D);

        messageLayout.setTipsMessageFontSize(13);
        messageLayout.setTipsMessageFontColor(0xFF8D8D8D);

        inputLayout = chatLayout.getInputLayout();
        // Turns off the input panel's video recording action.
        inputLayout.disableVideoRecordAction(true);

        // setActivity must run before any panel entry is tapped, because MoreFragment forwards
        // every tap to this activity's clickMoteItem.
        MoreFragment moreFragment = new MoreFragment();
        moreFragment.setActivity(this);
        inputLayout.replaceMoreInput(moreFragment);
    }


    @Override
    protected void logic() {
        // Registers through the older TIMManager API, while sendPic uses the V2 message manager;
        // this registration is what routes incoming messages to onNewMessages.
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Receives the id of the tapped panel view from MoreFragment; only the gallery and camera
     * entries start anything, and their results return to onActivityResult with SelectPicUtils
     * request codes.
     */
    protected void clickMoteItem(int id) {
        switch (id) {
            case R.id.msg_more_pic_layout:
                SelectPicUtils.clickGallery(this);
                break;
            case R.id.msg_more_camera_layout:
                SelectPicUtils.clickCamera(this);
                break;
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        Log.e("msg====", CollectionUtils.size(msgs) + "=====");
        return false;
    }

    private void sendPic() {

        // Builds an image message from the local file path in imageUrl, so imageUrl must be set
        // before this runs.
        V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(imageUrl);

        // Arguments are message, receiver, group, priority, online-only flag, offline push info
        // and callback. With receiver null and groupId set, the picture goes to the group at
        // priority 0, is not limited to online users, and carries no push details.
        V2TIMManager.getMessageManager().sendMessage(message, null, groupId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String desc) {
                // Only the SDK's description is shown and logged; the error code is not.
                toast("发送失败：" + desc);
                Log.e("msg====", desc);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                toast("发送成功");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker sends nothing; camera and gallery
        // results then share the same path lookup.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SelectPicUtils.REQUEST_CAMERA:
                    case SelectPicUtils.REQUEST_GALLERY:
                        try {
                            // Resolves the picked picture to a file path using the request code;
                            // any exception thrown here or while starting the send is reported as
                            // a send failure.
                            imageUrl = PicUtils.getPicPathFormIntent(this, data, requestCode);
                            sendPic();
                        } catch (Exception e) {
                            toast("发送失败");
                        }
                        break;
                }
        }
    }
}
