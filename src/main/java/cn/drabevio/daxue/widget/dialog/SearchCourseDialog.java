/*
 * Shows a search dialog that lists saved search history while the keyword box is empty and paged
 * course results from the course service otherwise, both held in the same courseList behind one
 * SearchHistoryAdapter. Typing, the keyboard search key, tapping a history row and pull gestures
 * each reset or advance page and then call getCourseSearchList, while initSearchHistory reloads
 * the list from RecordSQLiteOpenHelper. searchRequest is bumped by every history load and every
 * request, so a response that arrives after a newer request or a history reload is dropped.
 * Dragging upward on the dialog grows bottom padding on the search layout, and releasing past a
 * third of its height dismisses the dialog.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.search.SearchHistoryAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseSearchListBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.StringUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchCourseDialog extends BaseDialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {
    Activity baseActivity;
    /**
     * One-based page index sent with each request; pull-up increments it, a new search resets it
     * to 1, and onError steps it back when above 1.
     */
    private int page = 1;
    /**
     * Generation counter compared in onNext so only the response to the newest request, issued
     * after the last history load, reaches the list.
     */
    private int searchRequest;
    /**
     * Keyword of the last search, null while the box is empty; the text watcher compares against
     * it to skip repeated searches for the same text.
     */
    private String searchKeywords;
    private LinearLayout ll_search_layout;
    private int searchLayoutHeight;

    private EditText et_course_search;
    PullToRefreshMyScrollView prs_course_search_result;
    NoScrollListView lv_search_result;
    /**
     * Backing list of the adapter for both history and results; it is cleared and refilled in
     * place and never reassigned, so the adapter's reference stays valid.
     */
    private List<CourseSearchListBean.RecordsBean> courseList = new ArrayList<>();
    private SearchHistoryAdapter searchAdapter;
    EmptyLinearLayout ell_course_search_empty;
    TextView tv_clear_all_search_history;

    public SearchCourseDialog(Activity context) {
        super(context, R.style.search_course_dialog);
        baseActivity = context;
    }

    @Override
    protected int initView() {
        return R.layout.layout_custom_dialog_search_course;
    }

    @Override
    protected int initGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initData() {
        ll_search_layout = (LinearLayout) findViewById(R.id.ll_search_layout);
        et_course_search = (EditText) findViewById(R.id.et_course_search);
        prs_course_search_result = (PullToRefreshMyScrollView) findViewById(R.id.prs_course_search_result);
        lv_search_result = (NoScrollListView) findViewById(R.id.lv_search_result);
        ell_course_search_empty = (EmptyLinearLayout) findViewById(R.id.ell_course_search_empty);
        tv_clear_all_search_history = (TextView) findViewById(R.id.tv_clear_all_search_history);

        et_course_search.addTextChangedListener(watcher_search);
        prs_course_search_result.setOnRefreshListener(this);
        // Pull gestures stay off until a search response picks a mode from its paging data.
        prs_course_search_result.setMode(PullToRefreshBase.Mode.DISABLED);

        findViewById(R.id.tv_clear_all_search_history).setOnClickListener(this);

        et_course_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the search key only when there is a keyword; it saves the keyword to
                // history and repeats the search from page 1 even if the watcher already ran it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(searchKeywords)) {//判断是否是搜索键
                    //将搜索关键字加入搜索历史
                    RecordSQLiteOpenHelper.getInstance().insert(searchKeywords);

                    courseList.clear();
                    page = 1;
                    getCourseSearchList();
                    return true;
                }
                return false;
            }
        });

        // Starts out showing history, since the box is empty when the dialog is built.
        initSearchHistory();
    }

    /**
     * 外部调用弹出软键盘
     */
    public void showKeyBoard() {
        et_course_search.setFocusable(true);
        et_course_search.setFocusableInTouchMode(true);
        et_course_search.requestFocus();

        // The keyboard is requested 200 ms after the focus request; the task cancels its own
        // timer, which ends the Timer thread after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_course_search, 0);
                // The task runs on the Timer thread, so moving the caret to the end of the
                // existing text is posted to the UI thread.
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        et_course_search.setSelection(et_course_search.getText().length());
                    }
                });
            }
        }, 200);
    }

    private void initSearchHistory() {
        ArrayList<CourseSearchListBean.RecordsBean> all = RecordSQLiteOpenHelper.getInstance().getAll();
        // Bumping the counter turns any search still in flight stale, so its results cannot be
        // appended on top of the history list.
        searchRequest++;
        prs_course_search_result.setMode(PullToRefreshBase.Mode.DISABLED);
        courseList.clear();
        courseList.addAll(all);

        // The adapter is created once; later calls only notify it because it reads courseList
        // directly.
        if (searchAdapter == null) {
            searchAdapter = new SearchHistoryAdapter(baseActivity, courseList);
            lv_search_result.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
        // The empty view is kept hidden for history even when there is none; only the clear button
        // reflects whether history exists.
        ell_course_search_empty.setVisibility(View.GONE);

        if (courseList.size() > 0) {
            tv_clear_all_search_history.setVisibility(View.VISIBLE);
        } else {
            tv_clear_all_search_history.setVisibility(View.GONE);
        }

        // Rows are told apart by isHistory: a history row reruns the search with its text, a
        // result row opens CourseVideoPlayActivity with the record id as courseId.
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (courseList.get(position).isHistory()) {
                    // The keyword is read from the row's tv_history_name view rather than from the
                    // record.
                    String key = ((TextView) view.findViewById(R.id.tv_history_name)).getText().toString();
                    searchKeywords = key;// the text watcher then leaves the search below to run alone
                    et_course_search.setText(key);
                    et_course_search.setSelection(key.length());

                    courseList.clear();
                    page = 1;
                    getCourseSearchList();
                } else {
                    ((BaseActivity) baseActivity).go(CourseVideoPlayActivity.class, "courseId", String.valueOf(courseList.get(position).getId()));
                }
            }
        });
    }

    private TextWatcher watcher_search = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box returns to history and resets searchKeywords, so typing the same
            // word again starts a fresh search instead of being skipped.
            if (StringUtil.isEmpty(s.toString())) {
                searchKeywords = null;
                initSearchHistory();
            } else {
                // Skips text that matches the current keyword, for example the setText made by a
                // history tap after it already stored the key.
                if (TextUtils.equals(searchKeywords, String.valueOf(s))) {
                    return;
                }
                searchKeywords = String.valueOf(s);

                // Every edit starts a new page-one search; responses to earlier keystrokes are
                // dropped by the searchRequest check.
                courseList.clear();
                page = 1;
                getCourseSearchList();
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_all_search_history:
                //清除所有搜索历史
                clearAllSearchHistory();
                break;
        }
    }

    /**
     * Deletes by id each record currently in courseList, then reloads history, which hides the
     * clear button once nothing is left.
     */
    private void clearAllSearchHistory() {
        for (CourseSearchListBean.RecordsBean bean : courseList) {
            RecordSQLiteOpenHelper.getInstance().delete(bean.getId());
        }
        initSearchHistory();
    }

    /**
     * 根据关键字查询课程列表
     */
    public void getCourseSearchList() {
        // Captures this request's generation; a later request or history load bumps searchRequest
        // and makes this response ignored.
        final int request = ++searchRequest;
        // Requests ten records per page for the current keyword and page.
        HttpClients.subscribe(HttpClients.courseService().getCourseSearchList(searchKeywords, page, 10), new DefaultSubscriber<CourseSearchListBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onNext(CourseSearchListBean courseSearchListBean) {
                if (request != searchRequest) {
                    return;
                }
                // The refresh indicator is stopped before the null checks so an empty body still
                // ends the pull animation.
                prs_course_search_result.onRefreshComplete();
                if (null == courseSearchListBean || courseSearchListBean.getRecords() == null) {
                    return;
                }
                // Pull-up is offered only while pages remain: current 1 of pages 3 gives BOTH, so
                // page 2 can be loaded, while current 3 of pages 3 leaves only pull-down.
                if (courseSearchListBean.getCurrent() >= courseSearchListBean.getPages()) {
                    prs_course_search_result.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    prs_course_search_result.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Records are appended; a new search or refresh has already cleared the list, so
                // page one replaces and later pages extend.
                courseList.addAll(courseSearchListBean.getRecords());

                // The empty view appears only when no records have been loaded across all pages;
                // the clear-history button is hidden in both branches while results show.
                if (courseList.size() <= 0) {
                    ell_course_search_empty.setVisibility(View.VISIBLE);
                    tv_clear_all_search_history.setVisibility(View.GONE);
                } else {
                    //展示搜索结果
                    ell_course_search_empty.setVisibility(View.GONE);
                    tv_clear_all_search_history.setVisibility(View.GONE);
                }

                if (searchAdapter == null) {
                    searchAdapter = new SearchHistoryAdapter(baseActivity, courseList);
                    lv_search_result.setAdapter(searchAdapter);
                } else {
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                prs_course_search_result.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Steps back the page that a failed pull-up advanced, so the next pull-up asks for
                // the same page again; for example a failure on page 3 leaves page 2.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> pullToRefreshBase) {
        // Both directions stay enabled during the load; onNext narrows the mode again from the
        // response.
        prs_course_search_result.setMode(PullToRefreshBase.Mode.BOTH);

        courseList.clear();
        page = 1;
        getCourseSearchList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> pullToRefreshBase) {
        prs_course_search_result.setMode(PullToRefreshBase.Mode.BOTH);

        // Fetches the following page, whose records onNext appends to the current list.
        page = page + 1;
        getCourseSearchList();
    }

    /**
     * startY is moved to the latest position on each move, so moveY is the change since the
     * previous event and paddingBottom accumulates the drag.
     */
    float startY;// 手的起始位置
    float moveY = 0;
    float paddingBottom = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指点下位置的Y坐标
                // Measures the search layout with unspecified specs on each touch-down to get its
                // natural height for the dismiss threshold.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                ll_search_layout.measure(w, h);
                searchLayoutHeight = ll_search_layout.getMeasuredHeight();

                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:

                // The threshold uses integer division: a 300 px layout gives 100, so releasing
                // with 120 px of padding dismisses; padding resets either way.
                if (paddingBottom > (searchLayoutHeight / 3)) {
                    dismiss();
                }
                ll_search_layout.setPadding(0, 0, 0, 0);
                paddingBottom = 0;

                break;
            case MotionEvent.ACTION_MOVE://手指滑动时控件跟着滑动
                moveY = event.getY() - startY;
                startY = event.getY();

                // Moving up gives a negative moveY and so grows the padding; the clamp stops a
                // downward drag from making it negative.
                paddingBottom -= moveY;
                if (paddingBottom < 0) {
                    paddingBottom = 0;
                }
                ll_search_layout.setPadding(0, 0, 0, (int) paddingBottom);


                break;
        }
        // The gesture is only observed here, and the base dialog still gets every event.
        return super.onTouchEvent(event);
    }
}
