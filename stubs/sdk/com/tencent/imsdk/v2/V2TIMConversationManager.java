// Stand-in for Tencent IM SDK V2TIMConversationManager: the client's group conversations in IMCloud.
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        IMCloud.get().convListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        IMCloud.get().convListeners.remove(listener);
    }

    /** Last message first; nextSeq 0 is the first page. */
    public void getConversationList(final long nextSeq, final int count,
                                    final V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMCloud.main(() -> {
            V2TIMConversationResult result = new V2TIMConversationResult();
            int err = IMCloud.get().conversations(nextSeq, count, result);
            if (err == 0) callback.onSuccess(result);
            else callback.onError(err, IMCloud.desc(err));
        });
    }
}
