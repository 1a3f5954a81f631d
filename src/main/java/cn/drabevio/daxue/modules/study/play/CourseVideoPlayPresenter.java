/*
 * Loads a course's detail, fetches its play URL through an encoded request, and toggles whether
 * the user has collected the course, writing every result straight into the activity's public
 * fields and views. The activity holds all state. The presenter reads courseId, kpointId and
 * courseCollectId from it and writes back the detail, type, access flag, chapter list and
 * collection id. A courseCollectId of "0" is treated as not collected; any other value is the id
 * that removal sends. getCourseDetail therefore has to set it before addOrRemoveCourseCollect can
 * remove anything. Every request is asynchronous, and each callback returns early on a null body.
 */
package cn.drabevio.daxue.modules.study.play;

import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.play.CourseKpointAdapter;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.course.CoursePlayInfoBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.utils.DES3;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;

public class CourseVideoPlayPresenter implements CourseVideoPlayContract.Presenter {

    /**
     * The activity whose fields and views every callback reads and mutates directly.
     */
    private final CourseVideoPlayActivity courseVideoPlayActivity;

    public CourseVideoPlayPresenter(CourseVideoPlayActivity courseVideoPlayActivity) {
        this.courseVideoPlayActivity = courseVideoPlayActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getCourseDetail() {
        HttpClients.subscribe(HttpClients.courseService().getCourseDetail(courseVideoPlayActivity.courseId), new DefaultSubscriber<CourseDetailBean>() {
            @Override
            public void onNext(final CourseDetailBean courseEntity) {
                // A null body leaves the activity's fields and views untouched.
                if (courseEntity == null) {
                    return;
                }
                courseVideoPlayActivity.courseEntity = courseEntity;
                courseVideoPlayActivity.tv_course_name.setText(courseEntity.getTitle());
                courseVideoPlayActivity.tv_course_teacher_name.setText(courseEntity.getTeacherName());
                // The favorite id is kept as a string, so a favoriteId of 0 becomes "0" and shows
                // the plain icon, while 42 becomes "42" and shows the highlighted one.
                courseVideoPlayActivity.courseCollectId = String.valueOf(courseEntity.getFavoriteId());
                courseVideoPlayActivity.iv_course_collect.setBackground(courseVideoPlayActivity.getResources().getDrawable(TextUtils.equals(courseVideoPlayActivity.courseCollectId, "0") ? R.drawable.sermon_play_collect : R.drawable.sermon_play_collect_h));
                GlideUtil.loadCoursePlayCover(courseVideoPlayActivity.iv_course_cover_image, courseEntity.getPlay_image_url());
                courseVideoPlayActivity.isAllowSeeCourse = courseEntity.isAllowSeeCourse();
                courseVideoPlayActivity.courseType = courseEntity.getType();
                // Type 1 shows this play button and hides the video player and audio controls
                // below; any other type does the reverse.
                courseVideoPlayActivity.iv_course_play.setVisibility(courseVideoPlayActivity.courseType == 1 ? View.VISIBLE : View.GONE);
                courseVideoPlayActivity.tv_course_teacher_desc.setText(courseEntity.getTeacherSimpleDescription());
                courseVideoPlayActivity.tv_course_page_view.setText(String.format("学习%s", courseEntity.getAllPlayerCount()));
                courseVideoPlayActivity.wv_course_detail_content.loadDataWithBaseURL(null, courseEntity.getDescription(), "text/html", "UTF-8", null);
                courseVideoPlayActivity.mSuperPlayerView.setVisibility(courseVideoPlayActivity.courseType == 1 ? View.GONE : View.VISIBLE);
                courseVideoPlayActivity.ll_audio_conctoler.setVisibility(courseVideoPlayActivity.courseType == 1 ? View.GONE : View.VISIBLE);
                courseVideoPlayActivity.rl_audio_play_progress.setVisibility(courseVideoPlayActivity.courseType == 1 ? View.GONE : View.VISIBLE);
                courseVideoPlayActivity.view_audio_masked_layer.setVisibility(courseVideoPlayActivity.courseType == 1 ? View.GONE : View.VISIBLE);
                courseVideoPlayActivity.ll_course_share.setVisibility(courseEntity.isShare() ? View.VISIBLE : View.GONE);
                // Appends to the activity's list, which the adapter shares, so the chapter count
                // on the next line counts the whole list.
                courseVideoPlayActivity.courseKpoints.addAll(courseEntity.getCourseKpoints());
                courseVideoPlayActivity.tv_course_chapter_num.setText(String.format("章节%d", courseVideoPlayActivity.courseKpoints.size()));
                // Seeking is enabled only for two specific stored account values or when play_free
                // is 1; otherwise no seek listener is attached here.
                if (TextUtils.equals(SpUtil.getsString("account", ""), "10000000000") || TextUtils.equals(SpUtil.getsString("account", ""), "demo_account") || courseEntity.getPlay_free() == 1) {
                    courseVideoPlayActivity.sb_audio_play.setOnSeekBarChangeListener(courseVideoPlayActivity.seekBarChangeListener);
                    courseVideoPlayActivity.mSuperPlayerView.setCanDragSeekBar(true);
                }
                // The adapter is built once around the shared list and current position; later
                // loads only notify it.
                if (courseVideoPlayActivity.courseKpointAdapter == null) {
                    courseVideoPlayActivity.courseKpointAdapter = new CourseKpointAdapter(courseVideoPlayActivity, courseVideoPlayActivity.courseKpoints, courseVideoPlayActivity.currentPlayItemPosition);
                    courseVideoPlayActivity.nslv_course_chapter.setAdapter(courseVideoPlayActivity.courseKpointAdapter);
                } else {
                    courseVideoPlayActivity.courseKpointAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getCoursePlayUrl() {
        // Joins the user id, kpoint id, the literals 1 and 0, and the user agent with "||". For
        // example, user "7" and kpoint "15" give "7||15||1||0||" followed by the agent, before
        // DES3 encoding.
        String info = SpUtil.getsString("user_id", "") + "||" + courseVideoPlayActivity.kpointId + "||1||0||" + HttpClients.ua;
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getCoursePlayInfo(DES3.encode(info)), new DefaultSubscriber<CoursePlayInfoBean>() {
            @Override
            public void onNext(CoursePlayInfoBean bean) {
                // A missing bean or empty URL shows a retry toast and skips playback.
                if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
                    ToastUtil.showShort("网络异常，请重试");
                    return;
                }
                courseVideoPlayActivity.playVideoForFileId(bean);
            }
        });
    }

    @Override
    public void addOrRemoveCourseCollect() {
        // Any id other than "0" means removal; parseInt throws if the stored id is not numeric.
        if (!TextUtils.equals(courseVideoPlayActivity.courseCollectId, "0")) {
            HttpClients.subscribe(HttpClients.apiStore().removeUserCollectCourse(Integer.parseInt(courseVideoPlayActivity.courseCollectId)), new DefaultSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    if (s == null) {
                        return;
                    }
                    ToastUtil.showShort("取消课程收藏");
                    // Resetting to "0" makes the next tap add the course again.
                    courseVideoPlayActivity.courseCollectId = "0";
                    courseVideoPlayActivity.iv_course_collect.setBackground(courseVideoPlayActivity.getResources().getDrawable(R.drawable.sermon_play_collect));
                }
            });
        } else {
            HttpClients.subscribe(HttpClients.apiStore().addUserCollectCourse(courseVideoPlayActivity.courseId), new DefaultSubscriber<String>() {
                @Override
                public void onNext(String courseCollectId) {
                    if (courseCollectId == null) {
                        return;
                    }
                    ToastUtil.showShort("课程收藏成功");
                    // The server's returned string becomes the id that a later removal will parse
                    // and send.
                    courseVideoPlayActivity.courseCollectId = courseCollectId;
                    courseVideoPlayActivity.iv_course_collect.setBackground(courseVideoPlayActivity.getResources().getDrawable(R.drawable.sermon_play_collect_h));
                }
            });
        }
    }
}
