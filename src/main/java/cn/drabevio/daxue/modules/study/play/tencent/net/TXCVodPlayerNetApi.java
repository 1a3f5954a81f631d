package cn.drabevio.daxue.modules.study.play.tencent.net;

/**
 * 腾讯云点播 获取播放信息的请求；TXCVodPlayerNetListener 以它标明回调来自哪个请求
 */
public class TXCVodPlayerNetApi {
}
