package cn.drabevio.daxue.beans.home;

/**
 * A notice or article page: title, time and HTML content.
 */
public class EnterpriseNoticeDetailBean {

    private String title;
    private String createtime;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContent() {
        return content;
    }
}
