/*
 * Records microphone audio to a timestamped AMR file and reports progress through the given
 * handler. startRecording ends any earlier session, starts the recorder and schedules the tick;
 * stopRecoding or discardRecording stop it, cancel the tick and release the recorder, and discard
 * also deletes the file.
 */
package com.ixrerio.doctor.ui.advisory.msg;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 录音：MediaRecorder 录成 amr 文件，录音期间每秒向 handler 发送一条消息，arg1 为已录秒数（最多 60）。
 */
public class VoiceRecorder {
    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;
    private int seconds;
    private File file;
    private Handler handler;

    /**
     * Each run adds one second, sends it, and reposts itself while the count is below 60; once
     * isRecording is cleared, a pending run does nothing.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isRecording)
                return;
            seconds++;
            Message msg = handler.obtainMessage();
            msg.arg1 = seconds;
            handler.sendMessage(msg);
            if (seconds < 60)
                handler.postDelayed(this, 1000);
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param dir  保存目录，为空时使用语音缓存目录
     * @param name 文件名前缀
     * @return 录音文件路径
     */
    public String startRecording(String dir, String name, Context context) throws IOException {
        // Starting again while a recorder exists discards the old recording, file included.
        if (recorder != null)
            discardRecording();
        File parent = dir == null ? CacheDir.getVoiceCacheDir() : new File(dir);
        if (!parent.exists())
            parent.mkdirs();
        // The file name is the prefix, the current milliseconds and .amr; the path is kept so
        // stop, discard and getFile can reach it.
        file = new File(parent, name + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        // prepare or start can throw; the recorder field is already set, so a later discard still
        // releases it.
        recorder.prepare();
        recorder.start();
        isRecording = true;
        // startTime is the base for the duration returned by stopRecoding, separate from the tick
        // counter.
        startTime = SystemClock.elapsedRealtime();
        seconds = 0;
        handler.postDelayed(tick, 1000);
        return file.getAbsolutePath();
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 放弃录音，删除文件
     */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
            }
            recorder.release();
            recorder = null;
        }
        // The flag and tick are cleared even when no recorder exists.
        isRecording = false;
        handler.removeCallbacks(tick);
        if (file != null && file.exists())
            file.delete();
    }

    /**
     * @return 录音秒数；-1011 没有录到文件（无录音权限）
     */
    public int stopRecoding() {
        // Without an active recorder, 0 is returned and nothing changes.
        if (recorder == null)
            return 0;
        isRecording = false;
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (Exception e) {
            // 录音过短时 stop 会失败
            startTime = SystemClock.elapsedRealtime();
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.exists())
            return -1011;
        // Whole seconds, truncated: 2.9 s of recording gives 2; after a failed stop startTime was
        // just reset, so this gives 0.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public File getFile() {
        return file;
    }
}
