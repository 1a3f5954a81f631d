/*
 * Loads the lecture shown on the recording screen. When the activity's kpointId is not empty, it
 * requests the notice detail and writes its title into the header and its HTML into the WebView.
 * It reads the activity's package-private fields directly, so start must run after those views are
 * bound. With an empty id, no request is made and the default title stays.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.audio;

import android.text.TextUtils;

import cn.drabevio.daxue.beans.home.EnterpriseNoticeDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

/**
 * 音频录制页面，加载讲义的标题和内容
 */
public class RecordingAudioPresenter  implements RecordingAudioContract.Presenter{

    private RecordingAudioActivity courseChapterWordActivity;
    public RecordingAudioPresenter(RecordingAudioActivity courseChapterWordActivity) {
        this.courseChapterWordActivity = courseChapterWordActivity;
    }

    @Override
    public void start() {
        if(!TextUtils.isEmpty(courseChapterWordActivity.kpointId)){
            HttpClients.subscribe(HttpClients.apiStore().getEnterpriseNoticeDetail(courseChapterWordActivity.kpointId),new DefaultSubscriber<EnterpriseNoticeDetailBean>() {
                @Override
                public void onNext(EnterpriseNoticeDetailBean dataBean) {
                    // A null result leaves the title and the page as they were.
                    if (dataBean == null) {
                        return;
                    }
                    //标题
                    courseChapterWordActivity.tv_top_title.setText(dataBean.getTitle());
                  // 内容
                    courseChapterWordActivity.wv_course_chapter_word.loadDataWithBaseURL(null, dataBean.getContent(), "text/html", "UTF-8", null);


                }
            });
        }
    }

}
