/*
 * Declares the HTTP endpoints the app calls on its backend, as a Retrofit service interface whose
 * methods each describe one GET or POST request and return an RxJava Observable of HttpResult
 * wrapping that endpoint's bean. Paths are relative, so they resolve against whatever base URL the
 * Retrofit instance is built with. Several calls only make sense in order: a verify code from
 * getPhoneCode or getApplyUsePhoneCode feeds resetPassword or applyUse. The exam flow runs
 * getMyExamList, then getMyExamAnswer, submitUserExamAnswer per question, submitUserExamPaper, and
 * getMyExamAnalyze, all keyed by the same paperOrderId. Paged lists take page, and most also take
 * pageSize.
 */
package cn.drabevio.daxue.api;

import cn.drabevio.daxue.beans.InterstBean;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.course.CourseTabBean;
import cn.drabevio.daxue.beans.find.MyCollectBean;
import cn.drabevio.daxue.beans.find.MyHistoryBean;
import cn.drabevio.daxue.beans.find.UserStudyRecordBean;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.beans.friend.MessageLandEntity;
import cn.drabevio.daxue.beans.home.CourseStudyListEntity;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.beans.home.EnterpriseNoticeBean;
import cn.drabevio.daxue.beans.home.EnterpriseNoticeDetailBean;
import cn.drabevio.daxue.beans.home.HomeBannerBean;
import cn.drabevio.daxue.beans.home.HomeCompanyBean;
import cn.drabevio.daxue.beans.home.HomeDailySermonBean;
import cn.drabevio.daxue.beans.home.HomeDataEntity;
import cn.drabevio.daxue.beans.home.HomeRecormmendCourseEntity;
import cn.drabevio.daxue.beans.home.SermonDetailBean;
import cn.drabevio.daxue.beans.home.SpeakingClassifyBean;
import cn.drabevio.daxue.beans.home.SpeakingClassifyListBean;
import cn.drabevio.daxue.beans.home.StudyPlanBean;
import cn.drabevio.daxue.beans.home.StudyRankingBean;
import cn.drabevio.daxue.beans.live.LiveUploadImageEntity;
import cn.drabevio.daxue.beans.mine.MyExamAnalyzeNewEntity;
import cn.drabevio.daxue.beans.mine.MyExamAnswerEntity;
import cn.drabevio.daxue.beans.mine.MyExamListEntity;
import cn.drabevio.daxue.beans.mine.MyExamRecordEntity;
import cn.drabevio.daxue.beans.mine.MyExamResultEntity;
import cn.drabevio.daxue.beans.study.CourseUploadSuccessEntity;
import cn.drabevio.daxue.beans.study.FileTempAccessTokenEntity;
import cn.drabevio.daxue.beans.study.StudyCourseEntity;
import cn.drabevio.daxue.beans.study.StudyHelpEntity;
import cn.drabevio.daxue.beans.study.StudyShareEntity;
import cn.drabevio.daxue.beans.user.CheckNewVersionBean;
import cn.drabevio.daxue.beans.user.LoginUserBean;
import cn.drabevio.daxue.beans.user.PhoneCodeBean;
import cn.drabevio.daxue.beans.user.UnReadMessageBean;
import cn.drabevio.daxue.beans.user.UserInfoDetailBean;
import cn.drabevio.daxue.beans.user.UserInforBean;
import cn.drabevio.daxue.beans.user.UserLoginDetailBean;
import cn.drabevio.daxue.http.HttpResult;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    //检查新版本
    @GET("rest/3.6/checkVersion")
    Observable<HttpResult<CheckNewVersionBean>> checkNowVersion(@Query("platform") int appType);

    //刚打开APP的时候调用
    @GET("rest/3.6/index/complateFrist")
    Observable<HttpResult<Object>> complishFirshSplash();

    //检查是否选择过感趣的内容
    @GET("rest/3.6/user/interest/checkInterest")
    Observable<HttpResult<InterstBean>> checkInterest();

    //首页数据 推荐课程等
    @GET("rest/3.6/index/getIndexInfo")
    Observable<HttpResult<HomeDataEntity>> getHomeData();

    //网校 获取推荐课程列表
    @GET("rest/3.6/index/listCourseRecommend")
    Observable<HttpResult<HomeRecormmendCourseEntity>> getHomeRecommendCourse(@Query("page") int page,
                                                                              @Query("pageSize") int pageSize);

    //网校 获取验证码
    @POST("rest/user/app/resetpassword/verifyCode/get")
    Observable<HttpResult<String>> getPhoneCode(@Query("mobile") String mobile);

    //网校 重置密码
    @POST("rest/user/app/password/reset")
    Observable<HttpResult<String>> resetPassword(@Query("mobile") String mobile,
                                                 @Query("verifyCode") String verifyCode,
                                                 @Query("password") String password);

    //网校 获取申请试用的验证码
    @POST("rest/user/app/trial/getVerifyCodeV2")
    Observable<HttpResult<PhoneCodeBean>> getApplyUsePhoneCode(@Query("mobile") String mobile);

    //推荐页面 获取首页banner数据
    @POST("rest/advertising/app/list")
    Observable<HttpResult<List<HomeBannerBean>>> getHomeTestData();

    //网校获取 首页头部广告的企业数据详情
    @POST("rest/companysaas/detail")
    Observable<HttpResult<HomeCompanyBean>> getHomeTopCompanyDetail();

    //网校 申请试用
    @GET("rest/collection/app/trial/applyV3")
    Observable<HttpResult<PhoneCodeBean>> applyUse(@Query("companyName") String companyName,
                                                    @Query("contactName") String contactName,
                                                    @Query("contactPosition") String contactPosition,
                                                    @Query("contact") String contact,
                                                    @Query("verifyCode") String verifyCode,
                                                    @Query("address") String address);

    //网校 意见反馈
    @GET("rest/collection/app/feedback")
    Observable<HttpResult<String>> submitFeedback(@Query("suggestion") String suggestion,
                                                   @Query("contact") String contact,
                                                   @Query("type") Integer type,
                                                   @Query("imgUrl") String imgUrl);

    //网校 获取最新企业通知
    @GET("rest/notice/app/list")
    Observable<HttpResult<EnterpriseNoticeBean>> getEnterpriseNoticeList(@Query("page") int page,
                                                                          @Query("pageSize") int pageSize);

    //网校 获取企业公告详情
    @GET("rest/notice/detail/{noticeId}")
    Observable<HttpResult<EnterpriseNoticeDetailBean>> getEnterpriseNoticeDetail(@Path("noticeId") String noticeId);

    //网校 增加企业公告阅读量
    @GET("rest/notice/read")
    Observable<HttpResult<String>> addEnterpriseNoticeRead(@Query("noticeId") String noticeId);

    //网校 增加企业公告阅读量
    @GET("rest/notice/readV2")
    Observable<HttpResult<String>> addEnterpriseNoticeRead(@Query("targetId") int targetId,
                                                           @Query("readType") int readType);

    //网校 首页 每日布道数据
    @GET("rest/course/jinribudao/index/single")
    Observable<HttpResult<HomeDailySermonBean>> getHomeDailySermonList();

    //网校 获取文件夹下的数据文件
    @GET("rest/file/folder/files")
    Observable<HttpResult<DataDownloadBean>> getFileDataList(@Query("l1FolderId") int l1FolderId,
                                                              @Query("l2FolderId") int l2FolderId,
                                                              @Query("page") int page,
                                                              @Query("pageSize") int pageSize);

    //网校 获取一级数据文件夹
    @POST("rest/file/folder/list/l1")
    Observable<HttpResult<CourseTabBean>> getDataFolder1(@Query("page") int page,
                                                          @Query("pageSize") int pageSize);

    //网校 获取二级数据文件夹
    @POST("rest/file/folder/list/l2")
    Observable<HttpResult<CourseTabBean>> getDataFolder2(@Query("pFolderId") int pFolderId,
                                                          @Query("page") int page,
                                                          @Query("pageSize") int pageSize);

    //网校获取数据文件搜索
    @POST("rest/file/file/search")
    Observable<HttpResult<DataDownloadBean>> getDataSearchList(@Query("title") String title,
                                                                @Query("page") int page,
                                                                @Query("pageSize") int pageSize);

    //网校 下载数据文件的URL
    @POST("rest/file/downFile")
    Observable<HttpResult<LiveUploadImageEntity>> getDataFileUrl(@Query("fileID") int fileID);

    //获取话术分类
    @GET("rest/productClass/fenlei/huashu/list")
    Observable<HttpResult<SpeakingClassifyBean>> getSpeakingClassify(@Query("page") int page,
                                                                      @Query("pageSize") int pageSize);

    //点击分类之后进入详情的列表
    @GET("rest/notice/huashu/list")
    Observable<HttpResult<SpeakingClassifyListBean>> getSpeakingClassifyList(@Query("categoryId") String categoryId,
                                                                              @Query("page") int page,
                                                                              @Query("pageSize") int pageSize);

    //课程中心 获取温馨小贴士
    @GET("rest/notice/help/list")
    Observable<HttpResult<StudyHelpEntity>> getStudyHelpList(@Query("page") int page,
                                                              @Query("pageSize") int pageSize);

    //课程中心 获取分享图片
    @GET("rest/advertising/sharePic/list")
    Observable<HttpResult<List<StudyShareEntity>>> getStudyShareInfo();

    //课程中心 学习模块
    @GET("rest/kpointStudytime/app/studyMoudleV1")
    Observable<HttpResult<StudyCourseEntity>> getUserStudyDatail(@Query("page") int page,
                                                                  @Query("pageSize") int pageSize);

    //课程中心 学习计划分类中心
    @GET("rest/studyPlan/app/list")
    Observable<HttpResult<StudyPlanBean>> getUserStudyPlan(@Query("timeType") int timeType,
                                                            @Query("page") int page,
                                                            @Query("pageSize") int pageSize);

    //课程中心 获取学习计划详情数据
    @GET("rest/studyPlan/detail/{studyPlanId}")
    Observable<HttpResult<List<ClassifyDetailBean.RecordsBean>>> gerUserStudyPlanDetail(@Path("studyPlanId") String studyPlanId);

    //课程中心 我的页面 获取学习榜页面
    @GET("rest/kpointStudytime/app/studyrankV2")
    Observable<HttpResult<StudyRankingBean>> getUserStudyRanking(@Query("timeType") int timeType,
                                                                  @Query("page") int page,
                                                                  @Query("pageSize") int pageSize);

    //课程中心 小章节 根据课程获取详情
    @GET("rest/courseKpoint/detailV1")
    Observable<HttpResult<SermonDetailBean>> getSermonKpointDetail(@Query("courseKpointId") String courseKpointId,
                                                                    @Query("page") int page);

    //课程中心 小章节 删除课程章节
    @GET("rest/course/xzbd/coursekpoint/delete")
    Observable<HttpResult<CourseDetailBean>> deleteSermonKpointInfo(@Query("pointId") String pointId);


    //课程中心 小章节 提交课程章节详情
    @POST("rest//course/xzbd/coursekpoint/add")
    Observable<HttpResult<CourseUploadSuccessEntity>> uploadCourseKpointInfo(@Query("pointTitle") String pointTitle,
                                                                              @Query("pointType") int pointType,
                                                                              @Query("pointMediaId") String pointMediaId,
                                                                              @Query("pointMediaUrl") String pointMediaUrl,
                                                                              @Query("content") String content);

    //课程中心 小章节 修改课程简介
    @POST("rest/course/xzbd/course/update")
    Observable<HttpResult<Object>> editSermonWord(@Query("courseId") String courseId,
                                                   @Query("simpleDescription") String simpleDescription);


    //课程详情 获取相关分类课程
    @GET("rest/course/xzbd/course/detail")
    Observable<HttpResult<CourseDetailBean>> getDailySermonList(@Query("courseId") String courseId,
                                                                 @Query("page") int page,
                                                                 @Query("pageSize") int pageSize);

    //课程 获取学习历史列表
    @GET("rest/courseStudyhistory/app/liser/v2")
    Observable<HttpResult<MyHistoryBean>> gerUserHistoryList(@Query("page") int page,
                                                              @Query("pageSize") int pageSize);

    //课程 课程查看该课程学习的所有用户数据
    @GET("rest/courseKpoint/studyUserList")
    Observable<HttpResult<CourseStudyListEntity>> getCourseStudyLists(@Query("courseKpointId") String courseKpointId,
                                                                       @Query("page") int page);

    //课程 我的页面 根据日期获取每日学习数据
    @GET("rest/kpointStudytime/app/records")
    Observable<HttpResult<UserStudyRecordBean>> gerUserStudyRecord();

    //我的页面 获取收藏列表
    @GET("rest/favorites/app/list")
    Observable<HttpResult<MyCollectBean>> gerUserCollectList(@Query("page") int page,
                                                              @Query("pageSize") int pageSize);

    //我的页面 添加课程到收藏
    @GET("rest/favorites/course/add")
    Observable<HttpResult<String>> addUserCollectCourse(@Query("courseId") String courseId);

    //我的页面 删除收藏数据
    @POST("rest/favorites/app/remove")
    Observable<HttpResult<String>> removeUserCollectCourse(@Query("favoriteId") int courseId);

    //我的页面 多选删除收藏数据
    @POST("rest/favorites/app/removes")
    Observable<HttpResult<String>> removeUserCollectCourses(@Query("favoriteIds") String courseId);

    //我的页面更改绑定的邮箱地址
    @POST("rest/user/app/email/modify")
    Observable<HttpResult<String>> changNewEmail(@Query("email") String email);

    //我的页面更改登录密码
    @POST("rest/user/app/password/modify")
    Observable<HttpResult<String>> changNewPassword(@Query("password_old") String oldPassword,
                                                     @Query("password") String newPassword);

    //网校 获取我的考试
    @GET("rest/examPaper/paper/list")
    Observable<HttpResult<MyExamListEntity>> getMyExamList(@Query("page") int page,
                                                            @Query("pageSize") int pageSize);

    //网校 获取试卷题目列表
    @GET("rest/examPaper/paper/question/list")
    Observable<HttpResult<MyExamAnswerEntity>> getMyExamAnswer(@Query("paperId") String paperId,
                                                                @Query("paperOrderId") String paperOrderId,
                                                                @Query("page") int page,
                                                                @Query("pageSize") int pageSize);

    //网校 交卷并获取答题结果
    @POST("rest/examPaper/submit/finishExamPaper")
    Observable<HttpResult<MyExamResultEntity>> submitUserExamPaper(@Query("paperOrderId") String paperOrderId);

    //网校 回答每道题
    @POST("rest/examPaper/submit/question")
    Observable<HttpResult<MyExamAnswerEntity>> submitUserExamAnswer(@Query("paperOrderId") String paperOrderId,
                                                                     @Query("questionId") String questionId,
                                                                     @Query("type") String type,
                                                                     @Query("userChoose") String userChoose,
                                                                     @Query("userAnswer") String userAnswer,
                                                                     @Query("optionJsonArray") String optionJsonArray);

    //网校 获取我的考试记录
    @GET("rest/examPaper/paper/user/orderlist")
    Observable<HttpResult<MyExamRecordEntity>> getMyExamAnswerList(@Query("paperId") String paperId);

    //网校 获取我的考试分析结果
    @GET("rest/examPaper/question/orderListByPaperOrderUserV2")
    Observable<HttpResult<MyExamAnalyzeNewEntity>> getMyExamAnalyze(@Query("paperOrderId") String paperOrderId,
                                                                     @Query("page") int page,
                                                                     @Query("pageSize") int pageSize);

    //网校 获取其他用户的数据
    @POST("rest/user/otherUser/info")
    Observable<HttpResult<UserInfoDetailBean>> getUserInfoForId(@Query("theUserId") String thirdSessionKey,
                                                                 @Query("dataType") int dataType,
                                                                 @Query("page") int page);

    //网校 上传用户的百度推送channelId
    @POST("rest/userActive/baidu/channelId/add")
    Observable<HttpResult<String>> addBaiduChannelId(@Query("channelId") String channelId);

    //网校 上传企业图片
    @Multipart
    @POST("rest/user/uploadCompanyPic")
    Observable<HttpResult<String>> modifyCompanyLogo(@Part MultipartBody.Part file);

    /**
     * 朋友圈
     */
    //网校 发送朋友圈消息
    @POST("rest/message/add")
    Observable<HttpResult<Integer>> userSendFrendMessage(@Query("type") String messageType,
                                                          @Query("content") String messageContent,
                                                          @Query("targetId") String targetId,
                                                          @Query("imagesJsonarray") String imagesJsonarray);

    //网校 显示朋友圈数据列表
    @POST("rest/circleTimeline/message/list")
    Observable<HttpResult<FriendMessageEntity>> getFrendMessageList(@Query("timeLineType") int timeLineType,
                                                                     @Query("page") int page);

    //网校 朋友圈详情
    @POST("rest/circleTimeline/detail")
    Observable<HttpResult<FriendMessageEntity.RecordsBean>> getFrendMessageDetail(@Query("timeLineId") String messageId);

    //网校 小章节 相关消息列表
    @POST("rest/circleTimeline/xzbd/kpoint/message/list")
    Observable<HttpResult<FriendMessageEntity>> getCourseKpointIdeaList(@Query("pointId") String timeLineId,
                                                                         @Query("page") int page);

    //网校 标记消息已读
    @POST("rest/circleTimeline/read/message")
    Observable<HttpResult<Object>> uploadReadStatus();

    //网校 是否有未读消息的状态更新接口
    @POST("rest/circleTimeline/userUnRead")
    Observable<HttpResult<UnReadMessageBean>> getNoticeDetail();


    //网校 朋友圈 消息评论
    @POST("rest/comment/add")
    Observable<HttpResult<FriendMessageEntity.RecordsBean.CommentBean>> userPublishCommend(@Query("commType") int messageType,
                                                                                            @Query("content") String messageContent,
                                                                                            @Query("messageId") int targetId,
                                                                                            @Query("toUid") int toUid,
                                                                                            @Query("toCommentId") int toCommentId);

    //网校 朋友圈 新增点赞
    @POST("rest/like/add")
    Observable<HttpResult<FriendMessageEntity.RecordsBean.LikesBean>> addLaudMessage(@Query("type") int messageType,
                                                                                      @Query("targetId") int targetId);

    //网校 朋友圈 取消点赞
    @POST("rest/like/delete")
    Observable<HttpResult<FriendMessageEntity.RecordsBean.LikesBean>> cancleLaudMessage(@Query("type") int messageType,
                                                                                         @Query("targetId") int targetId);

    //网校 个人中心 我的评论
    @POST("rest/comment/comment/list")
    Observable<HttpResult<MessageLandEntity>> getMyMessageCommentList(@Query("page") int page);

    //网校 个人中心 我的点赞
    @POST("rest/comment/like/list")
    Observable<HttpResult<MessageLandEntity>> getMyMessageLaudList(@Query("page") int page);

    //网校 删除消息数据
    @POST("rest/message/delete")
    Observable<HttpResult<String>> deleteFriendMessage(@Query("messageId") int messageId);

    //网校 删除消息的评论数据
    @GET("rest/comment/removeMyComment")
    Observable<HttpResult<String>> deleteFriendMessageComment(@Query("commentId") int commentId,
                                                               @Query("messageId") int messageId);

    /**
     * 我的页面
     */
    //网校 我的页面 获取用户信息
    @POST("rest/user/app/info")
    Observable<HttpResult<UserInforBean>> getUserInfo();

    //我的页面 存储用户登录状态详细页面
    @POST("rest/user/app/login/detail")
    Observable<HttpResult<UserLoginDetailBean>> getUserLoginDetail();

    //我的页面 修改用户的性别
    @POST("rest/user/app/sex/modify")
    Observable<HttpResult<String>> changUserSex(@Query("sex") int sex);

    //网校 上传图片
    @Multipart
    @POST("rest/user/upload/image")
    Observable<HttpResult<String>> upFileToServer(@Part MultipartBody.Part file);

    /**
     * 文件相关接口
     */
    //网校 上传图片文件
    @Multipart
    @POST("rest/user/uploadImage")
    Observable<HttpResult<String>> sendImageFileMsg(@Part MultipartBody.Part file);

    //网校 上传文件
    @Multipart
    @POST("rest/user/upload")
    Observable<HttpResult<String>> sendFileMsg(@Part MultipartBody.Part file);

    /**
     * 登陆相关接口
     */

    //登陆
    @Headers(Constants.HttpLogin)
    @POST("rest/user/app/loginV2")
    Observable<HttpResult<LoginUserBean>> userLogin(@Query("account") String account,
                                                    @Query("password") String password);

    //退出登录
    @POST("rest/user/app/logout")
    Observable<HttpResult<String>> userLogout(@Query("account") String account,
                                              @Query("password") String password);

    //阿里云临时授权
    @POST("rest/file/getSignature")
    Observable<HttpResult<FileTempAccessTokenEntity>> getFileTempAccessToken();
}
