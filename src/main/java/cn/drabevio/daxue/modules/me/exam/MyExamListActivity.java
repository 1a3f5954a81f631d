/*
 * Paged list of the user's exams inside a pull-to-refresh scroll view. The activity holds the
 * paging state (page, exameLists, historyAdapter), and MyExamListPresenter reads and writes these
 * package-private fields directly when each page arrives. Pulling down, or coming back from an
 * exam screen with result 666, clears the list and reloads page 1, while pulling up increments
 * page and appends the next page. Tapping a row opens the result screen for an exam already taken
 * and the answer screen otherwise.
 */
package cn.drabevio.daxue.modules.me.exam;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.mine.MyExamListEntity;
import cn.drabevio.daxue.modules.me.exam.answer.MyExamAnswerActivity;
import cn.drabevio.daxue.modules.me.exam.result.MyExamResultActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的考试列表
 */
public class MyExamListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<MyScrollView> {



    PullToRefreshMyScrollView prs_my_exat_list;
    NoScrollListView nslv_my_exat_list;
    EmptyLinearLayout ell_my_exat_list_empty;

    private MyExamListPresenter presenter;
    /**
     * One-based page number sent to the API; the presenter steps it back after a failed load when
     * it is above 1.
     */
    int page = 1;
    MyExamListAdapter historyAdapter;
    /**
     * The adapter and the presenter share this exact list instance, so it is cleared in place and
     * never replaced.
     */
    List<MyExamListEntity.RecordsBean> exameLists = new ArrayList<>();

    @Override
    protected void initData() {
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);

        prs_my_exat_list = findViewById(R.id.prs_my_exat_list);
        nslv_my_exat_list = findViewById(R.id.nslv_my_exat_answer_options);
        ell_my_exat_list_empty = findViewById(R.id.ell_my_exat_list_empty);

        prs_my_exat_list.setOnRefreshListener(this);
        nslv_my_exat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (BaseUtil.isFastClick(200))
                    return;

                // Skips positions past the end of the list, such as a tap arriving just after a
                // refresh has cleared it.
                if (i < exameLists.size()) {
                    // A paperOrderId that is non-null and not "0" opens the result screen; null or
                    // "0" opens the answer screen with paperOrderId "-1". Both screens use request
                    // code 888, which onActivityResult checks.
                    if (exameLists.get(i).getPaperOrderId() != null && !TextUtils.equals("0", exameLists.get(i).getPaperOrderId())) {
                        goForResult(MyExamResultActivity.class,"paperId",String.valueOf(exameLists.get(i).getPaperId()), 888);
                    } else {
                        goForResult(MyExamAnswerActivity.class, "paperId", String.valueOf(exameLists.get(i).getPaperId()),
                                "paperOrderId", "-1", 888);
                    }
                }
            }
        });

        presenter = new MyExamListPresenter(this);
        // start does nothing in the presenter, so the getMyExamList call is what loads page 1 on
        // open.
        presenter.start();
        presenter.getMyExamList();
    }

    @Override
    protected int initView() {
        return R.layout.activity_my_exam_list;
    }

    @Override
    public void onClick(View view) {
        if (BaseUtil.isFastClick(200))
            return;
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Both directions are re-enabled here because the presenter drops to pull-from-start only
        // after the last page has loaded.
        prs_my_exat_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The list is cleared and the adapter notified before the request, so old rows vanish at
        // once; page returns to 1 so the first page is fetched.
        exameLists.clear();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getMyExamList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_exat_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Incremented before the request. If the request fails, the presenter's onError decrements
        // it again, so a failed page 3 leaves page at 2.
        page++;
        presenter.getMyExamList();
    }

    @Override
    public void onBackPressed() {
        APP.pushActivityBackMainActivity();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only for result code 666 from a screen opened with request code 888,
        // using the same reset as a pull-down.
        if (requestCode == 888 && resultCode == 666) {
            prs_my_exat_list.setMode(PullToRefreshBase.Mode.BOTH);
            exameLists.clear();
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
            page = 1;
            presenter.getMyExamList();
        }
    }
}
