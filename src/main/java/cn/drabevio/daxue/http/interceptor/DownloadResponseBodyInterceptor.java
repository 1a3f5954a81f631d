/*
 * Swaps each response body for one whose source counts bytes as the caller reads them, so progress
 * follows actual reading rather than arrival. Every read, including the final one that returns -1,
 * posts a new ProgressBean on RxBus with the running count and a done flag.
 */
package cn.drabevio.daxue.http.interceptor;

import cn.drabevio.daxue.http.download.ProgressBean;
import cn.drabevio.daxue.widget.rx.RxBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Network interceptor of the download client: counts the body bytes as they are read and posts a
 * ProgressBean on RxBus for each read (done on end of stream).
 */
public class DownloadResponseBodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new ProgressResponseBody(response.body())).build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once and cached, so repeated source() calls share one
            // counter; a second wrapper would restart read at 0.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // A result of -1 marks end of stream and is not added. Reads of 8192 and
                        // 100 bytes followed by -1 post 8192, then 8292, then 8292 with done true.
                        if (n != -1) read += n;
                        RxBus.getDefault().post(new ProgressBean(contentLength(), read, n == -1));
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
