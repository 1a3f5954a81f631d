/*
 * Shows one course: it loads the course through CourseVideoPlayPresenter, lists its chapters,
 * shows an HTML detail page, and plays the chosen chapter either as video in SuperPlayerView or as
 * audio handed to MediaService. currentPlayItemPosition is the shared index into courseKpoints
 * that every play path reads, and -1 means nothing has been played yet. Video progress comes in
 * through updatePlayTime, and audio state comes back as broadcasts that updatePlayStatus handles.
 * A phone-state listener and an audio-focus listener both pause the video and set isCallStateRing,
 * and onResume checks that flag before resuming. Progress is sent to RecordSQLiteOpenHelper on
 * chapter change, pause, finish and interruption.
 */
package cn.drabevio.daxue.modules.study.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.play.CourseKpointAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.course.CoursePlayInfoBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.modules.friend.courseIdea.CourseIdeaActivity;
import cn.drabevio.daxue.modules.study.download.CourseDownloadActivity;
import cn.drabevio.daxue.modules.study.play.tencent.utils.TCUtils;
import cn.drabevio.daxue.service.audio.MediaService;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.AlartDialog;
import cn.drabevio.daxue.widget.dialog.ShareWXDialog;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.ScrollViewListener;

import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for view clicks, chapter-row clicks, player callbacks and
 * scroll events; initData registers it for each of these.
 */
public class CourseVideoPlayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SuperPlayerView.OnSuperPlayerViewCallback, ScrollViewListener {



    //顶部标题
    TextView tv_top_play_chapter_title;//点击音频播放时，右上角显示的章节名称
    ImageView iv_top_title_back;//顶部的返回按钮
    private ImageView iv_top_title_audio;//视频/音频切换按钮


    //播放器和播放器上的控制按钮
    public SuperPlayerView mSuperPlayerView;
    public ImageView iv_course_play;//点击播放视频按钮
    ImageView iv_course_cover_image;//课程封面图片


    //课程名称、教师信息
    TextView tv_course_name;//视频名称
    TextView tv_course_teacher_name;//讲师的名字
    TextView tv_course_teacher_desc;//讲师的描述
    TextView tv_course_page_view;//视频的浏览量
    TextView tv_course_chapter_num;//课程列表文字描述
    private TextView tv_course_detail_chapter;//章节显示
    private TextView tv_course_detail_content;//课程显示
    private ImageView iv_course_detail_chapter;//章节显示下边的横线
    private ImageView iv_course_detail_content;//课程显示下边的横线
    private TextView tv_course_detail_chapter_1;//章节显示
    private TextView tv_course_detail_content_1;//课程显示
    private ImageView iv_course_detail_chapter_1;//章节显示下边的横线
    private ImageView iv_course_detail_content_1;//课程显示下边的横线



    //课程收藏下载分享布局
    LinearLayout ll_course_collect;//课程收藏
    ImageView iv_course_collect;//课程收藏显示心形图片
    LinearLayout ll_course_download;//课程下载
    LinearLayout ll_course_share;//课程分享



    //课程播放列表、详情布局
    NoScrollListView nslv_course_chapter;//课程的列表播放
    WebView wv_course_detail_content;//课程的详情
    public LinearLayout ll_course_detail_content;//播放详情的容器
    MyScrollView sv_course_detail_content;//内容的listview和详情外面的滚动布局


    //播放音频布局
    private LinearLayout ll_course_bottom;//音频播放UI的底部布局
    public LinearLayout rl_audio_play_progress;//音频播放UI的底部进度布局,包括播放进度条
    private ProgressBar pb_course_audio_play_loading;//音频播放UI的底部播放loading
    ImageView iv_audio_previos;//音频播放UI的底部上一条
    ImageView iv_audio_next;//音频播放UI的底部下一条
    ImageView iv_audio_play;//音频播放UI的底部播放和暂停按钮
    public SeekBar sb_audio_play;//音频播放进度条
    private TextView tv_audio_play_current_time;//音频播放时长时间
    private TextView tv_audio_play_total_time;//音频播放总时长时间
    public LinearLayout ll_audio_conctoler;//音频播放UI的底部控制条,包括播放、上一条、下一条
    public View view_top_white_status_bar;//播放界面顶部的白色状态栏
    public View view_audio_masked_layer;//播放音频时上边的黑色mask布局


    //切换显示课程章节和详情
    public LinearLayout ll_course_chapter_or_detail;//顶部的显示课程的章节和详情的容器
    LinearLayout ll_course_title_content;//主页面的课程的介绍的容器


    //课程播放信息
    public int courseType;//课程类型,1-视频课程，2-音频课程
    String courseId;//课程的id
    public String kpointId;//课程章节的id
    /**
     * -1 until the first play. The play button chooses the continue position or 0, the audio
     * button and the switch button choose 0, and a list tap chooses the tapped row.
     */
    int currentPlayItemPosition = -1;//当前课程播放的位置
    public CourseDetailBean courseEntity;//课程实体类
    String currentPlayKpointTitle;//当前课程章节的名称
    public boolean isAllowSeeCourse;//是否允许观看课程
    private int courseTitleHeight;//课程介绍的内容的高度
    //音频播放进度时间
    private int duration;
    private int progress;
    /**
     * Total audio length in milliseconds from the last service broadcast; the seek bar listener
     * uses it to turn a percent into a time.
     */
    private int audioPlayAllTime;


    //课程收藏信息
    String courseCollectId = "0";//课程收藏的id,0表示没有收藏，不为0表示收藏


    //课程列表适配器、集合、分享dialog
    CourseKpointAdapter courseKpointAdapter;//视频列表适配器
    /**
     * Every play path reads a chapter from this list by currentPlayItemPosition, so the index must
     * stay below its size.
     */
    List<CourseDetailBean.CourseKpointBean> courseKpoints = new ArrayList<>();
    ShareWXDialog shareWXDialog;
    private AlartDialog alartDialog;


