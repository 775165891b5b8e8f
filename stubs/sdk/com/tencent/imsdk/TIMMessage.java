// Stand-in for Tencent IM SDK's legacy TIMMessage (used as a type only).
package com.tencent.imsdk;

public class TIMMessage {
}
