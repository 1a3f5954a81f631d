package cn.drabevio.daxue.beans.live;

/**
 * A goods item a live room can sell; distribution is the seller's commission.
 */
public class LiveGoodsBean {

    /**
     * No getter: it goes back to the server inside the JSON of the chosen goods.
     */
    private String id;
    private String live_title;
    private String sub_title;
    private String live_cover2;
    private String type_text;
    private String price;
    private String distribution;
    private boolean isSelect;

    public String getLive_title() {
        return live_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getLive_cover2() {
        return live_cover2;
    }

    public String getType_text() {
        return type_text;
    }

    public String getPrice() {
        return price;
    }

    public String getDistribution() {
        return distribution;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
