/*
 * Shows a paged list of speeches for the category given in the intent, titled by the category
 * name, with buttons that open the audio and video recording screens. SpeakingArtListPresenter
 * does the loading: it reads categoryId and page from here, appends each response to
 * updateCourseLists and toggles the empty view. Pull-down resets to page 1 and clears the list;
 * pull-up asks for the next page. The presenter sets the pull mode again after every response.
 */
package cn.drabevio.daxue.modules.home.sermon.speak.list;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.SpeakingClassifyListBean;
import cn.drabevio.daxue.modules.home.sermon.recording.audio.RecordingAudioActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.video.RecordingVideoActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 演讲列表
 */
public class SpeakingArtListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {


    EmptyLinearLayout ell_course_study_ranking_empty;

    PullToRefreshMyScrollView prs_daily_sermon;

    RecyclerView rv_daily_sermon;
    private SpeakingArtListPresenter presenter;

    /**
     * Holds every loaded page in order; the presenter appends to it and hands it to the adapter.
     */
    public List<SpeakingClassifyListBean.RecordsBean> updateCourseLists;
    /**
     * One-based page number sent with each request for ten items. Pull-down sets it to 1, pull-up
     * increments it, and a failed request above page 1 steps it back.
     */
    int page = 1;
    String categoryId;

    @Override
    protected void initData() {
        categoryId = getIntent().getStringExtra("categoryId");

//categoryName  演讲名称
        String categoryName = getIntent().getStringExtra("categoryName");

        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText(categoryName);

        updateCourseLists = new ArrayList<>();
        prs_daily_sermon = (PullToRefreshMyScrollView) findViewById(R.id.prs_daily_sermon);
        ell_course_study_ranking_empty = (EmptyLinearLayout) findViewById(R.id.ell_course_study_ranking_empty);

        rv_daily_sermon = (RecyclerView) findViewById(R.id.rv_daily_sermon);
        // Single-column vertical grid with vertical scrolling turned off, so the RecyclerView
        // itself never scrolls.
        rv_daily_sermon.setLayoutManager(new GridLayoutManager(rv_daily_sermon.getContext(), 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Only pull-down is allowed until a response reports further pages.
        prs_daily_sermon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prs_daily_sermon.setOnRefreshListener(this);
        findViewById(R.id.ll_sermon_recording_audio).setOnClickListener(this);
        findViewById(R.id.ll_sermon_recording_video).setOnClickListener(this);
        presenter = new SpeakingArtListPresenter(this);

        presenter.start();
        presenter.getSpeakingClassify();

    }


    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {      //防止点击抖动
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back://返回
                onBackPressed();    //调用返回按钮
                break;
            case R.id.ll_sermon_recording_audio://录音
                go(RecordingAudioActivity.class);
                break;
            case R.id.ll_sermon_recording_video://录像
                go(RecordingVideoActivity.class);
                break;


        }
    }

    @Override
    protected int initView() {
        return R.layout.activity_speaking_art_list;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_daily_sermon.setMode(PullToRefreshBase.Mode.BOTH);
        page = 1;
        // Clearing is needed because the presenter appends; without it, page 1 would appear twice
        // after a refresh.
        updateCourseLists.clear();
        presenter.getSpeakingClassify();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_daily_sermon.setMode(PullToRefreshBase.Mode.BOTH);
        // Example: with page 2 loaded, pull-up asks for page 3; if that request fails, the
        // presenter's onError sets page back to 2.
        page++;
        presenter.getSpeakingClassify();
    }
}
