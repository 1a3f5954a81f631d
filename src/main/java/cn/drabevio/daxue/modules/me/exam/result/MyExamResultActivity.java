/*
 * Lists the past attempts at one paper, with its times, score settings and best score shown above
 * the list. The presenter fills the views and appends to examRecordList, which the list adapter
 * shows. Tapping a row opens that attempt's analysis, the retake button opens the answer screen
 * with request code 888, and this screen closes when that flow returns 666. Scrolling fades the
 * title bar from clear to solid over the height of the title layout.
 */
package cn.drabevio.daxue.modules.me.exam.result;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.mine.MyExamRecordEntity;
import cn.drabevio.daxue.modules.me.exam.analyze.MyExamAnalyzeActivity;
import cn.drabevio.daxue.modules.me.exam.answer.MyExamAnswerActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyExamResultActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    TextView tv_top_title;
    public String paperId;
    RelativeLayout layout_my_exam_answer_title;
    PullToRefreshMyScrollView prs_my_exam_list;
    EmptyLinearLayout ell_my_exam_list_empty;
    NoScrollListView nslv_my_exam_answer_options;
    TextView tv_my_exam_answer_result, tv_my_exam_answer_start_time, tv_my_exam_answer_end_time, tv_my_exam_result_max_score;
    private MyExamResultPresenter presenter;
    /**
     * Natural height of the title layout, measured before layout, used as the scroll distance over
     * which the bar becomes opaque.
     */
    private int answerTitleHeight;
    public MyExamResultRecordAdapter myExamResultRecordAdapter;
    /**
     * Reset to 1 on pull-down and incremented on pull-up.
     */
    int page = 1;
    /**
     * Shared with the presenter, which appends each response, and with the record adapter, which
     * shows it.
     */
    List<MyExamRecordEntity.OrderListBean> examRecordList = new ArrayList<>();

    @Override
    protected int initView() {
        return R.layout.activity_my_exam_result;
    }

    @Override
    protected void initData() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        paperId = getIntent().getStringExtra("paperId");
        layout_my_exam_answer_title = (RelativeLayout) findViewById(R.id.layout_my_exam_answer_title);
        // UNSPECIFIED specs let the title layout report its own preferred height before it has
        // been laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout_my_exam_answer_title.measure(w, h);
        answerTitleHeight = layout_my_exam_answer_title.getMeasuredHeight();
        prs_my_exam_list = (PullToRefreshMyScrollView) findViewById(R.id.prs_my_exam_list);
        nslv_my_exam_answer_options = (NoScrollListView) findViewById(R.id.nslv_my_exam_answer_options);
        ell_my_exam_list_empty = findViewById(R.id.ell_my_exam_list_empty);
        tv_my_exam_answer_result = (TextView) findViewById(R.id.tv_my_exam_answer_result);
        tv_my_exam_answer_start_time = (TextView) findViewById(R.id.tv_my_exam_answer_start_time);
        tv_my_exam_answer_end_time = (TextView) findViewById(R.id.tv_my_exam_answer_end_time);
        tv_my_exam_result_max_score = (TextView) findViewById(R.id.tv_my_exam_result_max_score);
        findViewById(R.id.tv_my_exam_result_anew_exam).setOnClickListener(this);
        prs_my_exam_list.setOnRefreshListener(this);
        nslv_my_exam_answer_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps arriving within 200 ms of the last accepted one are dropped, so one double
                // tap opens only one analysis screen.
                if (BaseUtil.isFastClick(200L)) {
                    return;
                }
                // Rows at or past the record count are ignored, so a tap can never index beyond
                // the list.
                if (position < examRecordList.size()) {
                    go(MyExamAnalyzeActivity.class, "paperId", paperId, "paperOrderId", examRecordList.get(position).getPaperOrderId());
                }
            }
        });
        // Keeping the list unfocusable stops it from taking focus inside the scroll view.
        nslv_my_exam_answer_options.setFocusable(false);
        prs_my_exam_list.getRefreshableView().setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y <= answerTitleHeight) {
                    // Alpha grows linearly with scroll: with a height of 200 and y of 100, 25500 /
                    // 200 gives 127 by integer division, about half opaque.
                    int i = (y * 255) / answerTitleHeight;
                    layout_my_exam_answer_title.setBackgroundColor(Color.argb(i, 17, 166, 248));
                } else {
                    layout_my_exam_answer_title.setBackgroundColor(Color.argb(255, 17, 166, 248));
                }
            }
        });
        presenter = new MyExamResultPresenter(this);
        presenter.start();
        presenter.getMyExamDetail();
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_my_exam_result_anew_exam:
                // "-1" is passed as the order id for a new attempt, together with request code
                // 888, which onActivityResult checks.
                goForResult(MyExamAnswerActivity.class, "paperId", paperId, "paperOrderId", "-1",888);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        APP.pushActivityBackMainActivity();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the answer flow hands in and returns 666, this screen finishes too, because the
        // answer flow has already opened the analysis screen.
        if (requestCode == 888 && resultCode == 666) {
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // The list is cleared and the adapter notified before the fetch, so old rows disappear at
        // once and the response is not appended to them.
        prs_my_exam_list.setMode(PullToRefreshBase.Mode.BOTH);
        examRecordList.clear();
        if (myExamResultRecordAdapter != null) {
            myExamResultRecordAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getMyExamDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Mode BOTH stays set only until the response arrives, when the presenter restricts
        // pulling to pull-down.
        prs_my_exam_list.setMode(PullToRefreshBase.Mode.BOTH);
        page++;
        presenter.getMyExamDetail();
    }
}
