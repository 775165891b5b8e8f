/*
 * Plays the voice URL carried by a chat message when its icon is tapped, animating the icon until
 * playback stops. onClick stops the instance held in the static currentPlayListener, then
 * playVoice routes audio by headset state and starts a prepared MediaPlayer. stopPlayVoice, called
 * by a tap or on completion, restores the still icon, releases the player and resets the audio
 * mode.
 */
package com.ixrerio.doctor.ui.advisory.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.bean.ChatResonse;
import com.ixrerio.doctor.tools.TextTools;

public class VoicePlayClickListener implements View.OnClickListener {
    private ChatResonse message;

    private ImageView voiceIconIv;

    private AnimationDrawable voiceAnimation = null;
    private MediaPlayer mediaPlayer = null;
    private Activity act;
    private String meId;
    private boolean isMe;
    /**
     * Static and shared by every instance of this class, so a tap on one message here can stop
     * another message played by this class.
     */
    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;


    public VoicePlayClickListener(Activity act, ChatResonse message, ImageView voiceIconIv) {
        this.message = message;
        this.voiceIconIv = voiceIconIv;
        this.act = act;
        // The side is fixed once, at construction, from the message.
        isMe = isMe(message);
    }

    /**
     * Returns false here, so the right-side still icon and the other-party animation are used; an
     * override runs from the constructor, before a subclass's own fields are assigned.
     */
    protected boolean isMe(ChatResonse chatResonse) {
        return false;
    }

    //停止语音播放
    public void stopPlayVoice() {
        voiceAnimation.stop();
        if (isMe) {
            voiceIconIv.setImageResource(R.mipmap.msg_voice_play_left2);
        } else {
            voiceIconIv.setImageResource(R.mipmap.msg_voice_play_right2);
        }
        // Skipped when the completion listener has already released the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        isPlaying = false;
    }

    //开始语音播放
    public void playVoice(String path) {
        if (TextTools.isEmpty(path)) {
            return;
        }
        AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // Headset present: voice-call stream and in-call mode; no headset: speakerphone.
        if (audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
            audioManager.setSpeakerphoneOn(false);
            act.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the source is ready; a bad or unreachable URL throws into the
            // catch, which releases the player, resets the mode and shows a failure toast.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Nulling the field first means stopPlayVoice skips stopping a player that has
                    // already finished.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); // stop animation
                }
            });
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            TextTools.toast(act, "语音播放失败");
        }
    }

    // show the voice play animation
    private void showAnimation() {
        if (isMe) {
            voiceIconIv.setImageResource(R.drawable.voice_me_icon);
        } else {
            voiceIconIv.setImageResource(R.drawable.voice_other_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconIv.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // Tapping the playing message stops it and returns; tapping another stops the current one
        // and plays this message's voice URL.
        if (isPlaying) {
            currentPlayListener.stopPlayVoice();
            if (currentPlayListener.equals(this)) {
                return;
            }
        }
        currentPlayListener = this;
        playVoice(message.getMsgVoiceurl());
    }
}
