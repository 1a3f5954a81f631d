package cn.drabevio.daxue.modules.study.play.tencent.net;

/**
 * 腾讯云点播 获取播放信息的返回，交给 TXCVodPlayerNetListener.onNetSuccess
 */
public class TXPlayInfoResponse {
}
