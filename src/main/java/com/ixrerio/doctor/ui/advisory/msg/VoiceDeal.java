/*
 * Plays a voice message's audio file when its ImageView is tapped, showing an animated icon until
 * playback ends. onClick first stops whichever instance the static currentPlayListener names, then
 * calls playVoice with the stored path. playVoice picks headset or speaker routing, prepares and
 * starts a MediaPlayer, and showAnimation swaps in the animated drawable. stopPlayVoice, reached
 * from a tap or from the completion listener, stops the animation, restores the still icon,
 * releases the player and resets the audio mode.
 */
package com.ixrerio.doctor.ui.advisory.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.TextTools;

public class VoiceDeal implements View.OnClickListener {
    /**
     * Assigned in showAnimation, so stopPlayVoice expects playback to have started first.
     */
    private AnimationDrawable voiceAnimation = null;
    private MediaPlayer mediaPlayer = null;
    private boolean isSelf;
    private ImageView voiceView;
    private Activity act;
    private String soundPath;
    /**
     * Static, so shared by every VoiceDeal: a tap on any message can find and stop the one now
     * playing.
     */
    public static boolean isPlaying = false;
    public static VoiceDeal currentPlayListener = null;

    public VoiceDeal(Activity act,boolean isSelf, String soundPath, ImageView voiceView) {
        this.act=act;
        this.soundPath=soundPath;
        this.voiceView=voiceView;
        this.isSelf=isSelf;
    }

    //停止语音播放
    public void stopPlayVoice() {
        voiceAnimation.stop();
        if (isSelf){
            voiceView.setImageResource(R.mipmap.msg_voice_play_left2);
        }else {
            voiceView.setImageResource(R.mipmap.msg_voice_play_right2);
        }
        // Null once the completion listener has released the player, which skips a second stop and
        // release.
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        ((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        isPlaying = false;
    }

    //开始语音播放
    public void playVoice(String path) {
        Log.e("msg====","===="+path+"点击播放语音"+isSelf);
        if (TextTools.isEmpty(path)) {
            return;
        }
        AudioManager audioManager = (AudioManager) act
                .getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // With a wired or Bluetooth A2DP headset, audio goes to the voice-call stream in call
        // mode; otherwise it plays through the speaker.
        if (audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
            audioManager.setSpeakerphoneOn(false);
            act.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice(); // stop animation
                        }
                    });
            // Set before start so a tap during playback finds this instance as the one to stop.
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
        if (isSelf){
            voiceView.setImageResource(R.drawable.voice_me_icon);
        }else {
            voiceView.setImageResource(R.drawable.voice_other_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // Example: if A is playing, tapping A stops it and returns, so a second tap acts as stop;
        // tapping B stops A, then makes B current and plays B's path.
        if (isPlaying) {
            currentPlayListener.stopPlayVoice();
            if (currentPlayListener.equals(this)) {
                return;
            }
        }
        currentPlayListener = this;
        Log.e("msg====","语音： "+soundPath);
        playVoice(soundPath);
    }

}
