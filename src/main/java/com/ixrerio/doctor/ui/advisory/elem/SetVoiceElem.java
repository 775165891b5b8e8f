/*
 * Renders a voice chat message. It shows the duration, sizes the bubble by duration between the
 * given minimum and maximum widths, and makes the bubble playable. The audio is cached as sound
 * dir + group id + UUID. A missing file is downloaded, and the play listeners are attached only
 * after the download succeeds. The itemView tag holds the bound message, so a late download for a
 * rebound row leaves that row's listeners alone.
 */
package com.ixrerio.doctor.ui.advisory.elem;

import android.util.Log;
import android.view.View;

import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.tools.pic.FileUtils;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;
import com.ixrerio.doctor.ui.advisory.holder.ViewHolderVoice;
import com.ixrerio.doctor.ui.advisory.msg.MsgTools;
import com.ixrerio.doctor.ui.advisory.msg.VoiceDeal;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;

import java.io.File;

public class SetVoiceElem extends BaseElem{
    /**
     * Replaced on every init; loadVoice reads its group id and passes it to each VoiceDeal.
     */
    private MsgDetailsActivity activity;

    public static SetVoiceElem getElemInstance(){
        return new SetVoiceElem();
    }

    public void init(MsgDetailsActivity activity, ViewHolderVoice voiceHolder, V2TIMMessage message, V2TIMSoundElem elem,
                     int voiceMinW, int voiceMaxW, long msgTime){
        this.activity = activity;
        super.init(message,voiceHolder.textRead,voiceHolder.layoutLeft,voiceHolder.layoutRight,
                voiceHolder.imageHeaderRight,voiceHolder.imageHeaderLeft,message.getFaceUrl(),voiceHolder
                .textTime, msgTime);
        // The row remembers the message it shows, so a download for a message it no longer shows
        // sets no listener.
        voiceHolder.itemView.setTag(message);
        if(message.isSelf()){
            if(message.getStatus()== V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL|| message.getStatus()==V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
                    ||message.isPeerRead()){
                voiceHolder.progressBar.setVisibility(View.GONE);
            }else {
                voiceHolder.progressBar.setVisibility(View.VISIBLE);
            }
            if(message.getStatus()== V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL){
                voiceHolder.imageSendFails.setVisibility(View.VISIBLE);
            }else {
                voiceHolder.imageSendFails.setVisibility(View.GONE);
            }
            // The duration gets a ″ suffix, so a duration of 5 shows 5″.
            TextTools.setText(voiceHolder
                    .textVoiceTimeRight,elem.getDuration()+"″");
            // The bubble width comes from MsgTools, using the duration, the local path and the two
            // width bounds.
            ViewUtils.setW(voiceHolder.layoutVoiceRight ,MsgTools.getVoiceWidth(elem.getDuration(),elem.getPath(),voiceMinW,voiceMaxW));

        }else {
            TextTools.setText(voiceHolder.textVoiceTimeLeft,elem.getDuration()+"″");
            ViewUtils.setW(voiceHolder.layoutVoiceLeft,MsgTools.getVoiceWidth(elem.getDuration(),elem.getPath(),voiceMinW,voiceMaxW));
        }
        // Runs after the tag is set, because loadVoice captures the tag for its download check.
        loadVoice(elem,message.isSelf(),voiceHolder);
    }

    private void loadVoice(V2TIMSoundElem elem,boolean isSelf, ViewHolderVoice voiceHolder){
        String uuid = elem.getUUID();
        // Plain concatenation with no separator: group id "12" and UUID "ab" give the sound dir
        // followed by "12ab".
        String soundPath = FileUtils.getSoundDir()+activity.getGroupId()+uuid;
        File soundFile = new File(soundPath);
        if(!soundFile.exists()) {
            // Until the download ends the row plays nothing, not the message it showed before.
            voiceHolder.layoutVoiceLeft.setOnClickListener(null);
            voiceHolder.layoutVoiceRight.setOnClickListener(null);
            // Captured before the download and compared by identity in onSuccess.
            Object bound = voiceHolder.itemView.getTag();
            //下载voice
            elem.downloadSound(soundPath, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {

                }

                @Override
                public void onError(int code, String desc) {
                    // On failure the listeners stay null, so the bubble does not play until a
                    // later bind finds or downloads the file.
                    Log.e("msg====","下载语音失败："+code+"===="+desc);
                }

                @Override
                public void onSuccess() {
                    Log.e("msg====","下载语音成功");
                    // If the row was rebound to another message during the download, its tag
                    // differs, and no listener is attached.
                    if(voiceHolder.itemView.getTag()!=bound){
                        return;
                    }
                    // Both bubbles get a VoiceDeal whatever the sender. Each listener carries the
                    // same file and sender flag but its own bubble's icon.
                    voiceHolder.layoutVoiceLeft.setOnClickListener(new VoiceDeal(activity,isSelf,soundFile.toURI().toString(),voiceHolder
                            .imageVoiceLeft));
                    voiceHolder.layoutVoiceRight.setOnClickListener(new VoiceDeal(activity,isSelf,soundFile.toURI().toString(),voiceHolder
                            .imageVoiceRight));
                }
            });
        }else {
            // The file is already cached, so the play listeners are attached at once with no
            // download.
            voiceHolder.layoutVoiceLeft.setOnClickListener(new VoiceDeal(activity,isSelf,soundFile.toURI().toString(),voiceHolder
                    .imageVoiceLeft));
            voiceHolder.layoutVoiceRight.setOnClickListener(new VoiceDeal(activity,isSelf,soundFile.toURI().toString(),voiceHolder
                    .imageVoiceRight));
        }
    }
}
