package cn.drabevio.daxue.beans.user;

/**
 * The logged-in user's id.
 */
public class LoginUserBean {

    private int userId;

    public int getUserId() {
        return userId;
    }
}
