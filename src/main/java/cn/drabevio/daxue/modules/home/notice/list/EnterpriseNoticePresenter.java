/*
 * Loads one page of 10 notices for the activity's current page and applies the reply to the
 * activity's shared fields. It appends the records, creates or refreshes the adapter, shows the
 * empty view when nothing is listed, and turns off pull-up once the last page arrives. On failure
 * it steps the page number back, so the next pull-up retries the same page.
 */
package cn.drabevio.daxue.modules.home.notice.list;

import android.view.View;

import cn.drabevio.daxue.adapter.home.notice.EnterpriseNoticeAdapter;
import cn.drabevio.daxue.beans.home.EnterpriseNoticeBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class EnterpriseNoticePresenter implements EnterpriseNoticeContract.Presenter {

    private final EnterpriseNoticeActivity enterpriseNoticeActivity;

    public EnterpriseNoticePresenter(EnterpriseNoticeActivity enterpriseNoticeActivity) {
        this.enterpriseNoticeActivity = enterpriseNoticeActivity;
    }

    /**
     * No setup is needed; all loading goes through getEnterpriseNotice.
     */
    @Override
    public void start() {

    }

    @Override
    public void getEnterpriseNotice() {
        HttpClients.subscribe(HttpClients.apiStore().getEnterpriseNoticeList(enterpriseNoticeActivity.page,10), new DefaultSubscriber<EnterpriseNoticeBean>() {

            @Override
            public void onStart() {
                super.onStart();
                enterpriseNoticeActivity.showLoadingDialog();
            }

            @Override
            public void onNext(EnterpriseNoticeBean bean) {
                enterpriseNoticeActivity.stopLoadingDialog();
                // Ends the refresh animation before the null check, so a null body does not leave
                // the pull indicator spinning.
                enterpriseNoticeActivity.ptrmsv_enterprise_notice.onRefreshComplete();
                if (bean == null) {
                    return;
                }
                // For example, current 3 of 3 pages allows only pull-down, while current 1 of 3
                // allows both directions. An empty result reporting 0 pages also counts as the
                // last page.
                if (bean.getCurrent() >= bean.getPages()) {
                    //上拉刷新结束
                    enterpriseNoticeActivity.ptrmsv_enterprise_notice.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    enterpriseNoticeActivity.ptrmsv_enterprise_notice.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (bean.getRecords() != null) {
                    enterpriseNoticeActivity.noticeList.addAll(bean.getRecords());
                }
                // The first reply creates the adapter over the shared noticeList; later replies
                // only notify it, because the rows were appended to that same list.
                if (enterpriseNoticeActivity.noticeAdapter == null) {
                    enterpriseNoticeActivity.noticeAdapter = new EnterpriseNoticeAdapter(enterpriseNoticeActivity, enterpriseNoticeActivity.noticeList);
                    enterpriseNoticeActivity.nslv_enterprise_notice.setAdapter(enterpriseNoticeActivity.noticeAdapter);
                } else {
                    enterpriseNoticeActivity.noticeAdapter.notifyDataSetChanged();
                }
                // The check uses the accumulated list, not this page alone, so an empty later page
                // keeps the earlier rows visible.
                if (enterpriseNoticeActivity.noticeList.size() <= 0) {
                    enterpriseNoticeActivity.ell_enterprise_notice_empty.setVisibility(View.VISIBLE);
                } else {
                    enterpriseNoticeActivity.ell_enterprise_notice_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Repeats the cleanup from onNext so that the indicator, dialog and empty view are
                // also settled when the stream completes without delivering a body.
                enterpriseNoticeActivity.ptrmsv_enterprise_notice.onRefreshComplete();
                enterpriseNoticeActivity.stopLoadingDialog();
                enterpriseNoticeActivity.ell_enterprise_notice_empty.setVisibility(enterpriseNoticeActivity.noticeList.size() <= 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Undoes the pull-up increment. For example, if loading page 3 fails, page goes
                // back to 2 and the next pull-up asks for 3 again; page 1 is never decremented.
                if (enterpriseNoticeActivity.page > 1) {
                    enterpriseNoticeActivity.page--;
                }
            }
        });
    }

}
