/*
 * Holds the app's custom push permission name as a constant.
 */
package cn.drabevio.daxue;

public final class Manifest {

    public static final class permission {
        public static final String daxue = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.drabevio.daxue";
    }
}
