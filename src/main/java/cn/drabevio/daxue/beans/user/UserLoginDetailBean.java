package cn.drabevio.daxue.beans.user;

/**
 * Whether this device's user is the one who logged in last.
 */
public class UserLoginDetailBean {

    private boolean isLatestLoginUser;

    public boolean isIsLatestLoginUser() {
        return isLatestLoginUser;
    }
}
