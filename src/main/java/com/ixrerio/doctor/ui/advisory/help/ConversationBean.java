package com.ixrerio.doctor.ui.advisory.help;

import com.tencent.imsdk.v2.V2TIMConversation;

public class ConversationBean {

    public String name;
    public String imageFaceUrl;
    /**
     * The field shares its type's simple name; in expressions in this class, that name means the
     * field, not the class.
     */
    public V2TIMConversation V2TIMConversation;
}
