package cn.drabevio.daxue.beans.live;

import java.util.List;

/**
 * The user's live account: rights, agreement, status and latest rooms.
 */
public class LiveUserInfoEntity {

    /**
     * "1" when the user may go live.
     */
    private String live_auth;
    private String live_is_agree;
    /**
     * "4" when a room may be created.
     */
    private String status;
    private List<LiveListBean> live_list;
    /**
     * The live API's login token.
     */
    private String usrtoken;

    public String getUsrtoken() {
        return usrtoken;
    }

    public String getLive_auth() {
        return live_auth;
    }

    public String getLive_is_agree() {
        return live_is_agree;
    }

    public String getStatus() {
        return status;
    }

    public List<LiveListBean> getLive_list() {
        return live_list;
    }
}
