/*
 * Holds a finished room's summary as parsed from the server; every field is text and read-only, so
 * counts and sums such as rewardSum or goodsPrice stay strings that the screen shows or parses
 * itself.
 */
package cn.drabevio.daxue.beans.live;

/**
 * A finished live room: cover, title, replay address and its statistics.
 */
public class LiveReviwEntity {

    private String live_title;
    private String live_cover1;
    /**
     * "2" when the replay is ready.
     */
    private String lookback_status;
    private String lookback_address;
    private String popular;
    private String focus;
    private String is_focus_all;
    private String reward;
    private String rewardSum;
    private String goodsNum;
    private String goodsPrice;

    public String getLive_title() {
        return live_title;
    }

    public String getLive_cover1() {
        return live_cover1;
    }

    /**
     * Check this for "2" before relying on lookback_address; any other value means the replay is
     * not ready.
     */
    public String getLookback_status() {
        return lookback_status;
    }

    public String getLookback_address() {
        return lookback_address;
    }

    public String getPopular() {
        return popular;
    }

    public String getFocus() {
        return focus;
    }

    public String getIs_focus_all() {
        return is_focus_all;
    }

    public String getReward() {
        return reward;
    }

    public String getRewardSum() {
        return rewardSum;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }
}
