// Stand-in for Tencent LiteAV demo's SuperPlayerModel: what SuperPlayerView plays.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public int appId;
    public String title;
    public String url;
}
