/*
 * Holds one user's profile as parsed from the server, with every field read-only; totalStudyPoints
 * stays text, so a caller that needs a number must parse it.
 */
package cn.drabevio.daxue.beans.user;

/**
 * A user's profile; sex 1 is male.
 */
public class UserInforBean {

    private String avatar;
    private String name;
    private String mobile;
    private String email;
    /**
     * An int code in which 1 means male; the bean gives no meaning to other values, so a screen
     * must choose what to show for them.
     */
    private int sex;
    private String deptSimplename;
    private String deptFullname;
    private String positionName;
    private String totalStudyPoints;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getSex() {
        return sex;
    }

    public String getDeptSimplename() {
        return deptSimplename;
    }

    public String getDeptFullname() {
        return deptFullname;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getTotalStudyPoints() {
        return totalStudyPoints;
    }
}
