/*
 * Hosts the app's main screen: a pager of five tab pages that cannot be swiped and changes only on
 * bottom-tab clicks, a small audio player bar, a home advertisement banner, and an image viewer
 * whose long press offers to save the picture. initData finds the views, then starts MainPresenter
 * (start, initFragment, version check, interest check), asks for runtime permissions and registers
 * mIntentReceiver. mIntentReceiver turns audio and app-update broadcasts into player-bar changes
 * and UpdateDialog progress. The player bar talks back to audio playback only through broadcasts.
 * Saving a picture runs long press → popup → storage permission, possibly resumed in
 * onRequestPermissionsResult → downloadPicture.
 */
package cn.drabevio.daxue.modules;

import android.Manifest;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.download.DownloadCallback;
import cn.drabevio.daxue.http.download.ProgressBean;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.dialog.OpenSettingDialog;
import cn.drabevio.daxue.widget.dialog.UpdateDialog;
import cn.drabevio.daxue.widget.imagewatcher.FrescoSimpleLoader;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcher;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcherHelper;
import cn.drabevio.daxue.widget.viewpage.NoScrollViewPager;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ImageWatcherHelper.Provider, ViewPager.OnPageChangeListener, ImageWatcher.OnPictureLongPressListener {

    /**
     * External storage root, read once when the class loads; downloadPicture builds the
     * DCIM/Camera folder under it.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Time in ms of the last back press that showed the exit hint. It stays 0 until then, so the
     * first press always shows only the hint.
     */
    private long firstTime;

    /**
     * Swipe paging is turned off in initData, so pages change only through setCurrentItem calls
     * such as those in onClick.
     */
    public NoScrollViewPager mViewPager;
    private ImageView tab_home_img, tab_course_img, tab_study_img, tab_friend_img, tab_mine_img;
    private TextView tab_home_text, tab_course_text, tab_study_text, tab_friend_text, tab_mine_text;

    private ImageWatcherHelper iwHelper;

    MainPresenter mainPresenter;

    /**
     * Assigned outside this class. updateDialogView checks it for null, so update broadcasts that
     * arrive while no dialog exists are dropped.
     */
    public UpdateDialog updateDialog;

    public int showClassifyType = -1;

    private ImageView iv_main_bottom_play_1;
    private ImageView iv_main_bottom_play_2;
    private RelativeLayout rl_main_bottom_play;
    private LinearLayout ll_home_ad;
    private ImageView iv_home_ad;
    /**
     * Exposes the ad container and image so code outside the activity can fill and show the
     * banner; closing it goes through updateAdvertisementType.
     */
    public LinearLayout getLl_home_ad() {
        return ll_home_ad;
    }

    public ImageView getIv_home_ad() {
        return iv_home_ad;
    }

    /**
     * The three current-play fields are overwritten by every updateplay broadcast and read by
     * goPlayCourseDetail. They stay null/0 until the first broadcast.
     */
    private String currentPlayCourseId;
    private String currentPlayKpointId;
    private int currentPlayCourseType;
    /**
     * Last long-pressed picture URL as a string; downloadPicture does nothing while it is null or
     * empty.
     */
    private String pictureUrl;
    private String courseType = "COURSE_DAKA";

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    @Override
    protected int initView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        initPush();
        iwHelper = ImageWatcherHelper.with(this, new FrescoSimpleLoader());
        iwHelper.setOnPictureLongPressListener(this);
        mViewPager = findViewById(R.id.id_viewpager);
        mViewPager.setNoScroll(true);

        rl_main_bottom_play = findViewById(R.id.rl_main_bottom_play);
        iv_main_bottom_play_1 = findViewById(R.id.iv_main_bottom_play_1);
        iv_main_bottom_play_2 = findViewById(R.id.iv_main_bottom_play_2);
        rl_main_bottom_play.setOnClickListener(this);
        iv_main_bottom_play_1.setOnClickListener(this);
        iv_main_bottom_play_2.setOnClickListener(this);
        findViewById(R.id.iv_main_bottom_play_cancle).setOnClickListener(this);

        findViewById(R.id.ll_tab_home).setOnClickListener(this);
        findViewById(R.id.ll_tab_course).setOnClickListener(this);
        findViewById(R.id.ll_tab_study).setOnClickListener(this);
        findViewById(R.id.ll_tab_friend).setOnClickListener(this);
        findViewById(R.id.ll_tab_mine).setOnClickListener(this);
        tab_home_img = findViewById(R.id.tab_home_img);
        tab_home_text = findViewById(R.id.tab_home_text);
        tab_course_img = findViewById(R.id.tab_course_img);
        tab_course_text = findViewById(R.id.tab_course_text);
        tab_study_img = findViewById(R.id.tab_study_img);
        tab_study_text = findViewById(R.id.tab_study_text);
        tab_friend_img = findViewById(R.id.tab_friend_img);
        tab_friend_text = findViewById(R.id.tab_friend_text);
        tab_mine_img = findViewById(R.id.tab_mine_img);
        tab_mine_text = findViewById(R.id.tab_mine_text);

        ll_home_ad = (LinearLayout) findViewById(R.id.ll_home_ad);
        iv_home_ad = (ImageView) findViewById(R.id.iv_home_ad);
        ll_home_ad.setOnClickListener(this);
        findViewById(R.id.iv_home_ac_cancle).setOnClickListener(this);
        // The presenter is created after every view is looked up, and start runs before
        // initFragment. The version and interest checks follow.
        mainPresenter = new MainPresenter(this);
        mainPresenter.start();
        mainPresenter.initFragment();
        mainPresenter.checkNowVersion();
        mainPresenter.checkInterest();

        // Missing permissions are requested with code 100, and the answer arrives in
        // onRequestPermissionsResult.
        checkPublishPermission();

        // The screen size is only logged, not stored.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        LogUtil.e("-----------------------------------------------------width:" + width);
        LogUtil.e("-----------------------------------------------------height:" + height);

        // These five actions are exactly the ones mIntentReceiver tells apart. A new action must
        // be added both here and in onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.drabevio.daxue.service.audio.updateplay");
        intentFilter.addAction("cn.drabevio.daxue.service.audio.otherlogin");
        intentFilter.addAction("INTENT_UPDATE_PROGRESS");
        intentFilter.addAction("INTENT_UPDATE_SUCCESS");
        intentFilter.addAction("INTENT_UPDATE_FAILURE");
        BaseUtil.registerOwnReceiver(this, mIntentReceiver, intentFilter);
    }

    /**
     * 百度推送初始化
     */
    private void initPush() {
        PushManager.startWork(getApplicationContext(),
                0,
                "YOUR_BAIDU_PUSH_API_KEY");
        // Maps the custom notification layout's icon, title and text views. Notifications cancel
        // themselves when tapped and use the default vibration.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                R.layout.notification_custom_builder, R.id.notification_icon, R.id.notification_title, R.id.notification_text);
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(R.mipmap.ic_launcher);
        // The sound is passed as the string form of a content URI for an entry in the internal
        // audio store.
        cBuilder.setNotificationSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        cBuilder.setChannelId("qysxyqydx001");
        cBuilder.setChannelName("布道官");
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back: if iwHelper reports that it handled the press, nothing else happens. Otherwise
        // two presses within 2000 ms exit. Example: a press at 10000 ms shows the hint and stores
        // 10000. A press at 11500 ms gives 1500 ≤ 2000, so APP.removeALLActivity_() runs. A press
        // at 13000 ms instead would only show the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!iwHelper.handleBackPressed()) {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
                            .show();
                    firstTime = secondTime;
                    return true;
                } else {
                    APP.removeALLActivity_();
                }
                return true;
            } else {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Turns broadcasts into UI changes. Update broadcasts share one method through a code: 0 and
     * up is download progress, -1 is success with the APK file, -2 is failure.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("cn.drabevio.daxue.service.audio.updateplay".equals(action)) {//播放状态发生变化
                updatePlayStatus(intent);
            } else if ("cn.drabevio.daxue.service.audio.otherlogin".equals(action)) {//该用户在别的地方登录
                // Hides the player bar. stopAudioPlay sends this same action.
                rl_main_bottom_play.setVisibility(View.GONE);
            } else if ("INTENT_UPDATE_PROGRESS".equals(action)) {//正在更新
                int currProgress = intent.getIntExtra("currProgress", 0);
                updateDialogView(currProgress, null);
            } else if ("INTENT_UPDATE_SUCCESS".equals(action)) {//更新成功
                File apkFile = (File) intent.getSerializableExtra("apkFile");
                updateDialogView(-1, apkFile);
            } else if ("INTENT_UPDATE_FAILURE".equals(action)) {//更新失败
                updateDialogView(-2, null);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initData.
        unregisterReceiver(mIntentReceiver);
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks that BaseUtil.isFastClick(100) flags are dropped before any tab or
        // player action.
        if (BaseUtil.isFastClick(100)) {
            //快速点击
            return;
        }
        LogUtil.e("==============onClick============" + view);
        // Tab-to-page mapping: home 0, study 1, friend 2, mine 3, course 4. onPageSelected uses
        // the same indices, and they must match the page order set up by initFragment. Clicks on
        // the player bar itself or on the ad container reach the default branch.
        switch (view.getId()) {
            case R.id.ll_tab_home:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_tab_study:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.ll_tab_friend:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.ll_tab_mine:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.ll_tab_course:
                mViewPager.setCurrentItem(4);
                break;
            case R.id.iv_home_ac_cancle://关闭主页广告
                updateAdvertisementType();
                break;
            case R.id.iv_main_bottom_play_1://跳转至播放页面
                goPlayCourseDetail();
                break;
            case R.id.iv_main_bottom_play_2://播放、暂停
                playOrPauseAudioCourse();
                break;
            case R.id.iv_main_bottom_play_cancle:
                stopAudioPlay();
                break;

            default:
                break;
        }
    }

    /**
     * 跳转至播放页面
     */
    private void goPlayCourseDetail() {
        // With no course id, nothing opens. Course type 7 also needs a kpoint id and opens
        // SermonKpiontDetailActivity with both ids. Any other type, including the default 0, opens
        // CourseVideoPlayActivity with only the course id.
        if (!TextUtils.isEmpty(currentPlayCourseId)) {
            if (currentPlayCourseType == 7) {
                if (!TextUtils.isEmpty(currentPlayKpointId)) {
                    go(SermonKpiontDetailActivity.class, "courseKpointId", currentPlayKpointId, "courseId", currentPlayCourseId);
                }
            } else {
                go(CourseVideoPlayActivity.class, "courseId", currentPlayCourseId);
            }
        }
    }

    /**
     * 关闭主页广告并标记为已读
     */
    private void updateAdvertisementType() {
        // The banner is hidden before the request is sent, and the server reply is ignored.
        // home_ad_id is 0 if setHomeADid was never called.
        ll_home_ad.setVisibility(View.GONE);
        HttpClients.subscribe(HttpClients.apiStore().addEnterpriseNoticeRead(home_ad_id, 3),
                new DefaultSubscriber<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onNext(String result) {
                    }
                });
    }

    /**
     * 暂停、播放
     */
    private void playOrPauseAudioCourse() {
        // The play/pause icon is not switched here. It follows the isPlaying flag of the next
        // updateplay broadcast.
        Intent intent = new Intent();
        intent.setAction("cn.drabevio.daxue.service.audio.pause");
        sendBroadcast(intent);
    }

    /**
     * 关闭播放
     */
    private void stopAudioPlay() {
        // Stopping reuses the otherlogin action, the same action mIntentReceiver handles by hiding
        // the player bar.
        Intent intent = new Intent();
        intent.setAction("cn.drabevio.daxue.service.audio.otherlogin");
        sendBroadcast(intent);
    }

    private void updatePlayStatus(Intent intent) {
        // Any play-status broadcast makes the bar visible again, even after it was hidden.
        rl_main_bottom_play.setVisibility(View.VISIBLE);

        // A missing flag counts as not playing and shows the play icon.
        boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
        if (isPlaying) {
            iv_main_bottom_play_2.setImageDrawable(getResources().getDrawable(R.drawable.home_audio_play_pause));
        } else {
            iv_main_bottom_play_2.setImageDrawable(getResources().getDrawable(R.drawable.home_audio_play_play));
        }

        currentPlayCourseId = intent.getStringExtra("courseId");
        currentPlayKpointId = intent.getStringExtra("kpointId");
        // A missing courseType becomes 0, which goPlayCourseDetail treats as an ordinary course.
        currentPlayCourseType = intent.getIntExtra("courseType", 0);

        String logoImg = intent.getStringExtra("courseImage");

        // A missing or empty image falls back to the default background.
        if (!TextUtils.isEmpty(logoImg)) {
            GlideUtil.loadCourseLogo(iv_main_bottom_play_1, logoImg, true);
        } else {
            iv_main_bottom_play_1.setImageDrawable(getResources().getDrawable(R.drawable.default_bg));
        }
    }

    @Override
    public ImageWatcherHelper iwHelper() {
        return iwHelper;
    }

    /**
     * Notice id of the home ad, sent with updateAdvertisementType when the user closes the banner.
     */
    private int home_ad_id;

    public void setHomeADid(int home_ad_id) {
        this.home_ad_id = home_ad_id;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // fragment回调
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        switch (requestCode) {
            case 100:
                // Stops at the first denied entry.
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                break;
            case STORAGE_REQUEST_CODE:
                // Checks the current permission state instead of reading grantResults. Granted
                // means a toast and the delayed download; anything else opens the settings dialog.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(this, "授权成功");
                    permissionGranted(STORAGE_REQUEST_CODE);
                }else{
                    gotoAppSetting();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets all five tabs to the unselected look first, so exactly one tab is highlighted
        // afterwards.
        setResources();
        switch (position) {
            case 0:
                setHomeSelect();
                break;
            case 1:
                setStudySelect();
                break;
            case 2:
                setFriendSelect();
                break;
            case 3:
                setMineSelect();
                break;
            case 4:
                seCourseSelect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setHomeSelect() {
        tab_home_img.setBackgroundResource(R.drawable.main_home_l);
        tab_home_text.setTextColor(getResources().getColor(R.color.basic_blue));
    }

    private void seCourseSelect() {
        tab_course_img.setBackgroundResource(R.drawable.main_course_l);
        tab_course_text.setTextColor(getResources().getColor(R.color.basic_blue));
    }

    private void setStudySelect() {
        tab_study_img.setBackgroundResource(R.drawable.main_study_l);
        tab_study_text.setTextColor(getResources().getColor(R.color.basic_blue));
    }

    private void setFriendSelect() {
        tab_friend_img.setBackgroundResource(R.drawable.main_friend_l);
        tab_friend_text.setTextColor(getResources().getColor(R.color.basic_blue));
    }

    private void setMineSelect() {
        tab_mine_img.setBackgroundResource(R.drawable.main_mine_l);
        tab_mine_text.setTextColor(getResources().getColor(R.color.basic_blue));
    }

    private void setResources() {
        tab_home_img.setBackgroundResource(R.drawable.main_home_h);
        tab_course_img.setBackgroundResource(R.drawable.main_course_h);
        tab_study_img.setBackgroundResource(R.drawable.main_study_h);
        tab_friend_img.setBackgroundResource(R.drawable.main_friend_h);
        tab_mine_img.setBackgroundResource(R.drawable.main_mine_h);
        tab_home_text.setTextColor(getResources().getColor(R.color.color_99));
        tab_course_text.setTextColor(getResources().getColor(R.color.color_99));
        tab_study_text.setTextColor(getResources().getColor(R.color.color_99));
        tab_friend_text.setTextColor(getResources().getColor(R.color.color_99));
        tab_mine_text.setTextColor(getResources().getColor(R.color.color_99));
    }

    @Override
    public void onPictureLongPress(ImageView v, Uri pictureUrl, int pos) {
        LogUtil.e("--------------------------------uri = " + pictureUrl);
        // Kept as a string for downloadPicture, which may run only after a permission dialog.
        this.pictureUrl = pictureUrl.toString();
        showSavePictureWindow();
    }

    private PopupWindow mSavePicturePopupWindow;

    private void showSavePictureWindow() {
        // A new content view is inflated on every call.
        final View contentView = getLayoutInflater().inflate(R.layout.layout_popup_window_save_picture, null);
        // The popup is built on the first call and reused after that. It is focusable, and a
        // non-null background drawable is set so outside touches can dismiss it.
        if (null == mSavePicturePopupWindow) {
            mSavePicturePopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mSavePicturePopupWindow.setTouchable(true);
            mSavePicturePopupWindow.setOutsideTouchable(true);
            mSavePicturePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        TextView btnSave = (TextView) contentView.findViewById(R.id.btn_save_picture);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
                if (null != mSavePicturePopupWindow && mSavePicturePopupWindow.isShowing()) {
                    mSavePicturePopupWindow.dismiss();
                }
            }
        });
        TextView btnCancle = (TextView) contentView.findViewById(R.id.btn_save_cancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSavePicturePopupWindow && mSavePicturePopupWindow.isShowing()) {
                    mSavePicturePopupWindow.dismiss();
                }
            }
        });
        // Shown centred over the whole window.
        mSavePicturePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 保存图片
     */
    private void savePicture() {
        LogUtil.e("---------------savePicture-----------------pictureUrl = " + pictureUrl);
        // Saving goes through the storage permission check; the download may run later from
        // onRequestPermissionsResult.
        checkStoragePermission();
    }

    /**
     * Request code matched in onRequestPermissionsResult and permissionGranted.
     */
    private final int STORAGE_REQUEST_CODE = 0x1006;//权限请求码

    private void checkStoragePermission() {
        // Below Android M, permissions are granted at install time, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSDPermission = PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSDPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_REQUEST_CODE);
                // No download yet. It resumes from onRequestPermissionsResult through
                // permissionGranted if the user grants the permission.
                return;
            }
            downloadPicture();
        } else {
            downloadPicture();
        }
    }

    /**
     * Maps a granted request code to the action that was waiting on it; only the storage code has
     * one.
     */
    private void permissionGranted(int requestCode) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                downloadPicture();
                break;
        }
    }

    /**
     * Gathers every missing permission among storage, camera, microphone and phone state and asks
     * for them in one dialog.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Returns false when a request was made, and true when nothing is missing or the
            // device is below M.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    /**
     * Same folder that downloadPicture creates; DownloadCallback writes the file here.
     */
    public String dataFileDir = FILE_SAVEPATH + "/DCIM/Camera";
    String dataFileName;

    private void gotoAppSetting() {
        OpenSettingDialog openSettingDialog = new OpenSettingDialog(this);
        openSettingDialog.show();
    }

    /**
     * 下载文件
     */
    private void downloadPicture() {
        if (!TextUtils.isEmpty(pictureUrl)) {
            // Creates the folder chain one level at a time: the storage root, then DCIM, then
            // DCIM/Camera.
            File fileDir = new File(FILE_SAVEPATH);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            fileDir = new File(FILE_SAVEPATH + "/DCIM");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            fileDir = new File(FILE_SAVEPATH + "/DCIM/Camera");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The name keeps the leading separator. Example: a URL ending in a/b/c.jpg gives
            // "/c.jpg".
            dataFileName = pictureUrl.substring(pictureUrl.lastIndexOf(File.separator));
            HttpClients.downloadService()
                    .loadFile(pictureUrl)
                    .enqueue(new DownloadCallback(dataFileDir, dataFileName) {
                        @Override
                        public void onSuccess(File file) {
                            LogUtil.e("下载成功:" + file.getName());
                            LogUtil.e("下载成功:" + file.getAbsolutePath());

                            //刷新相册
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            File file1 = new File(dataFileDir + File.separator + dataFileName);
                            intent.setData(Uri.fromFile(file1));
                            sendBroadcast(intent);
                            // Toasts are posted with runOnUiThread so they run on the main thread,
                            // whatever thread the download callback uses.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onProgress(ProgressBean progressBean) {
                            LogUtil.e("下载中" + "current:" + progressBean.getCurrent()
                                    + "--------total-->" + progressBean.getTotal());
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtil.e("下载失败", t);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 更新对话框
     * @param currProgress
     * @param apkFile
     */
    private void updateDialogView(int currProgress, File apkFile) {
        // With no dialog, the progress, success and failure codes are ignored.
        if (updateDialog != null) {
            updateDialog.updateProgressView(currProgress, apkFile);
        }
    }

}
