package cn.drabevio.daxue.beans.user;

/**
 * The newest app version: whether to update, its notes and download address; type 1 forces it.
 */
public class CheckNewVersionBean {

    private boolean need;
    private String version;
    private String content;
    private int type;
    private String update_url;

    public boolean isNeed() {
        return need;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getUpdate_url() {
        return update_url;
    }
}
