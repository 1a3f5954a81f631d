/*
 * Builds one Retrofit LiveService at class load, aimed at Constants.getLiveApiBaseUrl(). Its
 * OkHttp client sends each call through LiveBasicParamsInterceptor over HTTP/1.1 with 30-second
 * timeouts. Callers fetch the service with liveService() and pass its HttpResult observables to
 * subscribe. That method unwraps each result through one shared mapping: code "0403" raises
 * LogoutException and may open LoginActivity, and any other code but "200" raises ApiException. It
 * runs the work on the io scheduler and delivers to the main thread. subscribeDefault only
 * switches threads and hands the raw HttpResult to the subscriber.
 */
package cn.drabevio.daxue.http.live;

import android.content.Intent;
import android.os.Build;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.api.Constants;
import cn.drabevio.daxue.http.ApiException;
import cn.drabevio.daxue.http.HttpResult;
import cn.drabevio.daxue.http.LogoutException;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.utils.LogUtil;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The Http request Clients
 * <p>create all Http API request
 */
public class LiveHttpClients {

    /**
     * 设定超时时间
     */
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * OkHttp的User-Agent拼接
     * <p> 【应用名_版本名_版本号/设备ID/系统版本/手机型号】
     */
    public static final String ua = "qydx_v" + DeviceUtil.getVersionName() + "_" + DeviceUtil.getVersionCode() + "/" + DeviceUtil.getDeviceId() + "/Android_v" + Build.VERSION.RELEASE + "/" + Build.MODEL;

    // 单例模式
    private static final LiveHttpClients INSTANCE = new LiveHttpClients();
    /**
     * Assigned once in the constructor and shared by every caller through liveService().
     */
    private LiveService liveService;

    /**
     * The OkHttp client is built first because getRetrofit needs it to create the service.
     */
    private LiveHttpClients() {
        OkHttpClient okHttpClient = createOkHttpClient();

        liveService = getRetrofit(Constants.getLiveApiBaseUrl(), okHttpClient).create(LiveService.class);
    }

    /**
     * Returns the same service object on every call.
     */
    public static LiveService liveService() {
        return INSTANCE.liveService;
    }

    /**
     * 返回解析HttpResult<T>对象的方法，
     * 得到HttpResult对象中的HttpResult<T>.code,HttpResult<T>.message
     * 最终需要的实体类是HttpResult<T>.result(T类型)，则需要经过如下的一层转换
     */
    private static final Func1 httpResultFunction = new Func1<HttpResult<?>, Object>() {
        @Override
        public Object call(HttpResult<?> httpResult) {
            // Logs each whole result before its code is checked.
            LogUtil.e(httpResult.toString());
            // "0403" is tested before the general check, so a logged-out reply raises
            // LogoutException rather than ApiException. A result with no code throws
            // NullPointerException here.
            if (httpResult.getCode().equals("0403")) {                     //未登录
                LogUtil.e("用户没有登录，需要需要登录");
                // 应用在前台且登录界面未打开时才跳转登录，避免重复跳转
                if (APP.isAppRunningFront()) {
                    // The launch is skipped while LoginActivity is already in front, or when
                    // BaseUtil.isFastShowLogin(2000L) returns true.
                    if (!APP.isLoginActivityRunningFront() && !BaseUtil.isFastShowLogin(2000L)) {
                        Intent intent = new Intent(APP.getInstance(), LoginActivity.class);
                        // The activity is started from the application context, not an Activity,
                        // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("USER_NEED_LOGIN", "user_need_login");
                        APP.getInstance().startActivity(intent);
                    }
                }
                // Thrown whether or not the login screen was opened, so the subscriber's onError
                // always sees the logout.
                throw new LogoutException(httpResult.getCode(), httpResult.getMsg());
            } else if (!httpResult.getCode().equals("200")) {                //服务器请求错误

                throw new ApiException(httpResult.getCode(), httpResult.getMsg());
            }
            // Only a "200" reply gets here, and the result payload goes to onNext.
            return httpResult.getResult();                                           //HttpResult.result
        }
    };


    /**
     * 默认的变换,包括HttpResult的result变换,上下文关联,
     * 调用前请保证HttpResult的result是对应的实体类型
     */
    private static final Observable.Transformer defaultTransformer = new Observable.Transformer<HttpResult<Object>, Object>() {
        @Override
        public Observable<Object> call(Observable<HttpResult<Object>> observable) {
            // Exceptions thrown by the mapping reach onError on the main thread. subscribeOn puts
            // the HTTP call on an io thread.
            return observable.map(LiveHttpClients.<Object>httpResultFunction())       //返回httpResult的result,即实体类,如果是错误信息就抛出异常
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * 返回解析HttpResult<T>对象的方法，最终需要的实体类是HttpResult<T>.result(T类型),
     * 则需要经过如下的一层转换
     */

    public static <T> Func1<HttpResult<T>, T> httpResultFunction() {
        // One raw instance serves every T, because the mapping never inspects the payload type.
        // The unchecked cast only fixes the generics for callers.
        return (Func1<HttpResult<T>, T>) httpResultFunction;
    }


    /**
     * 默认的变换,包括HttpResult<T>的result变换,上下文关联,
     * 调用前请保证HttpResult<T>的result是对应的实体类型
     */
    public static <T> Observable.Transformer<HttpResult<T>, T> defaultTransformer() {
        // Same shared raw instance as above, cast to the caller's payload type.
        return (Observable.Transformer<HttpResult<T>, T>) defaultTransformer;
    }


    /**
     * 订阅
     */
    public static <T> Subscription subscribe(Observable<HttpResult<T>> observable, Subscriber<T> subscriber) {
        // Applies the shared transformer, so the subscriber gets the unwrapped result on the main
        // thread, or LogoutException or ApiException in onError.
        return observable.compose(LiveHttpClients.<T>defaultTransformer())
                .subscribe(subscriber);
    }

    /**
     * 订阅(默认的线程调度)
     */
    public static <T> Subscription subscribeDefault(Observable<HttpResult<T>> observable, Subscriber subscriber) {
        // The codes are not checked here, so the subscriber receives the whole HttpResult and must
        // handle error codes itself.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    // 创建Retrofit对象
    private Retrofit getRetrofit(String api, OkHttpClient okHttpClient) {
        // Creates a single-thread pool each time it runs; the constructor calls it once.
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        return new Retrofit.Builder()
                .baseUrl(api)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .callbackExecutor(executorService)
                .build();
    }

    // 创建OkHttpClient（在此可以设置拦截器，ua）
    private OkHttpClient createOkHttpClient() {
        // Every request from this client passes through LiveBasicParamsInterceptor before reaching
        // the network.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置通用的的超时时间
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // 基础参数拦截器（意思是对一些参数统一处理）
        builder.addInterceptor(new LiveBasicParamsInterceptor());
        // Limits connections to HTTP/1.1, so HTTP/2 is never negotiated with the live server.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        // 创建OkHttpClient对象
        return builder.build();
    }


}
