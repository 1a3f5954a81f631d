/*
 * Declares the live-streaming HTTP endpoints as a Retrofit interface, relative to the base URL of
 * the Retrofit instance that implements it. Each method returns an RxJava Observable of HttpResult
 * wrapping the typed payload, and the request runs only when that Observable is subscribed. Most
 * arguments go into the URL query string, even on POST. Only the login and image-upload calls put
 * data into a form-encoded body.
 */
package cn.drabevio.daxue.http.live;

import cn.drabevio.daxue.beans.course.CoursePlayInfoBean;
import cn.drabevio.daxue.beans.live.CommentEntity;
import cn.drabevio.daxue.beans.live.ForbiddenStatusEntity;
import cn.drabevio.daxue.beans.live.LIveCreateResultEntity;
import cn.drabevio.daxue.beans.live.LiveAssistantEntity;
import cn.drabevio.daxue.beans.live.LiveClassifyEntity;
import cn.drabevio.daxue.beans.live.LiveEntStatisticsEntity;
import cn.drabevio.daxue.beans.live.LiveGoodsBean;
import cn.drabevio.daxue.beans.live.LiveInfoEntity;
import cn.drabevio.daxue.beans.live.LiveListBean;
import cn.drabevio.daxue.beans.live.LiveReviwEntity;
import cn.drabevio.daxue.beans.live.LiveTimeEntity;
import cn.drabevio.daxue.beans.live.LiveUploadImageEntity;
import cn.drabevio.daxue.beans.live.LiveUserInfoEntity;
import cn.drabevio.daxue.http.HttpResult;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LiveService {
    /**
     * The title is sent as a query parameter on a POST with no body, and the reply is read as
     * LiveUserInfoEntity.
     */
    @POST("v1/live/checkLiveTitle")
    Observable<HttpResult<LiveUserInfoEntity>> checkCreateLiveTitle(@Query("live_title") String liveTitle);


    @GET("index/time")
    Observable<HttpResult<LiveTimeEntity>> getTimeStamp();

    @FormUrlEncoded
    @POST("v1/site/loginV2")
    Observable<HttpResult<LiveUserInfoEntity>> userLiveLogin2(@Field("account") String account, @Field("password") String password);


    /**
     * This login posts only the user_sign query value, unlike the account-and-password variant
     * above.
     */
    @POST("v1/site/login")
    Observable<HttpResult<LiveUserInfoEntity>> userLiveLogin(@Query("user_sign") String userSign);

    @POST("v1/User/liveUserCenter")
    Observable<HttpResult<LiveUserInfoEntity>> getLiveUserInfo();

    @GET("v1/live/liveinfo")
    Observable<HttpResult<LiveInfoEntity>> getLiveInfo(@Query("id") String id);

    /**
     * The type query value sits in the URL while the whole image, already base64-encoded by the
     * caller, goes in the form body.
     */
    @FormUrlEncoded
    @POST("v1/upload/push")
    Observable<HttpResult<LiveUploadImageEntity>> uploadLiveImage(@Query("type") String type, @Field("file_base64") String fileBase64);




    /**
     * All fifteen values are strings placed in the query string, so money and flags must be
     * formatted as text beforehand, and Retrofit omits any passed as null.
     */
    @POST("v1/live/create")
    Observable<HttpResult<LIveCreateResultEntity>> sendUserCreateLiveInfo
    (@Query("id") String id, @Query("anchor_title") String anchor_title,
     @Query("live_title") String live_title, @Query("cat_id") String cat_id,
     @Query("start_time") String start_time, @Query("end_time") String end_time,
     @Query("cover") String cover, @Query("charge") String charge,
     @Query("price") String price, @Query("distribution") String distribution,
     @Query("intro") String intro, @Query("can_lookback") String can_lookback,
     @Query("lookback_needfee") String lookback_needfee, @Query("lookback_price") String lookback_price,
     @Query("lookback_distribution") String lookback_distribution
    );

    /**
     * Paging is by page number and page size, for example page 2 and size 10 gives
     * ?page=2&size=10.
     */
    @GET("v1/live/getLiveList")
    Observable<HttpResult<List<LiveListBean>>> getMyLiveList(@Query("page") int page, @Query("size") int size);


    @GET("v1/live/getLiveRoom")
    Observable<HttpResult<LiveInfoEntity>> getLiveRoomInfo(@Query("live_id") String liveId);


    /**
     * The type string is passed through unchanged, and paging works as in getMyLiveList.
     */
    @POST("v1/live/getLiveComment")
    Observable<HttpResult<List<CommentEntity>>> getLiveCommentList(@Query("live_id") String liveId, @Query("type") String type, @Query("page") int page, @Query("size") int size);


    /**
     * These control calls use Object as the payload type, so callers rely only on the HttpResult
     * wrapper.
     */
    @POST("v1/live/liveEnd")
    Observable<HttpResult<Object>> userQuitLive(@Query("live_id") String live_id);


    @POST("v1/live/liveStart")
    Observable<HttpResult<Object>> userStartLive(@Query("live_id") String live_id);


    @POST("v1/live/liveNotice")
    Observable<HttpResult<Object>> userEditLiveNotice(@Query("live_id") String live_id, @Query("content") String content);


    @POST("v1/live/liveSilence")
    Observable<HttpResult<Object>> forbiddenUserComment(@Query("live_id") String live_id, @Query("user_id") String user_id);


    @POST("v1/live/liveUserSilence")
    Observable<HttpResult<ForbiddenStatusEntity>> getUserForbiddenStatus(@Query("live_id") String live_id, @Query("user_id") String user_id);

    @POST("v1/live/liveFocusAll")
    Observable<HttpResult<Object>> allConcernsLiveFans(@Query("live_id") String live_id);


    /**
     * The fans, reward and profit lists all reuse CommentEntity as their item type.
     */
    @POST("v1/live/livefocuslist")
    Observable<HttpResult<List<CommentEntity>>> getLiveFansList(@Query("live_id") String live_id, @Query("page") int page, @Query("size") int size);


    @POST("v1/live/liveRewardList")
    Observable<HttpResult<List<CommentEntity>>> getLiveRewardList(@Query("live_id") String live_id);


    @POST("v1/live/createStatus")
    Observable<HttpResult<LiveUserInfoEntity>> getLiveLiveStatus();


    @POST("v1/live/lookback")
    Observable<HttpResult<LiveReviwEntity>> getLiveReviewDetail(@Query("live_id") String live_id);


    @POST("v1/live/getGoodsList")
    Observable<HttpResult<List<LiveGoodsBean>>> getLiveGoodsList(@Query("live_id") String live_id, @Query("type") String type, @Query("status") String status, @Query("page") int page, @Query("size") int size);


    /**
     * The goods travel as one string in the query, so any list must be packed into it by the
     * caller.
     */
    @POST("v1/live/createLiveGoods")
    Observable<HttpResult<Object>> addLiveGoods(@Query("live_id") String live_id, @Query("goods") String goods);

    /**
     * Despite its path, this call is read as LiveAssistantEntity, the same type
     * getLiveAssistantPowers returns.
     */
    @POST("v1/live/getLiveGoodsList")
    Observable<HttpResult<LiveAssistantEntity>> getLiveBindingInfo(@Query("live_id") String live_id);

    /**
     * Only the goods id is sent here, with no live_id.
     */
    @POST("v1/live/pushLiveGoods")
    Observable<HttpResult<Object>> livingPushGoods(@Query("gid") String gid);





    @POST("v1/live/liveStatistics")
    Observable<HttpResult<LiveEntStatisticsEntity>> getliveStatistics
    (@Query("live_id") String live_id);

    @POST("v1/User/liveAgree")
    Observable<HttpResult<LiveTimeEntity>> agreeLiveAgree();


    /**
     * The only call in this interface that reads a CoursePlayInfoBean, keyed by the live_auth
     * value.
     */
    @GET("v1/auth/bdgGetQcloud")
    Observable<HttpResult<CoursePlayInfoBean>> getCoursePlayInfo(@Query("live_auth") String authKey);

    @POST("v1/live/getAdmin")
    Observable<HttpResult<LiveAssistantEntity>> getLiveAssistantPowers(@Query("live_id") String live_id);


    /**
     * The assistant is identified by phone together with a power string, and the reply carries the
     * updated LiveAssistantEntity.
     */
    @POST("v1/live/createAdmin")
    Observable<HttpResult<LiveAssistantEntity>> editLiveAssistantPowers(@Query("live_id") String live_id, @Query("phone") String phone, @Query("power") String power);


    @POST("v1/live/delAdmin")
    Observable<HttpResult<Object>> deleteLiveAssistant(@Query("live_id") String live_id, @Query("phone") String phone);



    @POST("v1/live/profitList")
    Observable<HttpResult<List<CommentEntity>>> getLiveBuyGoodsList(@Query("live_id") String live_id, @Query("page") int page, @Query("size") int size);


    @POST("v1/live/delLiveGoods")
    Observable<HttpResult<Object>> deleteLiveGoods(@Query("live_id") String live_id, @Query("gid") String gid);


    /**
     * This GET takes no parameters and returns the category list used when creating a live.
     */
    @GET("v1/Cate/getAllList")
    Observable<HttpResult<List<LiveClassifyEntity>>> getLiveClassify();

}