    //音频和视频
    private boolean isAudioPlay = false;//默认不是音频播放
    boolean videoIsStartPlay = false;//视频是否开始播放,只有onStartPlay()回调后才记录播放进度
    private AudioManager ams = null;


    /**
     * Set when the phone rings or audio focus is lost for a while; cleared when the call goes idle
     * or focus is gained again.
     */
    private boolean isCallStateRing = false;//默认没有被来电打断
    /**
     * Lets the call and focus listeners resume video only while the screen is in the foreground.
     */
    private boolean isVideoPlayActivityResume = false;//默认视频播放界面的生命周期不是resume状态



    //音频播放状态广播
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.drabevio.daxue.service.audio.updateplay".equals(action)) {
                // The full play state comes with this action; the two loading actions only toggle
                // the spinner.
                updatePlayStatus(intent);
            } else if ("cn.drabevio.daxue.service.audio.loadingshow".equals(action)) {
                pb_course_audio_play_loading.setVisibility(View.VISIBLE);
            } else if ("cn.drabevio.daxue.service.audio.loadinghide".equals(action)) {
                pb_course_audio_play_loading.setVisibility(View.GONE);
            }
        }
    };


    //电话状态监听
    private MyPhoneStateListener myPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    //播放presenter
    private CourseVideoPlayPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake during playback and draws under a translucent status bar; the
        // views are looked up later, in initData.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    }

    @Override
    protected void initData() {
        //获得传递信息
        courseId = getIntent().getStringExtra("courseId");
        //课程标题和名字信息
        tv_course_name = findViewById(R.id.tv_course_name);//课程的名字
        tv_top_play_chapter_title = findViewById(R.id.tv_top_play_chapter_title);//顶部的
        tv_course_teacher_name = findViewById(R.id.tv_course_teacher_name);//老师的名字
        tv_course_teacher_desc = findViewById(R.id.tv_course_teacher_desc);//老师的描述
        tv_course_page_view = findViewById(R.id.tv_course_page_view);//课程的浏览量
        tv_course_chapter_num = findViewById(R.id.tv_course_chapter_num);//课程的章节数量
        //下载、分享、收藏
        ll_course_collect = findViewById(R.id.ll_course_collect);
        iv_course_collect = findViewById(R.id.iv_course_collect);
        ll_course_download = findViewById(R.id.ll_course_download);
        ll_course_share = findViewById(R.id.ll_course_share);
        //课程列表
        nslv_course_chapter = findViewById(R.id.nslv_course_chapter);
        view_top_white_status_bar = findViewById(R.id.view_top_white_status_bar);
        ll_audio_conctoler = findViewById(R.id.ll_audio_conctoler);
        //详情
        ll_course_detail_content = findViewById(R.id.ll_course_detail_content);


        //隐藏显示的
        tv_course_detail_chapter = findViewById(R.id.tv_course_detail_chapter);
        tv_course_detail_content = findViewById(R.id.tv_course_detail_content);
        iv_course_detail_chapter = findViewById(R.id.iv_course_detail_chapter);
        iv_course_detail_content = findViewById(R.id.iv_course_detail_content);

        ll_course_chapter_or_detail = findViewById(R.id.ll_course_chapter_or_detail);
        tv_course_detail_chapter_1 = findViewById(R.id.tv_course_detail_chapter_1);
        tv_course_detail_content_1 = findViewById(R.id.tv_course_detail_content_1);
        iv_course_detail_chapter_1 = findViewById(R.id.iv_course_detail_chapter_1);
        iv_course_detail_content_1 = findViewById(R.id.iv_course_detail_content_1);

        pb_course_audio_play_loading = findViewById(R.id.pb_course_audio_play_loading);//音频加载loading


        wv_course_detail_content = findViewById(R.id.wv_course_detail_content);
        // Single-column layout with overview mode fits the course HTML to the screen width.
        wv_course_detail_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        wv_course_detail_content.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        wv_course_detail_content.setWebViewClient(new WebViewClient());

        wv_course_detail_content.setLongClickable(true);//禁止长按事件
        // Returning true consumes the long press, so the WebView's own long-press handling (text
        // selection) never runs.
        wv_course_detail_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        //操作的图片
        iv_course_cover_image = findViewById(R.id.iv_course_cover_image);//播放界面得视频封面
        iv_top_title_back = findViewById(R.id.iv_top_title_back);//顶部的返回按钮
        iv_top_title_audio = findViewById(R.id.iv_top_title_audio);//顶部右侧视频/音频切换按钮

        iv_course_play = findViewById(R.id.iv_course_play);//视频播放按钮

        view_audio_masked_layer = findViewById(R.id.view_audio_masked_layer);//音频播放时上边的黑色遮盖层

        ll_course_bottom = findViewById(R.id.ll_course_bottom);
        sb_audio_play = findViewById(R.id.sb_audio_play);//音频播放seek

        tv_audio_play_current_time = findViewById(R.id.tv_audio_play_current_time);//当前播放时间
        tv_audio_play_total_time = findViewById(R.id.tv_audio_play_total_time);//总播放时间

        iv_audio_play = findViewById(R.id.iv_audio_play);//底部音频播放按钮
        iv_audio_previos = findViewById(R.id.iv_audio_previos);//底部音频播放上一条
        iv_audio_next = findViewById(R.id.iv_audio_next);

        iv_audio_previos.setOnClickListener(this);
        iv_audio_next.setOnClickListener(this);

        rl_audio_play_progress = findViewById(R.id.rl_audio_play_progress);


        //音频播放的ui状态栏和内容
        sv_course_detail_content = findViewById(R.id.sv_course_detail_content);
        ll_course_title_content = findViewById(R.id.ll_course_title_content);


        //获得课程title的高度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        ll_course_title_content.measure(w, h);
        courseTitleHeight = ll_course_title_content.getMeasuredHeight();




        // onScrollChanged compares the scroll offset with courseTitleHeight.
        sv_course_detail_content.setScrollViewListener(this);//滚动事件



        iv_audio_play.setOnClickListener(this);
        //点击事件
        iv_top_title_back.setOnClickListener(this);
        ll_course_collect.setOnClickListener(this);
        ll_course_download.setOnClickListener(this);
        ll_course_share.setOnClickListener(this);

        iv_top_title_audio.setOnClickListener(this);
        iv_course_play.setOnClickListener(this);

        findViewById(R.id.tv_course_comment).setOnClickListener(this);//评论或者想法
        tv_course_detail_chapter.setOnClickListener(this);//章节显示详情
        tv_course_detail_content.setOnClickListener(this);//开课详情
        tv_course_detail_chapter_1.setOnClickListener(this);//章节显示详情
        tv_course_detail_content_1.setOnClickListener(this);//开课详情


        //presenter
        presenter = new CourseVideoPlayPresenter(this);
        // The presenter starts here, and getCourseDetail requests the course data that fills
        // courseEntity and the chapter list.
        presenter.start();
        presenter.getCourseDetail();

        nslv_course_chapter.setOnItemClickListener(this);


        //播放器的初始化
        mSuperPlayerView =  (SuperPlayerView)findViewById(R.id.superVodPlayerView);
        // The activity receives start, time-update, finish and fullscreen events from the player.
        mSuperPlayerView.setPlayerViewCallback(this);//作为回调

        //电话的监听
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //监听电话状态
        myPhoneStateListener = new MyPhoneStateListener();
        // The listener is removed with LISTEN_NONE in onDestroy.
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        //音频的初始化
        initAudio();

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.drabevio.daxue.service.audio.updateplay");
        intentFilter.addAction("cn.drabevio.daxue.service.audio.loadingshow");
        intentFilter.addAction("cn.drabevio.daxue.service.audio.loadinghide");
        // Without this registration the activity would never see the audio service's play state,
        // loading state or chapter changes.
        BaseUtil.registerOwnReceiver(this, mIntentReceiver, intentFilter);//接收后台音频服务的播放状态广播

    }

    //课程列表的点击事件，播放点击的章节
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {

        //避免快速点击
        if (BaseUtil.isFastClick(200))
            return;

        //没有权限提示
        if (!isAllowSeeCourse) {
            // The dialog is created once and reused on later taps from the list.
            if (alartDialog == null) {
                alartDialog = new AlartDialog(this, "您无法学习此课程，请联系企业管理员！");
            }
            alartDialog.show();
            return;
        }
        //如果position最大大于课程列表，直接返回
        if (position >= courseKpoints.size()) {
            // Guards the get(position) calls in the play paths.
            return;
        }
        // Tapping the chapter that is already in play state 1 is ignored, so it does not restart;
        // in any other state the chapter is played again.
        if (currentPlayItemPosition == position) {
            //播放相同的
            if (mSuperPlayerView.getPlayState() == 1) {
                return;
            }
        }

        // Before the index moves, the previous chapter's progress is saved; progress and duration
        // still hold its last values from updatePlayTime.
        if (currentPlayItemPosition != -1 && currentPlayItemPosition <= courseKpoints.size()) {
            //保存这次播放的信息
            RecordSQLiteOpenHelper.getInstance().updateCourseKpointProgressToService(progress, duration, kpointId, courseId);
        }

        // The play methods read the index, so it must be assigned before they run.
        currentPlayItemPosition = position;//赋值
        //根据不同类型播放
        if (courseType == 1) {
            // For a video course the current mode is kept: if audio mode is active, the tapped
            // chapter plays as audio.
            playClickPositionVideo();
        } else if (courseType == 2) {
            playCourseForAudio();//音频播放
        }
    }

    //点击的位置播放
    private void playClickPositionVideo() {
        // isAudioPlay decides the mode: true hands the chapter to MediaService, and false plays
        // video and sends the videoplay action so the service stops background audio.
        if (isAudioPlay) {
            //播放音频
            playCourseForAudio();
        } else {
            //播放视频
            playVideo();//播放视频
            //停音频后台播放
            Intent intent=new Intent();
            intent.setAction("cn.drabevio.daxue.service.audio.videoplay");
            sendBroadcast(intent);
        }
    }

    //音频视频/播放切换和播放
    @Override
    public void onClick(View v) {

        //避免快速点击
        if (BaseUtil.isFastClick(200))
            return;
        // One Intent variable is shared by the cases that send broadcasts to the audio service.
        Intent intent;
        switch (v.getId()) {
            //顶部右侧视频/音频切换按钮
            case R.id.iv_top_title_audio:
                //权限判断
                if (!isAllowSeeCourse) {
                    // Unlike onItemClick, a new dialog is built on each click here.
                    alartDialog = new AlartDialog(this, "您无法学习此课程，请联系企业管理员！");
                    alartDialog.show();
                    return;
                }
                if (courseKpoints != null && courseKpoints.size() > 0) {
                    //在音频播放时,切换到视频播放 || 视频播放时,切换到音频播放
                    if (isAudioPlay) {
                        // Switching from audio to video stops the service and loads the video URL;
                        // switching to audio starts the service at the current index.
                        switchAudioToViewPlay();
                    } else {
                        playCourseForAudio();//音频播放
                    }
                } else {
                    alartDialog = new AlartDialog(this, "课程无章节，请联系企业管理员！");
                    alartDialog.show();
                }
                break;
            //课程封面上边的播放键
            case R.id.iv_course_play:
                //权限判断
                if (!isAllowSeeCourse) {
                    alartDialog = new AlartDialog(this, "您无法学习此课程，请联系企业管理员！");
                    alartDialog.show();
                    return;
                }
                if (courseKpoints != null && courseKpoints.size() > 0) {
                    // On the first play, the course's continue position is used when it lies in
                    // [0, size); for example, a continue position of 5 with 3 chapters falls back
                    // to 0.
                    if (currentPlayItemPosition == -1) {
                        //还没有播放时，从课程详情中记录的继续播放的章节开始播放
                        if (courseEntity.getContinuePlayKpointPosition() >= 0 && courseEntity.getContinuePlayKpointPosition() < courseKpoints.size()) {
                            currentPlayItemPosition = courseEntity.getContinuePlayKpointPosition();
                        } else {
                            currentPlayItemPosition = 0;
                        }
                    }
                    // Type 1 goes through the mode-aware video path; any other type plays as
                    // audio.
                    if (courseType == 1) {
                        playClickPositionVideo();//播放视频
                    } else {
                        playCourseForAudio();//音频播放
                    }
                } else {
                    alartDialog = new AlartDialog(this, "课程无章节，请联系企业管理员！");
                    alartDialog.show();
                }
                break;
            //音频的播放和暂停按钮
            case R.id.iv_audio_play:
                //权限判断
                if (!isAllowSeeCourse) {
                    alartDialog = new AlartDialog(this, "您无法学习此课程，请联系企业管理员！");
                    alartDialog.show();
                    return;
                }
                if (courseKpoints != null && courseKpoints.size() > 0) {
                    // While audio is active, the button sends the pause action to the service, and
                    // the icon changes only when the next updateplay broadcast arrives.
                    if (isAudioPlay) {
                        //音频播放中，发送播放/暂停广播
                        intent=new Intent();
                        intent.setAction("cn.drabevio.daxue.service.audio.pause");
                        sendBroadcast(intent);
                    } else {
                        // Starting audio from this button always begins at chapter 0 when nothing
                        // has played, unlike the cover button, which uses the continue position.
                        if (currentPlayItemPosition == -1) {
                            currentPlayItemPosition = 0;
                        }
                        playCourseForAudio();//音频播放
                    }
                } else {
                    alartDialog = new AlartDialog(this, "课程无章节，请联系企业管理员！");
                    alartDialog.show();
                }
                break;
            case R.id.iv_audio_previos:
                //直接发送广播给音频服务
                intent=new Intent();
                // The service moves to the previous or next chapter itself; the activity learns
                // the new index from the updateplay broadcast.
                intent.setAction("cn.drabevio.daxue.service.audio.previous");
                sendBroadcast(intent);
                break;
            case R.id.iv_audio_next:
                intent=new Intent();
                intent.setAction("cn.drabevio.daxue.service.audio.next");
                sendBroadcast(intent);
                break;


            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.ll_course_collect://收藏课程
                // The presenter adds or removes the collection.
                presenter.addOrRemoveCourseCollect();
                break;
            case R.id.ll_course_download://下载课程
                // The download screen gets the course id as the "courseId" extra.
                go(CourseDownloadActivity.class, "courseId", courseId);//跳转到下载界面
                break;
            case R.id.ll_course_share://分享课程
                showCourseShareDialog();//课程分享
                break;
            case R.id.tv_course_comment://评论或者动态
                // The course title is needed for targetName, so the click is refused until
                // courseEntity has loaded.
                if (courseEntity == null) {
                    ToastUtil.showShort("请数据加载完成后再试！");
                    return;
                }
                // When SpUtil.isPushForbidden() is true the click does nothing, with no message.
                if (SpUtil.isPushForbidden()) {
                    return;
                }
                // With nothing played, the idea screen gets type "4" with the course id and title;
                // otherwise it gets type "3" with the current chapter's kpointId and title.
                if (currentPlayItemPosition == -1) {
                    go(CourseIdeaActivity.class, "type", "4", "targetId", courseId, "targetName", courseEntity.getTitle());
                } else {
                    go(CourseIdeaActivity.class, "type", "3", "targetId", kpointId, "targetName", courseEntity.getCourseKpoints().get(currentPlayItemPosition).getTitle());
                }
                break;
            // Both tab rows, the one in the header and the sticky copy, share these handlers.
            case R.id.tv_course_detail_chapter:
            case R.id.tv_course_detail_chapter_1:
                showCourseDetailChapter();
                break;
            case R.id.tv_course_detail_content:
            case R.id.tv_course_detail_content_1:
                showCourseDetailContent();
                break;
        }
    }

    //显示课程分享dialog
    private void showCourseShareDialog() {
        // A new dialog is built for each share, so it always carries the current courseEntity
        // fields.
        if (shareWXDialog != null) {
            shareWXDialog = null;
        }
        if (courseEntity == null) {
            ToastUtil.showShort("请数据加载完成后再试！");
            return;
        }
        // Title, short description, image URL and share URL all come from courseEntity.
        shareWXDialog = new ShareWXDialog(this, courseEntity.getTitle(),
                courseEntity.getSimple_description(), courseEntity.getPlay_image_url(),
                courseEntity.getShareCourseUrl());
        shareWXDialog.show();
    }

    //显示课程详情文字和图片
    private void showCourseDetailContent() {
        //停留在详情页面
        tv_course_detail_chapter.setTextColor(getResources().getColor(R.color.color_2D2D2D));
        tv_course_detail_content.setTextColor(getResources().getColor(R.color.basic_blue));

        iv_course_detail_chapter.setVisibility(View.GONE);
        iv_course_detail_content.setVisibility(View.VISIBLE);

        // The "_1" views are the sticky copy that onScrollChanged shows; both copies are set the
        // same way, so the selected tab matches in either place.
        tv_course_detail_chapter_1.setTextColor(getResources().getColor(R.color.color_2D2D2D));
        tv_course_detail_content_1.setTextColor(getResources().getColor(R.color.basic_blue));
        iv_course_detail_chapter_1.setVisibility(View.GONE);
        iv_course_detail_content_1.setVisibility(View.VISIBLE);


        // The detail container and the chapter list take turns: only one of them is visible.
        ll_course_detail_content.setVisibility(View.VISIBLE);
        nslv_course_chapter.setVisibility(View.GONE);
    }
    //显示课程播放列表
    private void showCourseDetailChapter() {
        //停留在播放列表页面
        tv_course_detail_chapter.setTextColor(getResources().getColor(R.color.basic_blue));
        tv_course_detail_content.setTextColor(getResources().getColor(R.color.color_2D2D2D));

        iv_course_detail_chapter.setVisibility(View.VISIBLE);
        iv_course_detail_content.setVisibility(View.GONE);

        tv_course_detail_chapter_1.setTextColor(getResources().getColor(R.color.basic_blue));
        tv_course_detail_content_1.setTextColor(getResources().getColor(R.color.color_2D2D2D));
        iv_course_detail_chapter_1.setVisibility(View.VISIBLE);
        iv_course_detail_content_1.setVisibility(View.GONE);

        // The reverse of showCourseDetailContent: the list is shown and the HTML detail is hidden.
        ll_course_detail_content.setVisibility(View.GONE);
        nslv_course_chapter.setVisibility(View.VISIBLE);
    }

    /**
     * 根据获取到的播放信息播放当前章节的视频
     */
    public void playVideoForFileId(CoursePlayInfoBean coursePlayInfoBean) {
        // Called back from the presenter after getCoursePlayUrl; the index was set before
        // playVideo ran.
        currentPlayKpointTitle = courseKpoints.get(currentPlayItemPosition).getTitle();
        LogUtil.e(kpointId + "：课程名称：" + currentPlayKpointTitle);

        // The audio switch button shows only when this chapter has an audio URL and audio mode is
        // off.
        iv_top_title_audio.setVisibility(courseKpoints.get(currentPlayItemPosition).isHaveAudioUrl() && !isAudioPlay ? View.VISIBLE : View.GONE);
        // The adapter marks the playing row.
        courseKpointAdapter.setCurrentPlayItemPosition(currentPlayItemPosition);
        courseKpointAdapter.notifyDataSetChanged();

        //视频播放
        iv_course_play.setVisibility(View.GONE);
        mSuperPlayerView.setVisibility(View.VISIBLE);//视频可见
        //音频
        rl_audio_play_progress.setVisibility(View.GONE);//隐藏音频控制条
        ll_audio_conctoler.setVisibility(View.GONE);//隐藏音频控制条
        iv_course_cover_image.setVisibility(View.GONE);//代播放的视频封面图片
        iv_top_title_audio.setImageDrawable(getResources().getDrawable(R.drawable.course_play_audio));//切换到音频播放图标
        tv_top_play_chapter_title.setVisibility(View.GONE);//当前播放的课程
        view_audio_masked_layer.setVisibility(View.GONE);//上边黑色遮盖

        // The model carries the chapter title and the play URL from the presenter's result.
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId =  Integer.parseInt("1234567890");// 配置 AppId
        model.title = currentPlayKpointTitle;// 配置 title


        // setAppID takes a String, so the int is joined to an empty string; a non-positive id is
        // skipped.
        if (model.appId > 0) {
            TXLiveBase.setAppID(model.appId + "");// 设置 AppId
        }

        model.url = coursePlayInfoBean.getUrl();//播放地址
        // The player calls back through onStartPlay, which seeks to the saved position.
        mSuperPlayerView.playWithModel(model);
    }

    /**
     * 切换到视频播放
     */
    public void switchAudioToViewPlay() {
        LogUtil.e("------------------switchAudioToViewPlay------------->> ");
        // The flag is cleared first, so playVideoForFileId shows the audio switch button again.
        isAudioPlay = false;
        // Starts at chapter 0 if nothing has been played.
        if (currentPlayItemPosition == -1) {
            currentPlayItemPosition = 0;
        }

        //停后台音频播放
        stopAudioPlay();
        playVideo();//播放视频
    }

    /**
     * 开始音频播放
     */
    private void playCourseForAudio() {
        // Starts MediaService with the whole course and the index; the service then sends
        // updateplay broadcasts back.
        isAudioPlay = true;
        Intent intent = new Intent(CourseVideoPlayActivity.this, MediaService.class);
        intent.putExtra("courseEntity", courseEntity);
        intent.putExtra("currentPlayItemPosition", currentPlayItemPosition);
        startService(intent);
        // Audio mode is portrait only, so a landscape video screen is turned back to portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        courseKpointAdapter.setCurrentPlayItemPosition(currentPlayItemPosition);
        courseKpointAdapter.notifyDataSetChanged();

        // The video player is reset so it stops alongside the audio start.
        mSuperPlayerView.resetPlayer();
        mSuperPlayerView.setVisibility(View.GONE);
        iv_course_play.setVisibility(View.GONE);//视频播放
        // The audio progress bar and controls are not shown here; updatePlayStatus shows them when
        // the first service broadcast arrives.
        iv_top_title_audio.setVisibility(View.GONE);//隐藏切换按钮

        iv_top_title_back.setVisibility(View.VISIBLE);
        iv_course_cover_image.setVisibility(View.VISIBLE);
        view_audio_masked_layer.setVisibility(View.VISIBLE);//上边黑色遮盖


    }
