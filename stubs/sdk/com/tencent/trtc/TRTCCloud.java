// Stand-in for Tencent TRTC's TRTCCloud (a native video call engine): no camera, microphone or
// renderer, only the rooms of this process. Each TRTCCloud is one participant; participants in the
// same room hear of each other's entering, leaving and camera (local preview) on/off.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.imsdk.v2.IMCloud;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {
    public static final int ERR_USER_SIG_CHECK_FAILED = -100018;
    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud shared;
    private volatile TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;  // the room it is in; null outside
    private boolean previewing;

    private interface Event {
        void tell(TRTCCloudListener l);
    }

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) shared = new TRTCCloud();
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        if (shared != null) shared.exitRoom();
        shared = null;
    }

    /** Another participant in this process (e.g. a test's patient), apart from the shared instance. */
    public static TRTCCloud createInstance(Context context) {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** Enters with a userSig the IM cloud issued for the user (scene is not used). */
    public void enterRoom(TRTCCloudDef.TRTCParams p, int scene) {
        final long start = SystemClock.elapsedRealtime();
        synchronized (ROOMS) {
            if (params != null) leave();
            if (!IMCloud.get().checkUserSig(p.userId, p.userSig)) {
                post(l -> {
                    l.onError(ERR_USER_SIG_CHECK_FAILED, "userSig check failed", null);
                    l.onEnterRoom(ERR_USER_SIG_CHECK_FAILED);
                });
                return;
            }
            params = p;
            post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
            List<TRTCCloud> room = ROOMS.get(p.roomId);
            if (room == null) ROOMS.put(p.roomId, room = new ArrayList<>());
            for (TRTCCloud other : room) {
                other.tellEntered(this);
                tellEntered(other);
            }
            room.add(this);
        }
    }

    private void tellEntered(TRTCCloud who) {
        final String id = who.params.userId;
        final boolean video = who.previewing;
        post(l -> {
            l.onRemoteUserEnterRoom(id);
            if (video) l.onUserVideoAvailable(id, true);
        });
    }

    public void exitRoom() {
        synchronized (ROOMS) {
            if (params == null) return;
            leave();
        }
        post(l -> l.onExitRoom(0));
    }

    private void leave() {
        List<TRTCCloud> room = ROOMS.get(params.roomId);
        room.remove(this);
        final String id = params.userId;
        final boolean video = previewing;
        for (TRTCCloud other : room) {
            other.post(l -> {
                if (video) l.onUserVideoAvailable(id, false);
                l.onRemoteUserLeaveRoom(id, 0);
            });
        }
        if (room.isEmpty()) ROOMS.remove(params.roomId);
        params = null;
    }

    /** Turns the camera on: the others in the room see this user's video. */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        setPreviewing(true);
    }

    public void stopLocalPreview() {
        setPreviewing(false);
    }

    private void setPreviewing(final boolean on) {
        synchronized (ROOMS) {
            if (previewing == on) return;
            previewing = on;
            if (params == null) return;
            final String id = params.userId;
            for (TRTCCloud other : ROOMS.get(params.roomId)) {
                if (other != this) other.post(l -> l.onUserVideoAvailable(id, on));
            }
        }
    }

    // No audio device, renderer or encoder here: these settings have nothing to act on.
    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void switchCamera() {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void startPublishing(String streamId, int streamType) {
    }

    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) event.tell(l);
        });
    }
}
