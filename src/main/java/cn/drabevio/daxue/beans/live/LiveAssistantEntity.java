package cn.drabevio.daxue.beans.live;

import java.util.List;

/**
 * A live room's assistant (phone and powers), the powers one can grant, and the bound goods.
 */
public class LiveAssistantEntity {

    private UserBean user;
    private List<PoweBean> power;
    private List<LiveBindGoodsBean> goods;

    public UserBean getUser() {
        return user;
    }

    public List<PoweBean> getPower() {
        return power;
    }

    public List<LiveBindGoodsBean> getGoods() {
        return goods;
    }

    public static class UserBean {

        private String phone;
        private List<PoweBean> power;

        public String getPhone() {
            return phone;
        }

        public List<PoweBean> getPower() {
            return power;
        }
    }

    /**
     * One power; isSelect marks it chosen on the screen.
     */
    public static class PoweBean {

        private String id;
        private String name;
        private boolean isSelect;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
