/*
 * Groups four statistics kept as strings (price, reward, popularity, fans) and one int, times,
 * behind plain accessors. Because the four values are strings, any arithmetic or number formatting
 * on them is left to the caller.
 */
package cn.drabevio.daxue.beans.live;

public class LiveEntStatisticsEntity {

    private String price;
    private String reward;
    private String popularity;
    private String fans;
    /**
     * The only numeric field; when never set it reads 0, which looks the same as a real zero.
     */
    private int times;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }


}
