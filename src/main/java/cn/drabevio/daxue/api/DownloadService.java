/*
 * Makes a streamed GET to whatever address is passed, so the response body is read progressively
 * instead of held fully in memory.
 */
package cn.drabevio.daxue.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    /**
     * 以流的方式下载文件
     *
     * @param fileUrl 文件地址
     * @return 响应体
     */
    @Streaming
    @GET
    Call<ResponseBody> loadFile(@Url String fileUrl);
}
