/*
 * Carries one live_id string through a plain getter and setter; it stays null until set.
 */
package cn.drabevio.daxue.beans.live;

public class LIveCreateResultEntity {

    private String live_id;

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }
}
