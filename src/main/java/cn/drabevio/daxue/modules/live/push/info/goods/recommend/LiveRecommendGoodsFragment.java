/*
 * Shows a paged, pull-to-refresh list of live-room goods that the user can tick on and off. init
 * reads liveId and goodsType from the arguments, binds the views and creates the presenter, and
 * lazyLoad then asks for the first page. The presenter reads liveId, goodsType and page straight
 * from this fragment's fields. It appends results to goodsLists and creates goodsAdapter on its
 * first success, so these fields are state shared by both classes. Pull-down reloads page 1 into
 * an emptied list; pull-up asks for the next page and appends it.
 */
package cn.drabevio.daxue.modules.live.push.info.goods.recommend;

import android.view.View;
import android.widget.AdapterView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.live.LiveGoodsAdapter;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.live.LiveGoodsBean;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播推荐商品列表页面
 */
public class LiveRecommendGoodsFragment extends BaseFragment implements
    PullToRefreshBase.OnRefreshListener2<MyScrollView>, View.OnClickListener {


  //下拉组件
  public PullToRefreshMyScrollView prs_live_comment;

  //列表空页面
  EmptyLinearLayout ell_live_comment_empty;

  //商品列表
  NoScrollListView nslv_live_comment;

  /**
   * Stays null until the presenter's first successful load creates it around goodsLists; later
   * loads only notify it.
   */
  public LiveGoodsAdapter goodsAdapter;


  public LiveRecommendGoodsPresenter presenter;


  //房间id
  String liveId;

  /**
   * Sent to the server together with liveId on every list request.
   */
  String goodsType;
  /**
   * The single list behind the adapter: loads append to it, pull-down clears it, and item clicks
   * flip each entry's select flag in place.
   */
  List<LiveGoodsBean> goodsLists;
  //分页查询参数
  public int page = 1;
  public int pageSize = 10;


  @Override
  protected int setContentView() {
    return R.layout.fragment_live_recommend_goods;
  }

  @Override
  protected void init() {

    // The fragment must be created with an arguments Bundle; a missing key leaves the field null.
    liveId = getArguments().getString("liveId");
    goodsType = getArguments().getString("goodsType");

    goodsLists = new ArrayList<>();
    prs_live_comment = (PullToRefreshMyScrollView) rootView.findViewById(R.id.prs_live_comment);
    nslv_live_comment = (NoScrollListView) rootView.findViewById(R.id.nslv_live_comment);
    ell_live_comment_empty = (EmptyLinearLayout) rootView.findViewById(R.id.ell_live_comment_empty);
    ell_live_comment_empty.setEmptyTextStr("暂无相关商品添加");
    ell_live_comment_empty.setImageResource(R.drawable.live_goods_empty);
    prs_live_comment.setOnRefreshListener(this);
    // BOTH enables both gestures: pull-down reloads and pull-up fetches the next page.
    prs_live_comment.setMode(PullToRefreshBase.Mode.BOTH);

    nslv_live_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //选中和未选中
        goodsLists.get(position).setSelect(!goodsLists.get(position).isSelect());
        // The adapter is non-null here, because rows exist only after the presenter has created
        // and attached it.
        goodsAdapter.notifyDataSetChanged();
      }
    });

    presenter = new LiveRecommendGoodsPresenter(this);
  }


  /**
   * Returns the live list itself, so callers see the select flags set by item clicks.
   */
  public List<LiveGoodsBean> getGoodsLists() {
    return goodsLists;
  }

  @Override
  protected void lazyLoad() {
    // start runs first, then the first page is requested while page is still 1.
    presenter.start();
    presenter.getLiveGoodsLists();
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
    prs_live_comment.setMode(PullToRefreshBase.Mode.BOTH);
    // Clearing before the request makes the reloaded first page replace the old rows instead of
    // following them. The adapter is notified only if a load has already created it.
    goodsLists.clear();
    if (goodsAdapter != null) {
      goodsAdapter.notifyDataSetChanged();
    }
    page = 1;
    presenter.getLiveGoodsLists();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
    prs_live_comment.setMode(PullToRefreshBase.Mode.BOTH);
    // Raised before the request. If the request fails, the presenter steps it back so the next
    // pull-up asks for the same page again.
    page++;
    presenter.getLiveGoodsLists();


  }


  @Override
  public void onClick(View view) {
    // Returns early when BaseUtil.isFastClick reports a repeat within the 200 ms window.
    if (BaseUtil.isFastClick(200L)) {
      return;
    }
    switch (view.getId()) {
      default:
        break;
    }

  }
}
