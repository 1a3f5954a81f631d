/*
 * Pairs a string id with a LiveGoodsBean info object, both plain fields that stay null until their
 * setters are called.
 */
package cn.drabevio.daxue.beans.live;

public class LiveBindGoodsBean {

    private String id;
    private LiveGoodsBean info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LiveGoodsBean getInfo() {
        return info;
    }

    public void setInfo(LiveGoodsBean info) {
        this.info = info;
    }


}
