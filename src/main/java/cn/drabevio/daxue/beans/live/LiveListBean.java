package cn.drabevio.daxue.beans.live;

/**
 * One of my live rooms; status 1 to 4 (4 ended, shown as review).
 */
public class LiveListBean {

    private String id;
    private String live_title;
    private String start_time;
    private String end_time;
    /**
     * "1" for a free room.
     */
    private String charge;
    private String price;
    /**
     * Cover addresses separated by commas.
     */
    private String cover;
    private int status;

    public String getId() {
        return id;
    }

    public String getLive_title() {
        return live_title;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCharge() {
        return charge;
    }

    public String getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }

    public int getStatus() {
        return status;
    }
}
