/*
 * Plain holder pairing an instant-messaging conversation with the display name and avatar URL to
 * show for it.
 */
package com.ixrerio.doctor.ui.advisory.help;

import com.tencent.imsdk.v2.V2TIMConversation;

public class ConversationBean {

    public String name;
    public String imageFaceUrl;
    public V2TIMConversation conversation;
}
