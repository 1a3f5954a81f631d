/*
 * Callback pair through which a play-info request reports either a parsed response or an error
 * message and code.
 */
package cn.drabevio.daxue.modules.study.play.tencent.net;

/**
 * 腾讯云视频播放 获取播放点地址回调
 *
 */

public interface TXCVodPlayerNetListener {
    void onNetSuccess(TXCVodPlayerNetApi api, TXPlayInfoResponse responseBean);

    void onNetFailed(TXCVodPlayerNetApi api, String msg, int errorCode);
}
