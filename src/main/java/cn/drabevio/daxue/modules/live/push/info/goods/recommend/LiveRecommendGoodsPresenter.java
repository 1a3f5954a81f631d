/*
 * Loads one page of live-room goods for LiveRecommendGoodsFragment and writes the result straight
 * into its public fields. Each call reads liveId, goodsType and page from the fragment and shows a
 * loading dialog when the request starts. On a result it appends to goodsLists, creates the
 * adapter once, then switches between the list and the empty placeholder.
 */
package cn.drabevio.daxue.modules.live.push.info.goods.recommend;

import android.view.View;

import cn.drabevio.daxue.adapter.live.LiveGoodsAdapter;
import cn.drabevio.daxue.beans.live.LiveGoodsBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;

import java.util.List;

/**
 * 直播推荐商品列表数据处理
 */
public class LiveRecommendGoodsPresenter implements LiveRecommendGoodsContract.Presenter {

  private final LiveRecommendGoodsFragment mView;


  public LiveRecommendGoodsPresenter(LiveRecommendGoodsFragment view) {
    mView = view;
  }


  @Override
  public void start() {
  }
  /**
   * 获取直播间商品列表信息
   */
  @Override
  public void getLiveGoodsLists() {
    // The fragment's current page is sent with a page size of 10.
    LiveHttpClients.subscribe(LiveHttpClients.liveService()
        .getLiveGoodsList(mView.liveId,mView.goodsType,"2", mView.page, 10),
        new DefaultSubscriber<List<LiveGoodsBean>>() {

      @Override
      public void onStart() {
        super.onStart();
        mView.showLoadingDialog();
      }

      @Override
      public void onNext(List<LiveGoodsBean> bean) {
        super.onCompleted();
        mView.stopLoadingDialog();
        // Ends the pull-to-refresh animation whether or not any data came back.
        mView.prs_live_comment.onRefreshComplete();
        if (bean == null) {
          return;
        }
        // Appends rather than replaces. For a pull-down the fragment has already cleared the list;
        // for a pull-up this adds page N after pages 1 to N-1.
        mView.goodsLists.addAll(bean);
        if (mView.goodsAdapter == null) {
          mView.goodsAdapter = new LiveGoodsAdapter(mView.getContext(),
              mView.goodsLists);
          mView.nslv_live_comment.setAdapter(mView.goodsAdapter);
        } else {
          mView.goodsAdapter.notifyDataSetChanged();
        }

        // The choice rests on the whole list, not on this page: an empty page 3 after 20 loaded
        // items keeps the list visible, while an empty first page shows the empty layout.
        if (mView.goodsLists.size() > 0) {
          mView.prs_live_comment.setVisibility(View.VISIBLE);
          mView.ell_live_comment_empty.setVisibility(View.GONE);
        } else {
          mView.prs_live_comment.setVisibility(View.GONE);
          mView.ell_live_comment_empty.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onCompleted() {
        super.onCompleted();
        // onNext and onCompleted both hide the dialog and end the refresh, so the UI goes idle
        // even when no value arrives.
        mView.stopLoadingDialog();
        mView.prs_live_comment.onRefreshComplete();
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // Undoes the pull-up increment: a failed page 3 sets page back to 2, and the next pull-up
        // requests 3 again. Page never drops below 1.
        if (mView.page > 1) {
          mView.page--;
        }
      }
    });
  }


}
