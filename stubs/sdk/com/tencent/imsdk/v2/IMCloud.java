// Stand-in for Tencent Cloud IM (the served imsdk is a native library talking to Tencent's cloud):
// the cloud in memory, shared by the process, plus the state of this process's one IM client.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMCloud {
    static final int ERR_NOT_LOGGED_IN = 6014, ERR_FILE = 6017, ERR_IO = 6022, ERR_NOT_MEMBER = 10007,
            ERR_NO_GROUP = 10010, ERR_USER_SIG = 70001;
    private static final IMCloud INSTANCE = new IMCloud();

    private static class Group {
        String id, name;
        final Set<String> members = new LinkedHashSet<>();
        final List<V2TIMMessage> messages = new ArrayList<>();
        final Map<String, Integer> unread = new HashMap<>();
    }

    private final Map<String, String> sigs = new HashMap<>();      // userSig -> userId
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();     // uploaded image/sound data by uuid
    private long seq;
    // this process's client
    private String loginUser;
    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> convListeners = new CopyOnWriteArrayList<>();
    volatile V2TIMGroupListener groupListener;

    public static IMCloud get() {
        return INSTANCE;
    }

    /** Forgets users, sigs, groups, files and the client's login; listeners stay registered. */
    public synchronized void reset() {
        sigs.clear();
        groups.clear();
        files.clear();
        loginUser = null;
    }

    public synchronized String issueUserSig(String userId) {
        String sig = "sig-" + UUID.randomUUID();
        sigs.put(sig, userId);
        return sig;
    }

    /** The user's unread messages in the group (0 for a group it doesn't know). */
    public synchronized int unreadCount(String groupId, String userId) {
        Group g = groups.get(groupId);
        return g == null ? 0 : g.unread.getOrDefault(userId, 0);
    }

    public synchronized boolean checkUserSig(String userId, String userSig) {
        return userId != null && userId.equals(sigs.get(userSig));
    }

    public synchronized void ensureGroup(String groupId, String groupName, String... memberUserIds) {
        Group g = groups.get(groupId);
        if (g == null) {
            g = new Group();
            g.id = groupId;
            groups.put(groupId, g);
        }
        g.name = groupName;
        for (String m : memberUserIds) g.members.add(m);
    }

    public V2TIMMessage postText(String groupId, String senderUserId, String text) {
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        m.textElem = new V2TIMTextElem(text);
        return post(groupId, senderUserId, m);
    }

    public V2TIMMessage postCustom(String groupId, String senderUserId, String json) {
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        m.customElem = new V2TIMCustomElem(json.getBytes(StandardCharsets.UTF_8));
        return post(groupId, senderUserId, m);
    }

    private synchronized V2TIMMessage post(String groupId, String sender, V2TIMMessage m) {
        store(group(groupId), m, sender, false);
        return m;
    }

    /** A group system notice from the REST API: reaches this client when it is online and a member. */
    public void postGroupRest(final String groupId, String data) {
        final byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        synchronized (this) {
            if (loginUser == null || !group(groupId).members.contains(loginUser)) return;
        }
        main(() -> {
            V2TIMGroupListener l = groupListener;
            if (l != null) l.onReceiveRESTCustomData(groupId, bytes);
        });
    }

    public void kickOffline(String userId) {
        synchronized (this) {
            if (!userId.equals(loginUser)) return;
            loginUser = null;
        }
        main(() -> {
            for (V2TIMSDKListener l : sdkListeners) l.onKickedOffline();
        });
    }

    /** Every sig issued to the user stops working; a client logged in as the user is logged out. */
    public void expireSig(String userId) {
        synchronized (this) {
            sigs.values().removeIf(userId::equals);
            if (!userId.equals(loginUser)) return;
            loginUser = null;
        }
        main(() -> {
            for (V2TIMSDKListener l : sdkListeners) l.onUserSigExpired();
        });
    }

    // ---- client side, called by the V2TIM managers ----

    synchronized String loginUser() {
        return loginUser;
    }

    synchronized String nextMsgID() {
        return "msg-" + (++seq);
    }

    synchronized int login(String userId, String userSig) {
        if (!checkUserSig(userId, userSig)) return ERR_USER_SIG;
        loginUser = userId;
        return 0;
    }

    synchronized int deliver(V2TIMMessage m, String groupId, boolean onlineUserOnly) {
        int err = access(groupId);
        if (err == 0) err = upload(m);
        if (err != 0) {
            m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            return err;
        }
        // Here an online-only message is only stamped as sent. It gets no history entry, no unread
        // counts and no listener or conversation callbacks. In Tencent IM such a message still
        // reaches the group's other online members.
        if (onlineUserOnly) {  // not stored, and nobody else is online in this process
            m.sender = loginUser;
            m.groupID = groupId;
            m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        } else {
            store(groups.get(groupId), m, loginUser, true);
        }
        return 0;
    }

    /** Newest first, only messages older than {@code last} (all when null). */
    synchronized int history(String groupId, int count, V2TIMMessage last, List<V2TIMMessage> out) {
        int err = access(groupId);
        if (err != 0) return err;
        long before = last == null ? Long.MAX_VALUE : last.seq;
        List<V2TIMMessage> all = groups.get(groupId).messages;
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            if (all.get(i).seq < before) out.add(all.get(i));
        }
        return 0;
    }

    synchronized int markRead(String groupId) {
        int err = access(groupId);
        if (err != 0) return err;
        Group g = groups.get(groupId);
        g.unread.remove(loginUser);
        if (!g.messages.isEmpty()) notifyConversation(g, false);
        return 0;
    }

    /** The client's group conversations, last message first; nextSeq is the offset of the next page. */
    synchronized int conversations(long nextSeq, int count, V2TIMConversationResult out) {
        if (loginUser == null) return ERR_NOT_LOGGED_IN;
        List<Group> mine = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(loginUser) && !g.messages.isEmpty()) mine.add(g);
        }
        mine.sort((a, b) -> Long.compare(last(b).seq, last(a).seq));
        int to = (int) Math.min(mine.size(), nextSeq + count);
        for (int i = (int) nextSeq; i < to; i++) out.conversationList.add(conversation(mine.get(i)));
        out.nextSeq = to;
        out.finished = to >= mine.size();
        return 0;
    }

    void download(final String uuid, final String path, final V2TIMDownloadCallback cb) {
        main(() -> {
            byte[] data;
            synchronized (IMCloud.this) {
                // Uploaded files live only in this in-memory map, and reset() clears it. A uuid
                // from before a reset therefore fails with ERR_FILE.
                data = uuid == null ? null : files.get(uuid);
            }
            if (data == null) {
                cb.onError(ERR_FILE, desc(ERR_FILE));
                return;
            }
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(data);
            } catch (IOException e) {
                cb.onError(ERR_IO, e.getMessage());
                return;
            }
            cb.onProgress(new V2TIMElem.V2ProgressInfo(data.length, data.length));
            cb.onSuccess();
        });
    }

    static String desc(int code) {
        switch (code) {
            case ERR_NOT_LOGGED_IN: return "not logged in";
            case ERR_FILE: return "file not found";
            case ERR_NOT_MEMBER: return "not a group member";
            case ERR_NO_GROUP: return "group not found";
            case ERR_USER_SIG: return "userSig invalid or expired";
            default: return "error " + code;
        }
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- internals ----

    private Group group(String groupId) {
        Group g = groups.get(groupId);
        if (g == null) throw new IllegalArgumentException("no IM group " + groupId);
        return g;
    }

    private int access(String groupId) {
        if (loginUser == null) return ERR_NOT_LOGGED_IN;
        Group g = groups.get(groupId);
        if (g == null) return ERR_NO_GROUP;
        return g.members.contains(loginUser) ? 0 : ERR_NOT_MEMBER;
    }

    private int upload(V2TIMMessage m) {
        String path = m.imageElem != null ? m.imageElem.path : m.soundElem != null ? m.soundElem.path : null;
        if (path == null) return 0;
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return ERR_FILE;
        }
        String uuid = UUID.randomUUID().toString();
        if (m.imageElem != null) {
            m.imageElem.imageList.clear();
            // Every image upload stores the same bytes under three ids, types 0 to 2, each with
            // the full length. Tencent IM keeps an original, a thumbnail and a large image, and
            // the smaller two are scaled down.
            for (int type = 0; type < 3; type++) {
                files.put(uuid + "_" + type, data);
                m.imageElem.imageList.add(new V2TIMImageElem.V2TIMImage(type, uuid + "_" + type, data.length));
            }
        } else {
            files.put(uuid, data);
            m.soundElem.uuid = uuid;
            m.soundElem.dataSize = data.length;
        }
        return 0;
    }

    private void store(Group g, final V2TIMMessage m, String sender, boolean fromClient) {
        boolean isNew = g.messages.isEmpty();
        m.sender = sender;
        m.groupID = g.id;
        // seq is one counter for the whole process and is shared with nextMsgID, so a group's seqs
        // rise but have gaps. For example, after msg-1 the next stored message gets seq 2. Tencent
        // IM numbers a group's messages within that group.
        m.seq = ++seq;
        m.timestamp = System.currentTimeMillis() / 1000;
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        g.messages.add(m);
        for (String u : g.members) {
            if (!u.equals(sender)) g.unread.merge(u, 1, Integer::sum);
        }
        if (loginUser == null || !g.members.contains(loginUser)) return;
        if (!fromClient) {
            main(() -> {
                for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvNewMessage(m);
            });
        }
        notifyConversation(g, isNew);
    }

    private void notifyConversation(Group g, final boolean isNew) {
        final List<V2TIMConversation> list = new ArrayList<>();
        list.add(conversation(g));
        main(() -> {
            for (V2TIMConversationListener l : convListeners) {
                if (isNew) l.onNewConversation(list);
                else l.onConversationChanged(list);
            }
        });
    }

    private V2TIMConversation conversation(Group g) {
        return new V2TIMConversation(g.id, g.name, g.unread.getOrDefault(loginUser, 0), last(g));
    }

    private static V2TIMMessage last(Group g) {
        return g.messages.get(g.messages.size() - 1);
    }
}