//播放Video
    private void playVideo() {
        // Reset so updatePlayTime ignores ticks until onStartPlay runs for the new chapter.
        videoIsStartPlay = false;
        // kpointId follows the chapter id and is the key used whenever this chapter's progress is
        // saved.
        kpointId = String.valueOf(courseKpoints.get(currentPlayItemPosition).getId());
        // The presenter's callback is playVideoForFileId.
        presenter.getCoursePlayUrl();//加载播放的视频信息,回调中调用playVideoForFileId(CoursePlayInfoBean coursePlayInfoBean)
    }

    /**
     * 停止音频播放
     */
    private void stopAudioPlay() {
        // The otherlogin action is used to stop the service's playback.
        Intent intent = new Intent();
        intent.setAction("cn.drabevio.daxue.service.audio.otherlogin");
        sendBroadcast(intent);
        LogUtil.e("------------------stopAudioPlay------------->>  MediaService.OTHER_LOGIN_ACTION ");
    }

    /**
     * 生命周期 onResume 回来，判断是否是myPhoneStateListener 打断的，如果不是，则将mSuperPlayerView继续播放。
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("------------------------------->>  onResume isCallStateRing = " + isCallStateRing);
        // Read by the call and focus listeners, which resume video only while this flag is true.
        isVideoPlayActivityResume = true;
        //生命周期的管理
        wv_course_detail_content.onResume();
        wv_course_detail_content.resumeTimers();
        //没有被来电打断时继续播放
        if (mSuperPlayerView.getPlayState() == 1 && !isCallStateRing) {
            mSuperPlayerView.onResume();
            //悬浮窗播放模式时切换回窗口播放模式
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
        //全屏播放时隐藏状态栏和导航栏
        if (mSuperPlayerView.getPlayMode() == 2) {
            View decorView = getWindow().getDecorView();
            if (decorView == null)
                return;

            // API 12 to 18 hides the navigation and status bars; API 19 and up adds
            // IMMERSIVE_STICKY, so bars shown by a swipe hide again by themselves.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                View decorView1 = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION         // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView1.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * 在onPause中记录当前的播放进度
     * 在后台不播放
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("------------------------------->>  onPause");
        // From here on, a call ending no longer resumes video.
        isVideoPlayActivityResume = false;

        wv_course_detail_content.onPause();
        // pauseTimers stops JavaScript timers for all WebViews in the process; onResume undoes it
        // with resumeTimers.
        wv_course_detail_content.pauseTimers();//暂停WebView的JavaScript执行
        //非悬浮窗播放模式时暂停播放
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
            // The bounds check makes sure kpointId belongs to a real chapter before saving.
            if (currentPlayItemPosition != -1 && currentPlayItemPosition < courseKpoints.size()) {
                RecordSQLiteOpenHelper.getInstance().updateCourseKpointProgressToService(progress, duration, kpointId, courseId);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed first, then the player is released.
        if (wv_course_detail_content != null) {
            wv_course_detail_content.destroy();
        }
        mSuperPlayerView.release();
        // The player is reset only when it is not in mode 3.
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
        //清理缓存
        DeviceUtil.deleteFilesByDirectory(new File(Environment.getExternalStorageDirectory().getPath() + "/txcache/txvodcache"));
        //释放电话监听
        if (mTelephonyManager != null && myPhoneStateListener != null) {
            // Stops call-state callbacks so the listener no longer touches the destroyed player.
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (ams != null) {
            // Gives back the focus requested in initAudio.
            ams.abandonAudioFocus(mAudioFocusListener);
        }
        // Any exception from unregistering is logged instead of crashing the teardown.
        try {
            unregisterReceiver(mIntentReceiver);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        //横屏时先退出全屏
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape, back first returns to portrait and passes mode 2 to the player
            // controller's back handler instead of leaving the screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperPlayerView.getmControllerCallback().onBackPressed(2);
        } else {
            // In portrait, the APP helper runs before the normal back handling closes the screen.
            APP.pushActivityBackMainActivity();
            super.onBackPressed();
        }
    }

    @Override
    protected int initView() {
        // Layout resource for this screen.
        return R.layout.activity_course_video_play;
    }

    /**
     * ---------------------------------监听来电解决视频播放有声音时，来电不能暂停的bug-----------------------------------
     */
    //电话状态监听
    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only three states are handled: off-hook is just logged, idle may resume, and ringing
            // pauses.
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:   //接听
                    LogUtil.e("------------------------------->>  接听");
                    break;
                // Resumes only a player in state 1 that a ring paused, and only while the screen
                // is in the foreground.
                case TelephonyManager.CALL_STATE_IDLE:      //挂断
                    LogUtil.e("------------------------------->>  挂断");
                    //被来电打断且界面处于resume状态时继续播放
                    if (isCallStateRing && isVideoPlayActivityResume) {
                        if (mSuperPlayerView.getPlayState() == 1) {
                            mSuperPlayerView.onResume();
                            if (mSuperPlayerView.getPlayMode() == 3) {
                                mSuperPlayerView.requestPlayMode(1);
                            }
                        }
                    }
                    // Cleared in every idle case, so a later onResume can resume normally.
                    isCallStateRing = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:   //响铃
                    LogUtil.e("------------------------------->>  响铃:" + incomingNumber);
                    //来电应该暂停视频播放
                    if (mSuperPlayerView.getPlayMode() != 3) {
                        // The same pause-and-save path as onPause, skipped in mode 3.
                        mSuperPlayerView.onPause();
                        if (currentPlayItemPosition != -1 && currentPlayItemPosition < courseKpoints.size()) {
                            RecordSQLiteOpenHelper.getInstance().updateCourseKpointProgressToService(progress, duration, kpointId, courseId);
                        }
                    }
                    // Marks the interruption so onResume does not restart playback during the
                    // call.
                    isCallStateRing = true;
                    break;
            }
        }
    }

    /**************************************************视频播放时间更新和播放完毕回调******************************************************/

    //播放时间更新
    @Override
    public void updatePlayTime(int playTime, int allTime) {
        // Ticks before onStartPlay are ignored, so a new chapter does not overwrite its saved
        // position before the seek.
        if (!videoIsStartPlay) {
            return;
        }
        // Whole seconds are compared, so the work runs about once a second; for example, 12,300 ms
        // and 12,900 ms are both 12 and skipped, while 13,050 ms is stored.
        int progress_s = progress / 1000;
        int playTime_s = playTime / 1000;
        if (progress_s == playTime_s) {
            return;
        }
        //存储最近的播放信息
        progress = playTime;
        duration = allTime;
        // Only positions strictly between 0 and the length are stored; a tick equal to the length
        // is not.
        if (duration > 0 && progress > 0 && progress < duration) {
            //存储进度到数据库中和内存中
            RecordSQLiteOpenHelper.getInstance().updateCourseKpointPlayTime(progress, duration, kpointId, courseId);
            courseKpointAdapter.updateCourseKpointPlayTime(currentPlayItemPosition, progress, duration, kpointId);//更新列表的播放进度
            courseKpoints.get(currentPlayItemPosition).setPaly_progress_last(playTime_s);
        }
    }

    //播放结束
    @Override
    public void onPlayFinish() {
        // Saves the finished chapter before moving on.
        if (currentPlayItemPosition != -1 && currentPlayItemPosition <= courseKpoints.size()) {
            //保存这次播放的信息
            RecordSQLiteOpenHelper.getInstance().updateCourseKpointProgressToService(progress, duration, kpointId, courseId);
        }
        //自动播放下一课
        if (currentPlayItemPosition >= courseKpoints.size() - 1) {//表示当前的是最后一个
            // At the last index auto-play stops with a toast.
            ToastUtil.showShort("已播放至最后一集");
            return;
        }
        // Example: with 3 chapters, finishing index 1 plays index 2, and finishing index 2 shows
        // the toast.
        currentPlayItemPosition++;
        playVideo();// 播放视频

    }
