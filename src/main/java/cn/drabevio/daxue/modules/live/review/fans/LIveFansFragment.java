/*
 * Shows a live room's fans in a pull-to-refresh scroll view with a non-scrolling list, along with
 * a fan count and a follow-all button. init reads liveId, focus and is_focus_all from the
 * arguments, finds the views, builds the presenter, and sets the button colour and the count text.
 * lazyLoad sends the first request. A pull-down clears fansLists, resets page to 1 and reloads.
 * The refresh mode is set to PULL_FROM_START in init and in both refresh callbacks. A click on the
 * button asks the presenter to follow all fans, unless is_focus_all already reads "1".
 */
package cn.drabevio.daxue.modules.live.review.fans;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.live.LiveFansAdapter;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.live.CommentEntity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class LIveFansFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<MyScrollView>, View.OnClickListener {

    EmptyLinearLayout ell_live_fans_empty;
    public PullToRefreshMyScrollView prs_live_fans;
    NoScrollListView nslv_live_fans;
    /**
     * Shared with the presenter, which appends every loaded page here and clears it before a
     * reload that follows a follow-all request.
     */
    List<CommentEntity> fansLists;
    String liveId;
    /**
     * The fan count as passed in; it is shown once in init and is not updated from the loaded
     * pages.
     */
    String focus;
    /**
     * A value of "1" means the follow-all request has already succeeded; the presenter sets it
     * after success, and onClick reads it to block a second request.
     */
    String is_focus_all;
    protected TextView tv_live_fans_all_concerns;

    public LiveFansAdapter fansAdapter;
    private TextView tv_live_fans_num;
    public LIveFansPresenter presenter;

    /**
     * A 1-based page number that the presenter reads when it builds each request and steps back
     * after a failure when it is above 1.
     */
    public int page = 1;
    public int pageSize = 10;


    @Override
    protected int setContentView() {
        return R.layout.fragment_live_fans;
    }

    @Override
    protected void init() {
        liveId = getArguments().getString("liveId");
        focus = getArguments().getString("focus");
        is_focus_all = getArguments().getString("is_focus_all");
        fansLists = new ArrayList<>();

        prs_live_fans = (PullToRefreshMyScrollView) rootView.findViewById(R.id.prs_live_fans);
        nslv_live_fans = (NoScrollListView) rootView.findViewById(R.id.nslv_live_fans);
        ell_live_fans_empty = (EmptyLinearLayout) rootView.findViewById(R.id.ell_live_fans_empty);
        tv_live_fans_num = (TextView) rootView.findViewById(R.id.tv_live_fans_num);
        tv_live_fans_all_concerns = (TextView) rootView.findViewById(R.id.tv_live_fans_all_concerns);

        prs_live_fans.setOnRefreshListener(this);
        prs_live_fans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tv_live_fans_all_concerns.setOnClickListener(this);

        nslv_live_fans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        presenter = new LIveFansPresenter(this);
        // TextUtils.equals treats a null value as not equal to "1", so a missing is_focus_all
        // argument leaves the button in basic_blue and clickable.
        tv_live_fans_all_concerns.setTextColor(getResources().getColor(TextUtils.equals("1", is_focus_all) ? R.color.color_C2:R.color.basic_blue));

        // If the focus argument is missing, string concatenation turns null into the text "null",
        // which is shown before the suffix.
        tv_live_fans_num.setText(focus + "人");
    }

    @Override
    protected void lazyLoad() {
        presenter.start();
        presenter.getLiveFansLists();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

        prs_live_fans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //下拉刷新的时候用
        fansLists.clear();
        if (fansAdapter != null) {
            fansAdapter.notifyDataSetChanged();
        }
        // Reset only after the list is cleared, so the presenter's next append starts from an
        // empty list on page 1.
        page = 1;
        presenter.getLiveFansLists();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

        prs_live_fans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //上拉加载更多的时候用
        page++;
        presenter.getLiveFansLists();

    }

    @Override
    public void onClick(View v) {

        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_live_fans_all_concerns:
                // The check runs on every click, so once the presenter sets is_focus_all to "1"
                // later clicks send no request.
                if (!TextUtils.equals("1", is_focus_all)){
                    presenter.allConcernsLiveFans();
                }
                break;
            default:

                break;
        }
    }
}
