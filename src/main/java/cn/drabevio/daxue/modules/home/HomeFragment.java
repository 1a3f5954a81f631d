/*
 * Drives the home screen tab. It binds the banner, navigation, hot-topic, sermon, course and
 * notice views, hands all data loading to a HomePresenter, and reacts to taps, pull-to-refresh and
 * system callbacks. Loading starts in lazyLoad and repeats on pull-down, while onResume refreshes
 * only unread-notice details. Two flows run through Android callbacks. Tapping the top-left image,
 * when allowed, opens a one-image picker whose path goes to the presenter as the new company logo.
 * The sermon entry walks audio, camera and storage permission requests before offering to record
 * or pick a video, whose resolved file path goes to the publish screen.
 */
package cn.drabevio.daxue.modules.home;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.HomeHotTopicAdapter;
import cn.drabevio.daxue.adapter.home.HomeNavigationAdapter;
import cn.drabevio.daxue.adapter.home.HomeNavigationNewAdapter;
import cn.drabevio.daxue.adapter.home.JobCourseAdapter;
import cn.drabevio.daxue.adapter.home.ranking.HomeEnterpriseNoticeAdapter;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.beans.home.EnterpriseNoticeBean;
import cn.drabevio.daxue.beans.home.HomeDataEntity;
import cn.drabevio.daxue.beans.home.HomeRecormmendCourseEntity;
import cn.drabevio.daxue.modules.home.information.HotInformationActivity;
import cn.drabevio.daxue.modules.home.notice.detail.EnterpriseNoticeDetailActivity;
import cn.drabevio.daxue.modules.home.notice.list.EnterpriseNoticeActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.PublishSermonActivity;
import cn.drabevio.daxue.modules.home.sermon.speak.SpeakingArtActivity;
import cn.drabevio.daxue.modules.me.notice.NoticeClassityActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.banner.BannerViewPager;
import cn.drabevio.daxue.widget.banner.indicator.ZoomIndicator;
import cn.drabevio.daxue.widget.dialog.FileSelectTypeDialog;
import cn.drabevio.daxue.widget.dialog.OpenSettingDialog;
import cn.drabevio.daxue.widget.dialog.SearchCourseDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Acts as the contract view, the click and list-item listener and the refresh listener, so every
 * callback below lands on this one instance.
 */
public class HomeFragment extends BaseFragment implements HomeContract.View, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView>, AdapterView.OnItemClickListener {
    public List<HomeDataEntity.ListNavBean> listNav;
    public TextView tv_home_top_notice_have_nuread;
    public List<HomeDataEntity.ListNewsBean> listNews;
    public HomeHotTopicAdapter homeHotTopicAdapter;
    public HomeNavigationNewAdapter homeNavigationNewAdapter;
    public HomeNavigationAdapter homeNavigationAdapter;
    /*标志是否可以修改企业Logo*/
    boolean canModifyLogo = false;
    /**
     * Passed unchanged as the "infoUrl" extra when the hot-topic "more" link opens
     * HotInformationActivity.
     */
    String infoUrl;
    /**
     * Passed as the "courseId" extra to DailySermonActivity; when it is empty,
     * goRecorddingOrSermonDetail starts the recording permission chain instead.
     */
    String sermonCourseId;
    /*启动默认页码*/
    public int page = 1;
    HomeEnterpriseNoticeAdapter mHomeEnterpriseNoticeAdapter;
    JobCourseAdapter mJobCourseAdapter;
    RecyclerView rv_home_sermon, rv_home_hot_topic, rv_home_navigation_bar, rv_job_course;
    RelativeLayout rv_home_sermon_title;
    BannerViewPager mBannerCountViewPager;
    ZoomIndicator zoomIndicator;
    ImageView iv_home_top_left;
    TextView tv_home_sermon_title, tv_home_sermon_more, tv_home_tope_name, tv_home_hot_topic_more;
    EmptyLinearLayout ell_job_course_empty;
    List<HomeRecormmendCourseEntity.RecordsBean> jobCourseList;
    List<CourseNewTabBean.ListNavBean> jobCourseList1;
    PullToRefreshMyScrollView prs_home_details;
    public LinearLayout ll_home_refresh_recormmend;
    /**
     * The adapter holds this same list instance and onItemClick indexes into it, so it must be
     * changed in place; assigning a new list would leave the adapter and the click handler reading
     * different data.
     */
    List<EnterpriseNoticeBean.RecordsBean> homoEnterpriseNoticeList;
    private HomePresenter homePresenter;
    private FileSelectTypeDialog fileSelectTypeDialog;
    private SearchCourseDialog searchCourseDialog;
    /**
     * The four permission request codes (0x1002, 1005, 1001, 10056) differ from each other, which
     * lets onRequestPermissionsResult route each result to the flow that asked.
     */
    private final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 0x1002;
    /**
     * Activity request codes that onActivityResult switches on: image picks for the logo and video
     * picks for a sermon.
     */
    private final int REQUEST_IMAGE = 0x1;
    private final int REQUEST_CODE_VIDEOURL = 0x3F3;
    /**
     * Holds the last resolved video path; it is cleared when each pick result arrives.
     */
    private String VIDEOPATH;
    private final int RECORD_AUDIO_REQUEST_CODE = 1005;
    private final int CAMERA_REQUEST_CODE = 1001;
    private final int STORAGE_REQUEST_CODE = 10056;

