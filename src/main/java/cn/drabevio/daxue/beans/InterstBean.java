/*
 * Holds one boolean flag, read through isIsHaveLike, and one URL string; the accessors only read
 * and write them.
 */
package cn.drabevio.daxue.beans;

public class InterstBean {
    private boolean isHaveLike;
    private String selectInterestUrl;

    public boolean isIsHaveLike() {
        return isHaveLike;
    }

    public void setIsHaveLike(boolean isHaveLike) {
        this.isHaveLike = isHaveLike;
    }

    public String getSelectInterestUrl() {
        return selectInterestUrl;
    }

    public void setSelectInterestUrl(String selectInterestUrl) {
        this.selectInterestUrl = selectInterestUrl;
    }
}
