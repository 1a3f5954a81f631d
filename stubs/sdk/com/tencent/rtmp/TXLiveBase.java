// Stand-in for Tencent LiteAV's TXLiveBase: keeps the app id the player was licensed with.
package com.tencent.rtmp;

public class TXLiveBase {
    private static String appId;

    public static void setAppID(String id) {
        appId = id;
    }
}