    @Override
    protected int setContentView() {
        return R.layout.fragment_home;
    }

    /**
     * First link of the permission chain, in the fixed order audio, camera, write storage, then
     * the selection dialog. On API 23 and up, each link either requests its missing permission, so
     * the matching onRequestPermissionsResult branch resumes the chain through permissionGranted,
     * or it moves straight to the next link. Below API 23 runtime permissions don't apply, so the
     * dialog opens at once.
     */
    public void checkRecordingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {//返回成功结果为0（进入if即表示没有权限）
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
            } else {
                checkCameraPermission();
            }
        } else {
            showFileSeletTypeDialog();
        }
    }

    /**
     * Second link, reached once audio is held, either directly or from the RECORD_AUDIO result.
     */
    private void checkCameraPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//返回成功结果为0（进入if即表示没有权限）
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            } else {
                checkStoragePermission();
            }
        } else {
            showFileSeletTypeDialog();
        }
    }

    /**
     * Last link: the record-or-pick dialog opens only once write-storage permission is held.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//返回成功结果为0（进入if即表示没有权限）
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
            } else {
                showFileSeletTypeDialog();
            }
        } else {
            showFileSeletTypeDialog();
        }
    }

    private void goToRecordingActivity() {
        go(SpeakingArtActivity.class);
    }

    /**
     * Shown on every denial in onRequestPermissionsResult, in place of asking again.
     */
    private void gotoAppSetting() {
        new OpenSettingDialog(getActivity()).show();
    }

    /**
     * Maps a granted code to the next link of the chain; any other code, such as the read-storage
     * code used by openPicture, falls through with no action.
     */
    private void permissionGranted(int requestCode) {
        switch (requestCode) {
            case RECORD_AUDIO_REQUEST_CODE:
                checkCameraPermission();
                break;
            case CAMERA_REQUEST_CODE:
                checkStoragePermission();
                break;
            case STORAGE_REQUEST_CODE:
                showFileSeletTypeDialog();
                break;
        }
    }

    /**
     * Binds views and wires listeners. homePresenter is created only here, and lazyLoad, onResume,
     * the refresh callbacks and the result callbacks all dereference it.
     */
    @Override
    protected void init() {
        mBannerCountViewPager = rootView.findViewById(R.id.loop_viewpager);
        zoomIndicator = rootView.findViewById(R.id.bottom_scale_layout);
        tv_home_tope_name = rootView.findViewById(R.id.tv_home_tope_name);
        iv_home_top_left = rootView.findViewById(R.id.iv_home_top_left);
        prs_home_details = rootView.findViewById(R.id.prs_home_details);
        rv_home_navigation_bar = rootView.findViewById(R.id.rv_home_navigation_bar);
        // Each list's GridLayoutManager subclass returns false from canScrollVertically, so these
        // lists don't consume vertical drags. Navigation is laid out in 4 columns.
        rv_home_navigation_bar.setLayoutManager(new GridLayoutManager(rv_home_navigation_bar.getContext(), 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });
        rv_home_sermon_title = rootView.findViewById(R.id.rv_home_sermon_title);
        tv_home_top_notice_have_nuread = rootView.findViewById(R.id.tv_home_top_notice_have_nuread);
        tv_home_sermon_more = rootView.findViewById(R.id.tv_home_sermon_more);
        tv_home_sermon_title = rootView.findViewById(R.id.tv_home_sermon_title);
        ll_home_refresh_recormmend = rootView.findViewById(R.id.ll_home_refresh_recormmend);
        ell_job_course_empty = rootView.findViewById(R.id.ell_job_course_empty);
        rv_home_hot_topic = rootView.findViewById(R.id.rv_home_hot_topic);
        // Hot topics are laid out in 2 columns.
        rv_home_hot_topic.setLayoutManager(new GridLayoutManager(rv_home_hot_topic.getContext(), 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });
        rv_home_sermon = rootView.findViewById(R.id.rv_home_sermon);
        // A single-row horizontal grid: disabling vertical scrolling leaves its horizontal swipe
        // intact.
        rv_home_sermon.setLayoutManager(new GridLayoutManager(rv_home_sermon.getContext(), 1, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });
        rv_job_course = rootView.findViewById(R.id.rv_job_course);
        // A single-column vertical list of recommended job courses.
        rv_job_course.setLayoutManager(new GridLayoutManager(rv_job_course.getContext(), 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });

        tv_home_hot_topic_more = rootView.findViewById(R.id.tv_home_hot_topic_more);
        tv_home_hot_topic_more.setOnClickListener(this);
        iv_home_top_left.setOnClickListener(this);
        rootView.findViewById(R.id.iv_home_top_search).setOnClickListener(this);
        ll_home_refresh_recormmend.setOnClickListener(this);
        rootView.findViewById(R.id.iv_home_top_notice).setOnClickListener(this);
        tv_home_sermon_more.setOnClickListener(this);
        // The notice strip: its two newest notices open their detail, its title the whole list.
        homoEnterpriseNoticeList = new ArrayList<>();
        mHomeEnterpriseNoticeAdapter = new HomeEnterpriseNoticeAdapter(getActivity(), homoEnterpriseNoticeList);
        NoScrollListView nslv_home_enterprise_notice = rootView.findViewById(R.id.nslv_home_enterprise_notice);
        nslv_home_enterprise_notice.setAdapter(mHomeEnterpriseNoticeAdapter);
        nslv_home_enterprise_notice.setOnItemClickListener(this);
        rootView.findViewById(R.id.tv_home_enterprise_notice).setOnClickListener(this);

        // The presenter receives this fragment as its view.
        homePresenter = new HomePresenter(this);
        //----------------------------------------------------刷新
        prs_home_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prs_home_details.setOnRefreshListener(this);

    }


    @Override
    protected void lazyLoad() {
        // Calls start() once, then issues four requests. College categories are asked for only
        // here, not on pull-down.
        homePresenter.start();
        homePresenter.getHomeData();
        homePresenter.getHomeRecommendCourse();
        homePresenter.getClassfyCollege();
        homePresenter.getEnterpriseNoticeList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so unread-notice state is re-requested each time the user comes
        // back to this screen.
        homePresenter.getUnNoticeDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Returns without acting whenever BaseUtil.isFastClick(200) is true; onItemClick uses the
        // same guard.
        if (BaseUtil.isFastClick(200))
            return;
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_home_top_notice:
                go(NoticeClassityActivity.class);
                break;
            case R.id.iv_home_top_search:
                showSearchDialog();
                break;
            case R.id.tv_home_hot_topic_more:
                go(HotInformationActivity.class, "infoUrl", infoUrl);
                break;
            case R.id.tv_home_enterprise_notice:
                go(EnterpriseNoticeActivity.class);
                break;
            case R.id.tv_home_sermon_more:
                go(DailySermonActivity.class, "courseId", sermonCourseId);
                break;
            case R.id.iv_home_top_left:
                // canModifyLogo starts false, so the tap is ignored until something sets it.
                if (canModifyLogo) {
                    openPicture();
                }
                break;
            /*刷新*/
            case R.id.ll_home_refresh_recormmend:
                // This button re-requests only the recommended courses and leaves the rest of the
                // screen as it is.
                homePresenter.getHomeRecommendCourse();
                break;
        }

    }

    private void showSearchDialog() {
        // Created on first use and reused afterwards; the keyboard is requested after show so the
        // dialog is already on screen.
        if (searchCourseDialog == null) {
            searchCourseDialog = new SearchCourseDialog(getActivity());
        }
        searchCourseDialog.show();
        searchCourseDialog.showKeyBoard();
    }

    /*下拉刷新*/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Starts paging over at the first page. It reissues the lazyLoad requests except start()
        // and getClassfyCollege, and adds the unread-notice request.
        page = 1;
        homePresenter.getHomeData();
        homePresenter.getHomeRecommendCourse();
        homePresenter.getUnNoticeDetail();
        homePresenter.getEnterpriseNoticeList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // For example, page goes from 1 to 2 before getHomeData runs.
        ++page;
        homePresenter.getHomeData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BaseUtil.isFastClick(200))
            return;
        LogUtil.e("==============onClick============" + view);
        // Positions at or beyond the list size are ignored, so get() below never goes out of
        // range.
        if (position >= homoEnterpriseNoticeList.size()) {
            return;
        }
        // Opens the detail with the notice id as a string. It then sets the item's readNoticeId to
        // its own id and redraws the list, so the adapter can show the row as read right away.
        go(EnterpriseNoticeDetailActivity.class, "noticeId", String.valueOf(homoEnterpriseNoticeList.get(position).getId()));
        homoEnterpriseNoticeList.get(position).setReadNoticeId(homoEnterpriseNoticeList.get(position).getId());
        mHomeEnterpriseNoticeAdapter.notifyDataSetChanged();
    }

    private void showFileSeletTypeDialog() {
        // Dismisses and drops any earlier dialog before building a new one, so repeated calls keep
        // at most one on screen.
        if (fileSelectTypeDialog != null) {
            fileSelectTypeDialog.dismiss();
            fileSelectTypeDialog = null;
        }
        fileSelectTypeDialog = new FileSelectTypeDialog(getActivity());
        // "Record" opens SpeakingArtActivity; "select" launches the system video picker.
        fileSelectTypeDialog.setmDialogConfirmClick(new FileSelectTypeDialog.DialogClickListener() {
            @Override
            public void onDialogRecordClick() {
                goToRecordingActivity();
            }

            @Override
            public void onDialogSelectClick() {
                choiceVideo();
            }
        });
        fileSelectTypeDialog.show();
    }

    /**
     * 选择视频文件
     */
    private void choiceVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, REQUEST_CODE_VIDEOURL);

    }

    private void openPicture() {
        // READ_EXTERNAL_STORAGE is not enforced below API 16, so there the picker opens without a
        // check. Otherwise a missing permission is requested under
        // REQUEST_STORAGE_READ_ACCESS_PERMISSION, and a grant re-enters this method from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 16 || ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // count(1) caps the pick at one image even in multi mode; the result is read in
            // onActivityResult under REQUEST_IMAGE.
            MultiImageSelector.create(getActivity())
                    .showCamera(false) // 是否显示相机
                    .count(1) // 最大选择图片数量
                    .multi() // 多选模式
                    .start(this, REQUEST_IMAGE);
        } else {
            requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        }

    }


    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system asks for a rationale, the reason is shown first, and the permission is
        // requested only if the user confirms. Cancel closes the dialog without requesting.
        // Without a rationale, the request is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.e("--requestCode-----" + requestCode + "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        // Each branch checks the permission again itself instead of reading grantResults. A grant
        // shows a toast and continues the flow that asked; a denial opens the settings dialog.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(getActivity(), "授权成功");
                    // Re-entering openPicture now passes its permission check and opens the
                    // picker.
                    openPicture();
                } else {
                    gotoAppSetting();
                }
                break;
            case RECORD_AUDIO_REQUEST_CODE:
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(getActivity(), "授权成功");
                    permissionGranted(RECORD_AUDIO_REQUEST_CODE);
                } else {
                    gotoAppSetting();
                }
                break;

            case CAMERA_REQUEST_CODE:
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(getActivity(), "授权成功");
                    permissionGranted(CAMERA_REQUEST_CODE);
                } else {
                    gotoAppSetting();
                }
                break;
            case STORAGE_REQUEST_CODE:
                // This case checks WRITE_EXTERNAL_STORAGE before continuing the chain to the
                // selection dialog.
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(getActivity(), "授权成功");
                    permissionGranted(STORAGE_REQUEST_CODE);
                } else {
                    gotoAppSetting();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            /*选择企业Logo回调*/
            case REQUEST_IMAGE:
                // The logo path goes to the presenter only on RESULT_OK with data and a non-empty
                // "select_result" list, and only its first entry is used.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data != null) {
                            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                            LogUtil.e(stringArrayListExtra.toString());
                            if (stringArrayListExtra.size() > 0) {
                                /*回调图片地址*/
                                homePresenter.modifyCompanyLogo(stringArrayListExtra.get(0));
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_VIDEOURL:
                VIDEOPATH = null;
                // Any exception in the lookup is logged and leaves VIDEOPATH null, which leads to
                // the invalid-path toast below. One example is a null intent when the picker is
                // cancelled.
                try {
                    Uri uri = data.getData();
                    // MediaStore.Images.Media.DATA is the shared MediaColumns.DATA column, so it
                    // also names the file-path column of video rows.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    LogUtil.e(uri.getEncodedPath());
                    // 通过ContentResolver查询所选视频的文件路径
                    Cursor cursor = getActivity().getContentResolver().query(uri, proj,
                            null, null, null);
                    if (cursor != null) {
                        try {
                            // Only the first row is read. An empty cursor makes getString throw,
                            // which the outer catch handles, and finally closes the cursor in
                            // every case.
                            cursor.moveToFirst();
                            // 根据列索引获取视频路径
                            VIDEOPATH = cursor.getString(cursor
                                    .getColumnIndexOrThrow(proj[0]));
                        } finally {
                            cursor.close();
                        }
                    } else {
                        // When the provider returns no cursor, a non-empty "dat" string extra is
                        // taken as the path.
                        if (!TextUtils
                                .isEmpty(data.getStringExtra("dat"))) {
                            VIDEOPATH = data
                                    .getStringExtra("dat");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                // An empty path shows an error toast; any other path opens the publish screen with
                // it as the "mVideoPath" extra.
                if (TextUtils.isEmpty(VIDEOPATH)) {
                    ToastUtil.showShortError("路径无效");
                } else {
                    go(PublishSermonActivity.class, "mVideoPath", VIDEOPATH);
                }
                LogUtil.e("--------------VIDEOPATH = " + VIDEOPATH);
                break;
        }
    }

    /**
     * Entry for the sermon section. With no sermon course id, it starts the permission chain that
     * ends in the record-or-pick dialog; with an id, it opens the sermon list for that course.
     */
    public void goRecorddingOrSermonDetail() {
        if (TextUtils.isEmpty(sermonCourseId)) {
            checkRecordingPermission();
        } else {
            go(DailySermonActivity.class, "courseId", sermonCourseId);
        }
    }
}
