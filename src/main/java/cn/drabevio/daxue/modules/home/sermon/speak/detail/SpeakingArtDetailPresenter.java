/*
 * Loads the speech detail for the activity's kpointId through HttpClients. On a non-null response
 * it writes the title into the header and renders the HTML content in the WebView.
 */
package cn.drabevio.daxue.modules.home.sermon.speak.detail;

import android.text.TextUtils;

import cn.drabevio.daxue.beans.home.EnterpriseNoticeDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

/**
 * 演讲详情
 */
public class SpeakingArtDetailPresenter implements SpeakingArtDetailContract.Presenter {


    private SpeakingArtDetailActivity courseChapterWordActivity;


    public SpeakingArtDetailPresenter(SpeakingArtDetailActivity courseChapterWordActivity) {
        this.courseChapterWordActivity = courseChapterWordActivity;

    }


    @Override
    public void start() {
        //加载详情内容
        if (!TextUtils.isEmpty(courseChapterWordActivity.kpointId)) {
            HttpClients.subscribe(HttpClients.apiStore().getEnterpriseNoticeDetail(courseChapterWordActivity.kpointId), new DefaultSubscriber<EnterpriseNoticeDetailBean>() {
                @Override
                public void onNext(EnterpriseNoticeDetailBean enterpriseNoticeDetailBean) {
                    if (enterpriseNoticeDetailBean == null) {
                        return;
                    }
                    // The title replaces the placeholder. The HTML body below is loaded as UTF-8
                    // text/html with a null base URL, so relative links in it resolve against
                    // about:blank.
                    courseChapterWordActivity.tv_top_title.setText(enterpriseNoticeDetailBean.getTitle());


                    //WebView显示页面正常
                    courseChapterWordActivity.wv_course_chapter_word.loadDataWithBaseURL(null, enterpriseNoticeDetailBean.getContent(), "text/html", "UTF-8", null);
                }
            });
        }

    }
}
