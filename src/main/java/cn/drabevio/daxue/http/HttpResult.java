package cn.drabevio.daxue.http;

/**
 * Envelope of every API answer. Main API: code "0000" = ok; live API: "200" = ok; both "0403" = not logged in.
 * The live API puts its error text in msg, the main API in message.
 */
public class HttpResult<T> {

    private String code;
    private String message;
    private String msg;
    private T result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", message=" + message + ", msg=" + msg + ", result=" + result + "}";
    }
}
