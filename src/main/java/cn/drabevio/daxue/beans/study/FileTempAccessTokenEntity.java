package cn.drabevio.daxue.beans.study;

/**
 * The short-lived signature that lets the app upload a video to the video cloud, and where to.
 */
public class FileTempAccessTokenEntity {

    private String signature;
    private String uploadUrl;

    public String getSignature() {
        return signature;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
