package cn.drabevio.daxue.http;

/**
 * Server answered "0403": the session is gone. Unchecked, thrown inside the Rx map.
 */
public class LogoutException extends RuntimeException {

    public LogoutException(String code, String message) {
        super(message);
    }
}
