// Stand-in for Tencent IM SDK V2TIMGroupMemberChangeInfo.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    long muteTime;

    /** Seconds. */
    public long getMuteTime() { return muteTime; }
}
