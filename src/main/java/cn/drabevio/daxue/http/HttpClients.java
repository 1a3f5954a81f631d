/*
 * Builds the Retrofit services the app calls, once at class load, and supplies the Rx plumbing
 * that unwraps their HttpResult envelopes. apiService and courseService share a client carrying
 * BasicParamsInterceptor, while downloadService uses a separate client with
 * DownloadResponseBodyInterceptor. subscribe composes defaultTransformer, which maps each
 * HttpResult through httpResultFunction on an io thread and delivers either the payload or an
 * ApiException/LogoutException on the main thread, where a DefaultSubscriber can sort them.
 * subscribeDefault skips that mapping.
 */
package cn.drabevio.daxue.http;

import android.content.Intent;
import android.os.Build;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.api.ApiService;
import cn.drabevio.daxue.api.Constants;
import cn.drabevio.daxue.api.CourseService;
import cn.drabevio.daxue.api.DownloadService;
import cn.drabevio.daxue.http.interceptor.BasicParamsInterceptor;
import cn.drabevio.daxue.http.interceptor.DownloadResponseBodyInterceptor;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpClients {

    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * Slash-separated identity string: "qydx_v" with version name and code, then the device id,
     * then "Android_v" with the OS release, then the device model.
     */
    public static final String ua = new StringBuilder()
            .append("qydx_v").append(DeviceUtil.getVersionName()).append("_").append(DeviceUtil.getVersionCode())
            .append("/")
            .append(DeviceUtil.getDeviceId())
            .append("/")
            .append("Android_v").append(Build.VERSION.RELEASE)
            .append("/")
            .append(Build.MODEL)
            .toString();

    /**
     * Created eagerly, so the first static access builds every client and service.
     */
    private static final HttpClients INSTANCE = new HttpClients();

    private ApiService apiService;
    private CourseService courseService;
    private DownloadService downloadService;



    private HttpClients() {
        OkHttpClient client = createOkHttpClient(null);
        Retrofit retrofit = getRetrofit(Constants.getApiBaseUrl(), client);
        apiService = retrofit.create(ApiService.class);
        courseService = retrofit.create(CourseService.class);

        // The download client gets DownloadResponseBodyInterceptor as a network interceptor and,
        // unlike the first client, no BasicParamsInterceptor.
        OkHttpClient client2 = createOkHttpClient(new DownloadResponseBodyInterceptor());
        Retrofit retrofit2 = getRetrofit(Constants.getApiBaseUrl(), client2);
        downloadService = retrofit2.create(DownloadService.class);
    }

    public static ApiService apiStore() {
        return INSTANCE.apiService;
    }

    public static CourseService courseService() {
        return INSTANCE.courseService;
    }
    public static DownloadService downloadService() {
        return INSTANCE.downloadService;
    }

    /**
     * Func1，处理HttpResult
     *
     * @param <T>
     * @return
     */
    public static <T> Func1<HttpResult<T>, T> httpResultFunction() {
        // Returns one shared raw instance cast to the caller's type, so no new function is
        // allocated per call.
        return httpResultFunction;
    }


    public static <T> Observable.Transformer<HttpResult<T>, T> defaultTransformer() {
        return defaultTransformer;
    }

    private static final Func1 httpResultFunction = new Func1<HttpResult, Object>() {
        @Override
        public Object call(HttpResult httpResult) {
            LogUtil.e(httpResult.toString());
            // Code "0403" means the session ended: the login screen may be opened, and
            // LogoutException is thrown either way. "0000" yields the payload, and every other
            // code becomes an ApiException carrying the code and message.
            if (httpResult.getCode().equals("0403")) {
                LogUtil.e("用户没有登录，需要需要登录");
                //如果用户登录已经过期。就提醒用户登录
                if (APP.isAppRunningFront() && !APP.isLoginActivityRunningFront()) {
                    // Reached only when the app is in front and the login screen is not; if
                    // isFastShowLogin(2000L) returns true, the launch is skipped.
                    if(!BaseUtil.isFastShowLogin(2000L)) {
                        Intent loginActivityIntent = new Intent(APP.getInstance(), LoginActivity.class);
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an Activity.
                        loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loginActivityIntent.putExtra("USER_NEED_LOGIN", "user_need_login");
                        APP.getInstance().startActivity(loginActivityIntent);
                    }
                }
                throw new LogoutException(httpResult.getCode(), httpResult.getMessage());
            } else if(httpResult.getCode().equals("0000")){
                return httpResult.getResult();
            } else{
                throw new ApiException(httpResult.getCode(), httpResult.getMessage());
            }
        }
    };

    private static final Observable.Transformer defaultTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            // map sits before observeOn, so httpResultFunction, and any login launch it performs,
            // runs on the io thread; only the subscriber's callbacks move to the main thread.
            return ((Observable) observable)
                    .map(HttpClients.httpResultFunction())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };


    public static <T> Subscription subscribe(Observable<HttpResult<T>> observable, Subscriber<T> subscriber) {
        return observable
                .compose(HttpClients.<T>defaultTransformer())
                .subscribe(subscriber);
    }

    /**
     * 不经过HttpResult处理，直接在io线程订阅、主线程回调
     * @param observable
     * @param subscriber
     * @param <T>
     * @return
     */
    public static <T> Subscription subscribeDefault(Observable<HttpResult<T>> observable, Subscriber subscriber) {
        // The subscriber receives the raw HttpResult, so codes such as "0403" are neither checked
        // nor turned into exceptions here.
        Subscription s = observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        return s;
    }

    private Retrofit getRetrofit(String baseUrl, OkHttpClient client) {
        // Each Retrofit gets its own single-thread executor for Call callbacks, so enqueued
        // download callbacks run one at a time and off the main thread.
        ExecutorService mExecutor = Executors.newFixedThreadPool(1);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .callbackExecutor(mExecutor)
                .build();

    }

    private OkHttpClient createOkHttpClient(Interceptor basicParamsInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // A non-null interceptor is added at network level in place of BasicParamsInterceptor, and
        // null gets BasicParamsInterceptor as an application interceptor. All three timeouts are
        // 30 seconds.
        if (basicParamsInterceptor != null) {
            builder.addNetworkInterceptor(basicParamsInterceptor);
        }
        else {
            builder.addInterceptor(new BasicParamsInterceptor());
        }

        return builder.build();
    }
}
