package cn.drabevio.daxue.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {
    /**
     * 文件下载
     *
     * @param url 文件地址
     * @return 响应体
     */
    @GET
    Call<ResponseBody> loadPdfFile(@Url String url);
}
