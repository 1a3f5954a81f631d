/*
 * Carries five public player authorization values with no validation; toString lists every field,
 * quoting the string ones.
 */
package cn.drabevio.daxue.modules.study.play.tencent;

public class TXPlayerAuthParam {
    public String appId;
    public String fileId;
    public String timeout;
    public int exper;
    public String us;

    @Override
    public String toString() {
        return "TXPlayerAuthParam{" +
                "appId='" + appId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", timeout='" + timeout + '\'' +
                ", exper=" + exper +
                ", us='" + us + '\'' +
                '}';
    }
}
