/*
 * Shows a paged list of notices inside a pull-to-refresh scroll view. noticeList, page and
 * noticeAdapter are package-visible so that the presenter can read and change them directly. The
 * presenter appends each fetched page to noticeList and creates the adapter on its first reply.
 * Pulling down resets to page 1 and clears the list, and pulling up asks for the next page.
 * Tapping a row opens the detail screen with that notice's id and marks the row as read locally.
 */
package cn.drabevio.daxue.modules.home.notice.list;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.notice.EnterpriseNoticeAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.EnterpriseNoticeBean;
import cn.drabevio.daxue.modules.home.notice.detail.EnterpriseNoticeDetailActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseNoticeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    private EnterpriseNoticePresenter presenter;
    PullToRefreshMyScrollView ptrmsv_enterprise_notice;
    NoScrollListView nslv_enterprise_notice;
    EmptyLinearLayout ell_enterprise_notice_empty;


    /**
     * Grows by one page per reply, because the presenter appends to it. The same list is handed to
     * the adapter when the adapter is first created.
     */
    List<EnterpriseNoticeBean.RecordsBean> noticeList = new ArrayList<>();
    EnterpriseNoticeAdapter noticeAdapter;
    /**
     * A 1-based page number that the presenter sends with a page size of 10. It is advanced before
     * a pull-up request, and the presenter rolls it back if that request fails.
     */
    int page = 1;

    @Override
    protected void initData() {
        TextView tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText(getString(R.string.home_notice));
        ptrmsv_enterprise_notice = findViewById(R.id.ptrmsv_enterprise_notice);
        nslv_enterprise_notice = findViewById(R.id.nslv_enterprise_notice);
        ell_enterprise_notice_empty = findViewById(R.id.ell_enterprise_notice_empty);
        ptrmsv_enterprise_notice.setOnRefreshListener(this);
        nslv_enterprise_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the current list are ignored, for example after a pull-down has
                // just cleared it.
                if (position >= noticeList.size()) {
                    return;
                }
                go(EnterpriseNoticeDetailActivity.class, "noticeId", String.valueOf(noticeList.get(position).getId()));
                // Records the read state on the local row and redraws, without reloading from the
                // server; the detail screen's own request marks the notice as read server-side.
                noticeList.get(position).setReadNoticeId(noticeList.get(position).getId());
                noticeAdapter.notifyDataSetChanged();
            }
        });
        // The presenter's start() does nothing, so the first page is loaded by the explicit
        // getEnterpriseNotice call.
        presenter = new EnterpriseNoticePresenter(EnterpriseNoticeActivity.this);
        presenter.start();
        presenter.getEnterpriseNotice();
    }

    /**
     * 组件的点击事件
     */
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Restores pull-up in case the presenter turned it off after reaching the last page.
        ptrmsv_enterprise_notice.setMode(PullToRefreshBase.Mode.BOTH);
        // Clearing first makes the reloaded page 1 replace the old rows instead of being appended
        // after them. Notifying straight away stops the adapter showing stale rows while the
        // request runs.
        noticeList.clear();
        if (noticeAdapter != null) {
            noticeAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getEnterpriseNotice();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        ptrmsv_enterprise_notice.setMode(PullToRefreshBase.Mode.BOTH);
        // Increments before the request, so the presenter sends the new page; for example, going
        // from page 2 to 3 asks for records 21–30.
        page++;
        presenter.getEnterpriseNotice();
    }

    @Override
    protected int initView() {
        return R.layout.activity_enterprise_notice_list;
    }


}
