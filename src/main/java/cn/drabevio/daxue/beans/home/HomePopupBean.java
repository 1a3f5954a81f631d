package cn.drabevio.daxue.beans.home;

/**
 * A home pop-up ad: its id and picture.
 */
public class HomePopupBean {

    private int id;
    private String compressedImageUrl;

    public int getId() {
        return id;
    }

    public String getCompressedImageUrl() {
        return compressedImageUrl;
    }
}
