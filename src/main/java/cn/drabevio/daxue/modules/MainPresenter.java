/*
 * Runs the main screen for MainActivity. start() may launch a one-time background move of
 * downloaded files from the shared external "qydx" folder into the app's own external files
 * folder, then rewrites the stored download paths to match. initFragment() builds the five-page
 * pager. The two server checks may open an update dialog or the interest picker. The presenter
 * reads and sets MainActivity's fields directly (mViewPager, updateDialog) and calls back into its
 * methods, so it needs a live activity. The "shouldCopyDirOldToNew" value in the "userInfo"
 * preferences decides whether the move still has to run.
 */
package cn.drabevio.daxue.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.drabevio.daxue.adapter.MyPagerAdapter;
import cn.drabevio.daxue.beans.InterstBean;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.beans.user.CheckNewVersionBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.friend.FindFragment;
import cn.drabevio.daxue.modules.course.CourseFrement;
import cn.drabevio.daxue.modules.home.HomeFragment;
import cn.drabevio.daxue.modules.home.interest.UserSelectInterestActivity;
import cn.drabevio.daxue.modules.me.MineFragment;
import cn.drabevio.daxue.modules.study.StudyFrement;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.dialog.UpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements MainContract.Presenter {

    /**
     * Activity whose views, fields and callbacks this presenter drives; it is set once in the
     * constructor.
     */
    private MainActivity mainActivity;
    private String[] tabText;

    public MainPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void start() {
        SharedPreferences userInfo = mainActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // An unset value reads as "0", so a fresh install takes the first branch below.
        String detailIsUserFirstToHomeFragment = userInfo.getString("isUserFirstToHomeFragment", "0");
        // Any value other than "4" just stores "9", marking the move as not needed. The copy
        // thread is only reached when this value is "4" and the copy flag is not yet "9".
        if (!TextUtils.equals("4",detailIsUserFirstToHomeFragment)){//将新版本的标记改变
            mainActivity.getSharedPreferences("userInfo",Context.MODE_PRIVATE).edit().putString("shouldCopyDirOldToNew","9").commit();
        }else{
            String shouldCopyDirOldToNew = userInfo.getString("shouldCopyDirOldToNew", "0");
            if (!TextUtils.equals("9",shouldCopyDirOldToNew)){
                // The copy and the database rewrite run on a plain background thread, so start()
                // returns at once. No result is reported back to the activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("----------------将旧的缓存文件复制到新的文件中-------------开始");
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ "qydx";
                        File fromFile = new File(path);
                        File toFile = new File(mainActivity.getExternalFilesDir(null)
                                .toString()+ File.separator+ "qydx");
                        // The flag is set only when copyDirectory reports success, so a copy that
                        // fails is tried again on the next start().
                        boolean b = FileUtil.copyDirectory(fromFile, toFile);
                        if (b){
                            // The flag is written before the database rewrite, so a later start()
                            // repeats neither the copy nor the rewrite.
                            mainActivity.getSharedPreferences("userInfo",Context.MODE_PRIVATE).edit().putString("shouldCopyDirOldToNew","9").commit();
                            //更新数据库
                            for (DataDownloadBean.RecordsBean recordsBean : RecordSQLiteOpenHelper.getInstance()
                                    .getAllDataDownloadInfo()) {
                                // Only paths holding the old prefix are rewritten, e.g.
                                // "/storage/emulated/0/qydx/data/a.pdf" becomes
                                // "/storage/emulated/0/Android/data/cn.drabevio.daxue/files/qydx/data/a.pdf".
                                if (recordsBean.getFilePath().contains("/storage/emulated/0/qydx/data/")){
                                    // Each matching record is saved back at once through
                                    // updateDataDownloadStatus, one update per record.
                                    recordsBean.setFilePath(recordsBean.getFilePath()
                                            .replace("/storage/emulated/0/qydx/data/",
                                                    "/storage/emulated/0/Android/data/cn.drabevio.daxue/files/qydx/data/"));
                                    RecordSQLiteOpenHelper
                                            .getInstance().updateDataDownloadStatus(recordsBean);
                                }
                            }
                            // Course files are stored per CourseKpointBean, so each course's rows
                            // are fetched by the course id turned into a string. They are
                            // rewritten with the same prefix swap as the data records above.
                            for (CourseDetailBean allCourseDownloadInfo : RecordSQLiteOpenHelper
                                    .getInstance().getAllCourseDownloadInfo()) {
                                for (CourseDetailBean.CourseKpointBean courseKpointBean
                                        : RecordSQLiteOpenHelper.getInstance()
                                        .getAllCourseKpointDownloadInfo(String.valueOf(allCourseDownloadInfo.getId()))) {
                                    // Rows whose path does not hold the old prefix, including rows
                                    // already moved, are left as they are.
                                    if (courseKpointBean.getFilePath().contains("/storage/emulated/0/qydx/data/")){
                                        courseKpointBean.setFilePath(courseKpointBean.getFilePath()
                                                .replace("/storage/emulated/0/qydx/data/",
                                                        "/storage/emulated/0/Android/data/cn.drabevio.daxue/files/qydx/data/"));
                                        RecordSQLiteOpenHelper
                                                .getInstance().updateCourseDownloadStatus(courseKpointBean);
                                    }
                                }
                            }
                            LogUtil.e("----------------将旧的缓存文件复制到新的文件中-------------成功");
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void initFragment() {
        // List order fixes the page indexes: HomeFragment is page 0 and CourseFrement is page 4.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new StudyFrement());
        fragments.add(new FindFragment());
        fragments.add(new MineFragment());
        fragments.add(new CourseFrement());
        MyPagerAdapter adapter = new MyPagerAdapter(mainActivity.getSupportFragmentManager(), fragments);
        mainActivity.mViewPager.setAdapter(adapter);
        // A limit equal to the page count (5) keeps every created page alive, so switching tabs
        // does not rebuild them.
        mainActivity.mViewPager.setOffscreenPageLimit(fragments.size());
        mainActivity.mViewPager.addOnPageChangeListener(mainActivity);
        // The activity is itself the page listener. Calling onPageSelected(0) by hand sets up the
        // first tab, because adding a listener does not fire it for the page already showing.
        mainActivity.onPageSelected(0);
    }

    @Override
    public String getTabText(int index) {
        // Indexes past the end, or no tab texts at all, return an empty string instead of throwing.
        if (tabText == null || index > tabText.length - 1) {
            return "";
        }
        return tabText[index];
    }

    @Override
    public void checkNowVersion() {
        // The response decides everything: when isNeed() is false nothing is shown.
        HttpClients.subscribe(HttpClients.apiStore().checkNowVersion(1),
                new DefaultSubscriber<CheckNewVersionBean>() {
                    @Override
                    public void onNext(CheckNewVersionBean checkNewVersionBean) {
                        if (checkNewVersionBean.isNeed()) {
                            // An update dialog that is already open is dismissed and dropped
                            // first, so repeated checks do not leave two dialogs on screen.
                            if (mainActivity.updateDialog != null) {
                                mainActivity.updateDialog.dismiss();
                                mainActivity.updateDialog = null;
                            }
                            // Content, version and download URL are passed straight from the
                            // response into the new dialog, which is kept on the activity so the
                            // next check can close it.
                            mainActivity.updateDialog = new UpdateDialog(mainActivity,
                                    checkNewVersionBean.getContent(),
                                    checkNewVersionBean.getVersion(),
                                    (checkNewVersionBean.getType() == 1),//true代表是强制更新 false代表不是强制更新
                                    checkNewVersionBean.getUpdate_url());
                            mainActivity.updateDialog.show();
                        }
                    }
                });
    }

    @Override
    public void checkInterest() {
        HttpClients.subscribe(HttpClients.apiStore().checkInterest()
                , new DefaultSubscriber<InterstBean>() {
                    @Override
                    public void onNext(InterstBean interstBean) {
                        // A null response is ignored. When the user has no liked interests,
                        // UserSelectInterestActivity opens with the server's URL as the
                        // "selectInterestUrl" extra.
                        if (interstBean == null) return;
                        if (!interstBean.isIsHaveLike()) {//启动兴趣选项
                            mainActivity.go(UserSelectInterestActivity.class, "selectInterestUrl", interstBean.getSelectInterestUrl());
                        }
                    }
                });
    }
}
