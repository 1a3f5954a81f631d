package cn.drabevio.daxue.http;

/**
 * Server answered with an error code (or a silent failure such as "kpoint_progress"). Unchecked: thrown
 * inside the Rx map and inside OkHttp interceptors.
 */
public class ApiException extends RuntimeException {

    private final String status;

    public ApiException(String status, String message) {
        super(message);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
