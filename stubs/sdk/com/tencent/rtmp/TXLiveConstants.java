// Stand-in for Tencent LiteAV's TXLiveConstants: the push event codes the app reads.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;
}
