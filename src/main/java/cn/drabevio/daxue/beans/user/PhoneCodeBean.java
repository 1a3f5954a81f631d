package cn.drabevio.daxue.beans.user;

/**
 * Whether a code (or an application) was sent, with the server's message.
 */
public class PhoneCodeBean {

    private boolean sendTrue;
    private String msg;

    public boolean isSendTrue() {
        return sendTrue;
    }

    public String getMsg() {
        return msg;
    }
}
