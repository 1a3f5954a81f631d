package cn.drabevio.daxue.http.download;

import java.io.Serializable;

/**
 * Download progress posted on RxBus by DownloadResponseBodyInterceptor; total is -1 when the length is unknown.
 */
public class ProgressBean implements Serializable {

    private long total;
    private long current;
    private boolean done;

    public ProgressBean(long total, long current, boolean done) {
        this.total = total;
        this.current = current;
        this.done = done;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }

    public boolean isDone() {
        return done;
    }
}
