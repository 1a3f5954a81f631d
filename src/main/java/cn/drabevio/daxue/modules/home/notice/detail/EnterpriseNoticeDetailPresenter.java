/*
 * Fires two independent requests keyed by the activity's noticeId. The first loads the notice and
 * fills in the title, the formatted creation time and the HTML body. The second marks the notice
 * as read and ignores its reply. Both are issued in start() with no ordering between them.
 */
package cn.drabevio.daxue.modules.home.notice.detail;

import cn.drabevio.daxue.beans.home.EnterpriseNoticeDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.DateUtil;

public class EnterpriseNoticeDetailPresenter implements EnterpriseNoticeDetailContract.Presenter {

    /**
     * Holds the concrete activity rather than the contract View, so it can write the activity's
     * package-visible fields directly.
     */
    private final EnterpriseNoticeDetailActivity enterpriseNoticeDetailActivity;


    public EnterpriseNoticeDetailPresenter(EnterpriseNoticeDetailActivity enterpriseNoticeDetailActivity) {
        this.enterpriseNoticeDetailActivity = enterpriseNoticeDetailActivity;
    }

    @Override
    public void start() {
        //公告详情
        HttpClients.subscribe(HttpClients.apiStore().getEnterpriseNoticeDetail(enterpriseNoticeDetailActivity.noticeId), new DefaultSubscriber<EnterpriseNoticeDetailBean>() {
            @Override
            public void onNext(final EnterpriseNoticeDetailBean bean) {
                // A null body leaves the title, time and WebView blank.
                if (bean == null) {
                    return;
                }
                enterpriseNoticeDetailActivity.tv_enterprise_notice_detail_title.setText(bean.getTitle());
                enterpriseNoticeDetailActivity.tv_enterprise_notice_detail_time.setText(DateUtil.allDate2Date2(bean.getCreatetime()));
                //富文本加载网页数据使用.
                enterpriseNoticeDetailActivity.wv_enterprise_notice_detail.loadDataWithBaseURL(null, bean.getContent(), "text/html", "UTF-8", null);
            }
        });
        //标记公告已读
        HttpClients.subscribe(HttpClients.apiStore().addEnterpriseNoticeRead(enterpriseNoticeDetailActivity.noticeId), new DefaultSubscriber<String>() {
            // The mark-read reply carries nothing this screen uses, so it is discarded.
            @Override
            public void onNext(String s) {
            }
        });
    }
}
