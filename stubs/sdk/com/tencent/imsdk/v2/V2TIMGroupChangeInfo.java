// Stand-in for Tencent IM SDK V2TIMGroupChangeInfo.
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo {
    int type;
    String value;

    public int getType() { return type; }

    public String getValue() { return value; }
}
