/*
 * Plain holders for the upload input and result, plus the listener TXUGCPublish calls on the main
 * thread.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.publish.txupload;

/**
 * 视频上传的参数、结果与回调
 */
public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        /** getFileTempAccessToken 给的上传签名 */
        public String signature;
        /** 同一次授权给的上传地址 */
        public String uploadUrl;
        /**
         * Local file path; a missing file makes publishVideo return 2.
         */
        public String videoPath;
    }

    /** retCode 0 为成功，此时 videoId、videoURL 有值；否则看 descMsg */
    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
