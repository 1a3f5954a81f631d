package cn.drabevio.daxue.beans.live;

/**
 * The live server's time stamp.
 */
public class LiveTimeEntity {

    private String time;

    public String getTime() {
        return time;
    }
}
