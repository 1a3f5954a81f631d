/*
 * Decorates each request sent by the live-service client (installed by LiveHttpClients) with
 * identity headers, a DES3-encoded sign and a DES3-encoded usertoken, plus the stored JSESSIONID
 * cookie. It applies the same xCached policy as the general interceptor: mirror good JSON replies
 * into CacheUtil keyed by URL, and serve the stored copy as a 200 when the server errors or the
 * call throws. Here a reply counts as good when its code is "200". Responses are never scanned for
 * a session cookie; the one stored in SpUtil is only sent. Both encoded values depend on the
 * time_stamp and usrtoken entries in SpUtil, so those must be stored before calls that need them.
 */
package cn.drabevio.daxue.http.live;

import android.text.TextUtils;

import cn.drabevio.daxue.http.ApiException;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.HttpResult;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.CacheUtil;
import cn.drabevio.daxue.utils.DES3;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LiveBasicParamsInterceptor implements Interceptor
{
    /**
     * Decorates the request, proceeds down the chain, and then either passes the response through,
     * rebuilds it from the live or cached body, or on failure falls back to the cache or rethrows.
     */
    public Response intercept(Chain chain) throws IOException
    {
        Request oldRequest = chain.request();

        Request.Builder builder = oldRequest.newBuilder();

        // Only the exact value "1" enables caching. The marker headers stay on the forwarded
        // request because the builder copies the original headers.
        boolean xCached = "1".equals(oldRequest.header("xCached"));
        "1".equals(oldRequest.header("xLogin"));


        // One reading of the clock feeds both the DAXUE-TIMESTAMP header and its log line, so the
        // two match.
        long timestamp = System.currentTimeMillis();
        // Both encoded values use the time_stamp stored in SpUtil, not the clock value read just
        // above.
        String usertoken_des = getUserToken();
        String sign_des = getSign();

        builder.addHeader("User-Agent", HttpClients.ua);
        builder.addHeader("Cache-Control", "no-cache");
        builder.addHeader("DAXUE-VERSION", DeviceUtil.getVersionName());
        builder.addHeader("DAXUE-PLATFORM", "ANDROID");
        builder.addHeader("DAXUE-PACKAGE", DeviceUtil.getPackageName());
        builder.addHeader("DAXUE-TIMESTAMP", String.valueOf(timestamp));
        builder.addHeader("sign", sign_des);
        builder.addHeader("version",DeviceUtil.getVersionName());
        builder.addHeader("apptype","android");
        builder.addHeader("did",DeviceUtil.getDeviceId());
        // The os and model headers both carry the whole User-Agent string rather than separate
        // values.
        builder.addHeader("os", HttpClients.ua);
        builder.addHeader("model", HttpClients.ua);
        builder.addHeader("usertoken", usertoken_des);
        // With nothing stored under login_cookie, the header carries the bare prefix with no
        // session value.
        builder.addHeader("Cookie", "JSESSIONID=" + SpUtil.getsString("login_cookie",""));

        HttpUrl oldUrl = oldRequest.url();
        // The full URL, query included, is the cache key, so requests that differ only in
        // parameters are cached apart.
        String cacheKey = oldUrl.toString();

        StringBuilder httpLogInfo = new StringBuilder();

        HttpUrl.Builder httpUrlBuilder = oldRequest.url()
                .newBuilder();
        HttpUrl httpUrl = httpUrlBuilder.build();
        LogUtil.e(httpUrl.toString());
        httpLogInfo.append("-- Http------------信息--------------> ").append('\n');
        httpLogInfo.append("----> Http httpUrl = ").append(httpUrl.toString()).append('\n');
        httpLogInfo.append("----> Http header: xCached = ").append(xCached)
                .append(", xLogin = ").append(true)
                .append('\n');
        httpLogInfo.append(", User-Agent = ").append(HttpClients.ua).append('\n');
        httpLogInfo.append(", DAXUE-VERSION = ").append(DeviceUtil.getVersionName()).append('\n');
        httpLogInfo.append(", DAXUE-PLATFORM = ").append("ANDROID").append('\n');
        httpLogInfo.append(", DAXUE-PACKAGE = ").append(DeviceUtil.getPackageName()).append('\n');
        httpLogInfo.append(", DAXUE-TIMESTAMP = ").append(String.valueOf(timestamp)).append('\n');
        httpLogInfo.append(", sign = ").append(sign_des).append('\n');
        httpLogInfo.append(", version = ").append(DeviceUtil.getVersionName()).append('\n');
        httpLogInfo.append(", apptype = ").append("android").append('\n');
        httpLogInfo.append(", did = ").append(DeviceUtil.getDeviceId()).append('\n');
        httpLogInfo.append(", os = ").append(HttpClients.ua).append('\n');
        httpLogInfo.append(", model = ").append(HttpClients.ua).append('\n');
        httpLogInfo.append(", usertoken = ").append(usertoken_des).append('\n');
        httpLogInfo.append(", Cookie = ").append("JSESSIONID=" + SpUtil.getsString("login_cookie","")).append('\n');

        builder.url(httpUrl);

        Response response = null;
        try
        {
            final Request build = builder.build();

            // Network failures here and failures in the cache handling below all reach the outer
            // catch.
            response = chain.proceed(build);

            if (xCached)
            {
                ResponseBody responseBody = response.body();
                String cacheJson = responseBody.string();

                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        HttpResult jsonEntity = gson.fromJson(cacheJson, HttpResult.class);
                        // The success code here is "200", and a reply whose raw text contains
                        // "data":null exactly is never cached. A parse failure, or a missing code,
                        // throws, is logged, and the live reply is still returned.
                        if (jsonEntity.getCode().equals("200") && !cacheJson.contains("\"data\":null")) {
                            String cacheData_cache = CacheUtil.init().getString(cacheKey);
                            // The cache is written only when empty or when the new text differs
                            // from the stored text.
                            if (TextUtils.isEmpty(cacheData_cache)) {
                                CacheUtil.init().put(cacheKey, cacheJson);
                                LogUtil.e(cacheKey + " ==> 缓存为空, 保存JSON ==> " + cacheJson);
                            } else if (!cacheData_cache.equals(cacheJson)) {
                                CacheUtil.init().put(cacheKey, cacheJson);
                                LogUtil.e(cacheKey + " ==> JSON改变, 保存JSON" + cacheJson);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                } else {
                    // For a non-2xx reply with a stored copy, the cached JSON is served and the
                    // status is rewritten to 200. Without one, the error passes through unchanged.
                    String cacheData_cache = CacheUtil.init().getString(cacheKey);
                    if (cacheData_cache != null && cacheData_cache.length() > 0) {
                        cacheJson = cacheData_cache;
                        response = response.newBuilder()
                                .code(200)
                                .message("OK, but from cache")
                                .build();
                    }
                }

                // Reuses the server's content type for the rebuilt body, whether it holds live or
                // cached text.
                responseBody = ResponseBody.create(responseBody.contentType(), cacheJson);
                return response.newBuilder()
                        .body(responseBody)
                        .build();
            }
        } catch (Exception e)
        {
            LogUtil.e("---------------------------------------------------------------------");
            LogUtil.e("url = " + cacheKey);
            LogUtil.e(e.getMessage(), e);
            // When a failure hits a cached call that has a stored entry, a synthetic HTTP/1.1 200
            // response holding that JSON, attached to the original request, replaces the
            // exception.
            if (xCached)
            {
                String cacheData_error = CacheUtil.init().getString(cacheKey);
                if (cacheData_error != null && cacheData_error.length() > 0)
                {
                    return new Response.Builder()
                            .code(200)
                            .message("OK, but from cache")
                            .protocol(Protocol.HTTP_1_1)
                            .request(oldRequest)
                            .body(ResponseBody.create(MediaType.parse("application/json"), cacheData_error))
                            .build();
                }
            }
            // Without a cache fallback, progress-record URLs fail with ApiException code
            // "kpoint_progress", and all other failures are rethrown as they are.
            if (cacheKey.contains("rest/course/app/kpoint/progress/record")) {
                throw new ApiException("kpoint_progress", "");
            }
            throw e;
        }
        // Only uncached calls reach here, and they get the live response untouched.
        return response;
    }


    /**
     * 获取usertoken
     */
    private String getUserToken() {
        // Joins the stored user token and time_stamp with "||" before encoding. For example, token
        // "u1" and time "t9" give "u1||t9".
        String temstamp = SpUtil.getsString("time_stamp","");
        String userTokenArus = SpUtil.getsString("usrtoken","");
        String userToken = userTokenArus + "||" + temstamp;
        return DES3.encode(userToken);
    }

    /**
     * 获取sign
     */
    private String getSign() {
        // Builds "did=<device id>&time=<stored time_stamp>" and returns its DES3 encoding.
        String temptamp = SpUtil.getsString("time_stamp","");
        String did = DeviceUtil.getDeviceId();

        String orignalSign = "did=" + did + "&time=" + temptamp;

        // Logs the plain text before encoding.
        LogUtil.e(orignalSign);
        return DES3.encode(orignalSign);
    }

    /**
     * 获取sign值
     *
     * @param requset httpRequest请求传入的参数
     * @return 参数签名的md5值
     */
    private String getSignStr(Request requset) {
        // Sorts the query names, joins name=value pairs with '&', appends the key pair,
        // upper-cases the whole string and returns its MD5. For example, ?b=2&a=1 is hashed as
        // "A=1&B=2&KEY=…".
        StringBuffer signBuffer = new StringBuffer();
        HttpUrl httpUrl = requset.url().newBuilder().build();
        Set<String> nameSet = httpUrl.queryParameterNames();
        // A request without query parameters hashes only the key pair.
        if (nameSet == null || nameSet.isEmpty()) {
            signBuffer.append("key=YOUR_SIGN_KEY");
            return BaseUtil.md5(String.valueOf(signBuffer).toUpperCase());
        } else {
            ArrayList<String> names = new ArrayList<>(nameSet);
            Collections.sort(names);
            int order = 0;
            for (String name : names) {
                // Only the first pair is written without a leading '&'.
                if (order == 0) {
                    signBuffer.append(name);
                    signBuffer.append("=");
                    // For a repeated name, only its first value is signed. A parameter without a
                    // value appends the text "null".
                    signBuffer.append(httpUrl.queryParameter(name));
                    order++;
                } else {
                    signBuffer.append("&");
                    signBuffer.append(name);
                    signBuffer.append("=");
                    signBuffer.append(httpUrl.queryParameter(name));
                }
            }
            signBuffer.append("&key=YOUR_SIGN_KEY");
            String mdsStrStep1;
            mdsStrStep1 = BaseUtil.md5(String.valueOf(signBuffer).toUpperCase());
            return BaseUtil.md5(String.valueOf(signBuffer).toUpperCase());
        }
    }
}
