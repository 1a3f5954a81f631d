/*
 * Holds the data for a study share card: image and logo URLs, the user's name, avatar and title,
 * the company short name, study totals, and a QR code area described by four doubles, qrcodeX,
 * qrcodeY, qrcodeWide and qrcodeHigh. Every member is a plain getter or setter, so no unit, range
 * or scaling is applied to the QR values here and whatever reads them must interpret them. Counts
 * are split across types: studyCourseNumber and joinInDays are strings that stay null when absent,
 * while studyKpointNumber, studyTimeTotal and addAvatar are ints that read 0.
 */
package cn.drabevio.daxue.beans.study;

public class StudyShareEntity {

    /**
     * Grouped with qrcodeHigh, qrcodeX and qrcodeY; all four are stored exactly as set and default
     * to 0.0.
     */
    private double qrcodeWide;
    private String shareImageUrl;
    private double qrcodeHigh;
    private String companyLogoUrl;
    private String name;
    private String joinInDays;
    private int id;
    private String title;
    private String avatar;
    private int addAvatar;
    /**
     * No formatting getter exists for this total, unlike studyTodayTotal in StudyCourseEntity's
     * user bean, so callers must convert it for display themselves.
     */
    private int studyTimeTotal;
    private double qrcodeX;
    private double qrcodeY;
    private String studyCourseNumber;
    private String companySimpleName;
    private int studyKpointNumber;

    public int getStudyKpointNumber() {
        return studyKpointNumber;
    }

    public void setStudyKpointNumber(int studyKpointNumber) {
        this.studyKpointNumber = studyKpointNumber;
    }

    public double getQrcodeY() {
        return qrcodeY;
    }

    public void setQrcodeY(double qrcodeY) {
        this.qrcodeY = qrcodeY;
    }

    public double getQrcodeX() {
        return qrcodeX;
    }

    public void setQrcodeX(double qrcodeX) {
        this.qrcodeX = qrcodeX;
    }

    public String getStudyCourseNumber() {
        return studyCourseNumber;
    }

    public void setStudyCourseNumber(String studyCourseNumber) {
        this.studyCourseNumber = studyCourseNumber;
    }

    public String getCompanySimpleName() {
        return companySimpleName;
    }

    public void setCompanySimpleName(String companySimpleName) {
        this.companySimpleName = companySimpleName;
    }

    public double getQrcodeWide() {
        return qrcodeWide;
    }

    public void setQrcodeWide(double qrcodeWide) {
        this.qrcodeWide = qrcodeWide;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStudyTimeTotal() {
        return studyTimeTotal;
    }

    public void setStudyTimeTotal(int studyTimeTotal) {
        this.studyTimeTotal = studyTimeTotal;
    }

    public int getAddAvatar() {
        return addAvatar;
    }

    public void setAddAvatar(int addAvatar) {
        this.addAvatar = addAvatar;
    }

    public double getQrcodeHigh() {
        return qrcodeHigh;
    }

    public void setQrcodeHigh(double qrcodeHigh) {
        this.qrcodeHigh = qrcodeHigh;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public void setCompanyLogoUrl(String companyLogoUrl) {
        this.companyLogoUrl = companyLogoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJoinInDays() {
        return joinInDays;
    }

    public void setJoinInDays(String joinInDays) {
        this.joinInDays = joinInDays;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
