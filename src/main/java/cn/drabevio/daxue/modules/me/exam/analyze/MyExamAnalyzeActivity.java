/*
 * Shows an exam's score and a paged list of per-question answer analyses. initData reads paperId
 * and paperOrderId from the launching intent, binds the views and asks the presenter for the first
 * page. The presenter reads paperOrderId and page straight from this activity's fields, appends
 * results into questionsLists, and creates historyAdapter on the first response. Pulling down
 * clears the list and restarts at page 1, while pulling up raises page and requests the next one.
 */
package cn.drabevio.daxue.modules.me.exam.analyze;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.mine.MyExamAnalyzeEntity;
import cn.drabevio.daxue.modules.me.exam.result.MyExamResultActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：    考试成绩，答案解析
 */

public class MyExamAnalyzeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase
        .OnRefreshListener2<MyScrollView> {
    TextView tv_myexam_corrent_score;
    PullToRefreshMyScrollView prs_my_exat_list;
    RecyclerView rv_exam_analyze_answer_options;
    EmptyLinearLayout ell_my_exat_list_empty;
    private MyExamAnalyzePresenter presenter;
    String paperId;
    String paperOrderId;
    /**
     * Page number sent with each request: it starts at 1, pull-up raises it, pull-down resets it,
     * and the presenter lowers it again when a later page fails.
     */
    int page = 1;
    MyExamAnalyzeAdapter historyAdapter;
    /**
     * Backing list shared with the adapter, which keeps this same object, so it must be changed in
     * place and never replaced or the adapter would show a stale list.
     */
    List<MyExamAnalyzeEntity.RecordsBean> questionsLists = new ArrayList<>();

    @Override
    protected int initView() {
        return R.layout.activity_my_exam_analyze;
    }

    @Override
    protected void initData() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("考试成绩");
        paperId = getIntent().getStringExtra("paperId");
        paperOrderId = getIntent().getStringExtra("paperOrderId");
        tv_myexam_corrent_score = (TextView) findViewById(R.id.tv_myexam_corrent_score);
        prs_my_exat_list = (PullToRefreshMyScrollView) findViewById(R.id.prs_my_exat_list);
        rv_exam_analyze_answer_options = (RecyclerView) findViewById(R.id.rv_exam_analyze_answer_options);
        ell_my_exat_list_empty = (EmptyLinearLayout) findViewById(R.id.ell_my_exat_list_empty);

        findViewById(R.id.tv_my_exam_analyze_to_result).setOnClickListener(this);

        //上拉下拉刷新
        prs_my_exat_list.setOnRefreshListener(this);

        // One-column grid with vertical scrolling turned off, so the list does not scroll by
        // itself and scrolling is left to the surrounding pull-to-refresh scroll view.
        rv_exam_analyze_answer_options.setLayoutManager(new GridLayoutManager(rv_exam_analyze_answer_options
                .getContext(), 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        presenter = new MyExamAnalyzePresenter(this);
        presenter.start();
        presenter.getMyExamAnalyzeList();
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_my_exam_analyze_to_result://返回考试结果
                // Opens the result screen with paperId and then finishes this one, so going back
                // from the result does not return here.
                go(MyExamResultActivity.class, "paperId", paperId);
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Turns both pull directions back on, since the presenter limits the view to
        // pull-from-start once the last page has loaded.
        prs_my_exat_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Clears and notifies before the request so old rows are gone at once and the next
        // response fills the list from page 1.
        questionsLists.clear();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getMyExamAnalyzeList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_exat_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Page is raised before the request is sent; if that request fails, the presenter's
        // onError steps it back down.
        page++;
        presenter.getMyExamAnalyzeList();
    }
}
