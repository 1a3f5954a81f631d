/*
 * Declares the course-related server endpoints as a Retrofit interface, relative to the base
 * address the Retrofit instance is built with. Each method returns an RxJava Observable of
 * HttpResult wrapping the bean for that endpoint. @Path values are inserted into the URL, and
 * @Query values are appended as URL parameters, including on the POST methods, which send no body.
 * A null @Query value, possible only for the boxed media_type in getCoursePlayUrl, is left out of
 * the URL.
 */
package cn.drabevio.daxue.api;

import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.course.CourseHotSearchBean;
import cn.drabevio.daxue.beans.course.CourseKpointDetailBean;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.beans.course.CourseSearchListBean;
import cn.drabevio.daxue.beans.course.CourseTabBean;
import cn.drabevio.daxue.beans.home.CorporateTrainingBean;
import cn.drabevio.daxue.http.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CourseService {

    /**
     * Retrofit URL-encodes courseId before placing it in the path, so characters such as a slash
     * cannot split the segment.
     */
    @GET("rest/course/detail/{courseId}")
    Observable<HttpResult<CourseDetailBean>> getCourseDetail(@Path("courseId") String courseId);

    /**
     * Progress is reported through a GET with all four values in the query string. The int
     * arguments are sent as decimal text.
     */
    @GET("rest/course/app/kpoint/progress/record")
    Observable<HttpResult<String>> upCourseKpointProgress(@Query("courseId") String courseId,
                                                          @Query("kpointId") String kpointId,
                                                          @Query("progress") int progress,
                                                          @Query("duration") int duration);

    @GET("rest/courseKpoint/detail/{kpointId}")
    Observable<HttpResult<CourseKpointDetailBean>> getCourseKpointDetail(@Path("kpointId") String kpointId);

    /**
     * The POST carries only the type query parameter, so the request body is empty.
     */
    @POST("rest/3.6/course/getIndexInfo")
    Observable<HttpResult<CourseNewTabBean>> getCourseNewTabData(@Query("type") int code);

    @POST("rest/productClass/app/list")
    Observable<HttpResult<CourseTabBean>> getCourseTabData();

    /**
     * Parameters map to names by annotation, not by position. All three are ints, so swapping
     * arguments still compiles but sends the wrong values.
     */
    @GET("rest/productClass/folder/list/l2")
    Observable<HttpResult<CourseTabBean>> getCourseTabFolderData(@Query("pFolderId") int folderId,
                                                                 @Query("page") int pageIndex,
                                                                 @Query("pageSize") int pageSize);

    @POST("rest/productClass/app/qiye/list")
    Observable<HttpResult<CourseTabBean>> getCorporateTabData();

    /**
     * This overload takes pageSize before page, the reverse of most methods here. A call such as
     * (5, 1, 20) therefore asks for page 20 with a page size of 1.
     */
    @GET("rest/course/qiye/class/list")
    Observable<HttpResult<ClassifyDetailBean>> getCorporateTrainingList(@Query("categoryId") int folderId,
                                                                        @Query("pageSize") int pageSize,
                                                                        @Query("page") int pageIndex);

    /**
     * This two-argument overload calls a different endpoint and returns CorporateTrainingBean
     * rather than ClassifyDetailBean.
     */
    @GET("rest/course/qiyeneixun/list")
    Observable<HttpResult<CorporateTrainingBean>> getCorporateTrainingList(@Query("pageSize") int pageSize,
                                                                           @Query("page") int pageIndex);

    @POST("rest/3.6/index/listNewCourse")
    Observable<HttpResult<ClassifyDetailBean>> getClassifyNewCourse(@Query("type") int code,
                                                                    @Query("page") int pageIndex,
                                                                    @Query("pageSize") int pageSize);

    /**
     * The only call that also sends companyId, alongside l1FolderId and the paging values.
     */
    @POST("rest/productClass/folder/files")
    Observable<HttpResult<ClassifyDetailBean>> getClassifyCourseLists(@Query("l1FolderId") int folderId,
                                                                      @Query("companyId") int companyId,
                                                                      @Query("page") int pageIndex,
                                                                      @Query("pageSize") int pageSize);


    @GET("rest/course/class/list")
    Observable<HttpResult<ClassifyDetailBean>> getClassifyDetail(@Query("categoryId") int categoryId,
                                                                 @Query("page") int pageIndex,
                                                                 @Query("pageSize") int pageSize);

    /**
     * The search text goes in the title parameter and is URL-encoded by Retrofit. A null title
     * omits the parameter entirely.
     */
    @GET("rest/course/search")
    Observable<HttpResult<CourseSearchListBean>> getCourseSearchList(@Query("title") String courseName,
                                                                     @Query("page") int pageIndex,
                                                                     @Query("pageSize") int pageSize);

    @GET("rest/course/search/hot/list")
    Observable<HttpResult<CourseHotSearchBean>> getCourseHotSearch();

    /**
     * 获取在线观看视频地址
     *
     * @param kpointId   课时Id
     * @param media_type 获取视频格式
     * @return Url
     */
    @GET("rest/3.6/util/getPlayUrl")
    Observable<HttpResult<String>> getCoursePlayUrl(@Query("kpoint_id") String kpointId,
                                                    @Query("media_type") Integer media_type);
}
