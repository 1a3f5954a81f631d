package cn.drabevio.daxue.beans.live;

/**
 * The address of an uploaded image or of a file to fetch.
 */
public class LiveUploadImageEntity {

    private String url;

    public String getUrl() {
        return url;
    }
}
