/*
 * Decorates an upload body so that the callback hears progress: the type and length come from the
 * wrapped body, and writeTo passes every write through a counting sink. The callback fires on the
 * thread that writes the request.
 */
package cn.drabevio.daxue.http.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps an upload body and reports onLoading(total, written) to its callback as the bytes are written.
 */
public class FileRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final RetrofitCallback<?> callback;

    public FileRequestBody(RequestBody requestBody, RetrofitCallback<?> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; if the wrapped body reports -1 for an unknown length, every
        // onLoading call gets -1 as its total.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                callback.onLoading(total, written);
            }
        });
        requestBody.writeTo(counting);
        // The flush pushes bytes still held in the counting buffer to the real sink, so the last
        // onLoading reports the full count.
        counting.flush();
    }
}