//播放开始的时候，跳转到上次播放的时间
    @Override
    public void onStartPlay() {
        // Opens the gate that updatePlayTime checks.
        videoIsStartPlay = true;
        // Both values come from the chapter bean; the last position is in seconds, as stored by
        // updatePlayTime and updatePlayStatus.
        int paly_progress_last = courseKpoints.get(currentPlayItemPosition).getPaly_progress_last();
        int kpoint_duration_time = courseKpoints.get(currentPlayItemPosition).getKpoint_duration_time();
        LogUtil.e(kpointId + "：课程上次播放进度：" + paly_progress_last);
        if (paly_progress_last > 0) {
            // Within 10 of the end the chapter restarts from the beginning; for example, length
            // 600 with last 595 restarts, while last 300 seeks to 300.
            if (paly_progress_last >= kpoint_duration_time - 10) {
                //上次已接近播放结束，从头播放
            } else {
                mSuperPlayerView.getmControllerCallback().onSeekTo(paly_progress_last);
            }
        }
        //播放开始就隐藏返回按钮
        iv_top_title_back.setVisibility(View.GONE);
    }

    /**************************************************关于webview滚动控制******************************************************/


    //scrollview滚动的回调事件
    @Override
    public void onScrollChanged(MyScrollView scrollViewL, int x, int y, int oldX, int oldY) {
        // Past the header height the sticky tab bar is shown, above it it is hidden; the tabs stay
        // reachable once the header scrolls off.
        if (y >= courseTitleHeight) {
            ll_course_chapter_or_detail.setVisibility(View.VISIBLE);
        } else {
            ll_course_chapter_or_detail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartFullScreenPlay() {
        LogUtil.e("------------onStartFullScreenPlay----------------");
        // Fullscreen hides the bottom bar, the white status bar strip and both top buttons.
        ll_course_bottom.setVisibility(View.GONE);
        view_top_white_status_bar.setVisibility(View.GONE);
        iv_top_title_audio.setVisibility(View.GONE);//全屏不显示 切换按钮
        iv_top_title_back.setVisibility(View.GONE);//全屏不显示 返回按钮
    }

    @Override
    public void onStopFullScreenPlay() {
        LogUtil.e("------------onStopFullScreenPlay----------------");
        WindowManager.LayoutParams params = getWindow().getAttributes();
        ll_course_bottom.setVisibility(View.VISIBLE);
        view_top_white_status_bar.setVisibility(View.VISIBLE);
        // The back button stays hidden after fullscreen; onStartPlay also hides it.
        iv_top_title_back.setVisibility(View.GONE);//不显示 返回按钮

        //退出全屏后判断音视频切换按钮
        if (currentPlayItemPosition < courseKpoints.size()) {
            // Same rule as playVideoForFileId: the switch button shows only for a chapter with an
            // audio URL while audio mode is off.
            iv_top_title_audio.setVisibility(courseKpoints.get(currentPlayItemPosition).isHaveAudioUrl() && !isAudioPlay ? View.VISIBLE : View.GONE);
        }
        // Brings back the status bar styling that fullscreen removed.
        initStatusBar();
    }

    @Override
    public void onClickFloatCloseBtn() {
        // The player is reset before the screen closes.
        mSuperPlayerView.resetPlayer();
        finish();

    }

    @Override
    public void onClickSmallReturnBtn() {
        // Closes the screen without resetting the player.
        finish();
    }

    @Override
    public void onStartFloatWindowPlay() {

    }


    private void initAudio() {
        // Requests lasting music-stream focus once; changes arrive at mAudioFocusListener, and
        // onDestroy gives the focus back.
        ams = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int ret = ams.getMode();
        ret = ams.requestAudioFocus(mAudioFocusListener,
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 监听电话，音频焦点改变的回调
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        // Mirrors MyPhoneStateListener for focus changes: gain acts like a call ending and
        // transient loss acts like ringing.
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.e("focusChange---------- = " + focusChange);
            // Resumes only a player that an interruption paused, and only while the screen is in
            // the foreground.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {// 获取到音频焦点
                LogUtil.e("----------------------视频语音挂断状态--------->>  挂断");
                if (isCallStateRing && isVideoPlayActivityResume) {//只有目前的生命周期是resume才进行播放
                    if (mSuperPlayerView.getPlayState() == 1) {
                        mSuperPlayerView.onResume();
                        if (mSuperPlayerView.getPlayMode() == 3) {
                            mSuperPlayerView.requestPlayMode(1);
                        }
                    }
                }
                isCallStateRing = false;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {//暂时失去音频焦点
                LogUtil.e("----------------------微信或者qq语音视频接通状态--------->>  接通");
                if (mSuperPlayerView.getPlayMode() != 3) {
                    mSuperPlayerView.onPause();
                    if (currentPlayItemPosition != -1 && currentPlayItemPosition < courseKpoints.size()) {
                        RecordSQLiteOpenHelper.getInstance().updateCourseKpointProgressToService(progress, duration, kpointId, courseId);
                    }
                }
                isCallStateRing = true;
            }
        }
    };

    /**
     * 更新播放状态和时间
     *
     * @param intent
     */
    private void updatePlayStatus(Intent intent) {
        //如果正在拖动进度条，则停止自动更新进度条
        if (status_dragging) {
            return;
        }

        // A broadcast for another course, or one that arrives before courseEntity loads, only
        // hides the previous and next buttons.
        if (!TextUtils.equals(intent.getStringExtra("courseId"), courseId) || courseEntity == null) {
            iv_audio_previos.setVisibility(View.GONE);
            iv_audio_next.setVisibility(View.GONE);
            return;
        }

        // A missing or out-of-range index is ignored.
        int playPosition = intent.getIntExtra("currentPlayItemPosition", -1);
        if (playPosition < 0 || playPosition >= courseKpoints.size()) {
            return;
        }

        // The adapter is refreshed only when the service has moved to another chapter.
        if (currentPlayItemPosition != playPosition) {
            currentPlayItemPosition = playPosition;
            courseKpointAdapter.setCurrentPlayItemPosition(currentPlayItemPosition);
            courseKpointAdapter.notifyDataSetChanged();
        }

        // kpointId follows the service's chapter, so later saves and the idea screen use the right
        // id.
        kpointId = String.valueOf(courseKpoints.get(currentPlayItemPosition).getId());

        // Times are in milliseconds; allTime is kept for the seek bar listener.
        int playTime = intent.getIntExtra("playTime", 0);//音频播放的毫秒时间
        audioPlayAllTime = intent.getIntExtra("allTime", 0);
        boolean isPlaying = intent.getBooleanExtra("isPlaying", false);

        //存储最近的播放信息
        if (playTime > 0 && audioPlayAllTime > 0 && playTime < audioPlayAllTime && currentPlayItemPosition >= 0 && currentPlayItemPosition < courseKpoints.size()) {
            //更新列表的播放进度
            courseKpointAdapter.updateCourseKpointPlayTime(currentPlayItemPosition, playTime, audioPlayAllTime, String.valueOf(courseKpoints.get(currentPlayItemPosition).getId()));
            // Stored in seconds, matching updatePlayTime, so a later switch to video seeks to the
            // audio position.
            courseKpoints.get(currentPlayItemPosition).setPaly_progress_last(playTime / 1000);
        }

        // Any valid broadcast for this course puts the screen into audio mode, even if it was
        // showing video.
        isAudioPlay = true;//isAudioPlay 更新为音频播放

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换为竖屏
        }

        // The same video teardown as playCourseForAudio, so the UI stays in step when the service
        // drives the change.
        mSuperPlayerView.resetPlayer();
        mSuperPlayerView.setVisibility(View.GONE);
        iv_course_play.setVisibility(View.GONE);
        iv_course_cover_image.setVisibility(View.VISIBLE);//音频的封面

        iv_top_title_back.setVisibility(View.VISIBLE);//显示返回按钮
        rl_audio_play_progress.setVisibility(View.VISIBLE);//音频播放的进度条
        ll_audio_conctoler.setVisibility(View.VISIBLE);//显示音频控制条

        tv_top_play_chapter_title.setVisibility(View.VISIBLE);
        tv_top_play_chapter_title.setText(courseKpoints.get(currentPlayItemPosition).getTitle());//显示顶部的章节名称

        // A video course shows the switch button with the video icon to allow switching back; an
        // audio-only course hides it.
        if (courseType == 1) {
            iv_top_title_audio.setVisibility(View.VISIBLE);
            iv_top_title_audio.setImageDrawable(getResources().getDrawable(R.drawable.course_play_video));
        } else {
            iv_top_title_audio.setVisibility(View.GONE);
        }


        // Guards the division; for example, playTime 90,000 and allTime 360,000 show 90 s of 360 s
        // with the bar at 25.
        if (audioPlayAllTime > 0) {
            tv_audio_play_current_time.setText(TCUtils.formattedTime(playTime / 1000));
            tv_audio_play_total_time.setText(TCUtils.formattedTime(audioPlayAllTime / 1000));
            sb_audio_play.setProgress(playTime * 100 / audioPlayAllTime);
        }

        // The icon shows pause while playing and play otherwise; the spinner is hidden only when
        // playing.
        iv_audio_play.setImageDrawable(getResources().getDrawable(isPlaying ? R.drawable.course_audio_player_pause : R.drawable.course_audio_player_play));
        if (isPlaying) {
            pb_course_audio_play_loading.setVisibility(View.GONE);//播放中隐藏loading
        }

        iv_audio_previos.setVisibility(View.VISIBLE);
        iv_audio_next.setVisibility(View.VISIBLE);

    }


    /**
     * True from the first user drag until the touch ends; while true, updatePlayStatus ignores
     * broadcasts.
     */
    private boolean status_dragging;

    /**
     * ---------------------------------底部音频播放进度条的拖动-----------------------------------
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //防止误触
            if (!fromUser) {
                // Changes made by code are ignored, so only a user drag sets the dragging flag.
                return;
            }

            //拖动进度条时停止自动更新进度条，避免与播放进度冲突
            status_dragging = true;

            //progress 0-100
            if (audioPlayAllTime > 0) {
                // The product is taken as a long, then divided by 100 for the percent and by 1000
                // for milliseconds to seconds; for example, 360,000 ms at 25 gives 9,000,000 /
                // 100,000 = 90 s.
                int current_time = (int) (audioPlayAllTime * (long)progress);
                tv_audio_play_current_time.setText(TCUtils.formattedTime(current_time / 100000));
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The selected state is on only during the drag and cleared when it ends.
            if (!seekBar.isSelected()) {
                seekBar.setSelected(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected()) {
                seekBar.setSelected(false);
            }

            if (seekBar.getId() == R.id.sb_audio_play) {
                // Scaled to a percent of the bar's max; with a max of 100, 25 stays 25.
                int progress = seekBar.getProgress() * 100 / seekBar.getMax();//转换百分比
                Intent intent = new Intent();
                intent.setAction("cn.drabevio.daxue.service.audio.progress");
                // The service gets the percent as "seekToPosition" and seeks itself; the flag is
                // then cleared, so broadcasts update the bar again.
                intent.putExtra("seekToPosition", progress);
                sendBroadcast(intent);

                //结束拖动，恢复自动更新进度条
                status_dragging = false;

            }

        }
    };

}
