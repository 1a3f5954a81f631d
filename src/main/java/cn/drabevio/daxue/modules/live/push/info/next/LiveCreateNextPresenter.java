/*
 * Fetches and edits the assistant and goods bound to a live room for LiveCreateNextActivity,
 * writing results straight into its public fields and views. getLiveBindingInfo fills the
 * assistant section and builds adapters for the power tags and the goods list. Each goods row's
 * delete button calls deleteSeleteGoods, which drops that row locally once the server returns a
 * non-null reply. deleteLiveAssistant only hides the assistant section on success. Every request
 * shows the activity's loading dialog on start and hides it in both onNext and onCompleted.
 */
package cn.drabevio.daxue.modules.live.push.info.next;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.live.LiveAssistantEntity;
import cn.drabevio.daxue.beans.live.LiveBindGoodsBean;
import cn.drabevio.daxue.beans.live.LiveGoodsBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.widget.recycler.adapter.BaseQuickAdapter;
import cn.drabevio.daxue.widget.recycler.holder.BaseViewHolder;

/**
 * 设置助理和商品
 */
public class LiveCreateNextPresenter implements LiveCreateNextContract.Presenter {

  private LiveCreateNextActivity mView;


  public LiveCreateNextPresenter(LiveCreateNextActivity view) {
    mView = view;
  }

  @Override
  public void start() {

  }

  /**
   * 获取直播助理信息
   */
  @Override
  public void getLiveBindingInfo(String liveId) {
    LiveHttpClients.subscribe(LiveHttpClients.liveService()
        .getLiveBindingInfo(liveId), new DefaultSubscriber<LiveAssistantEntity>() {

      @Override
      public void onStart() {
        super.onStart();
        mView.showLoadingDialog();
      }

      @Override
      public void onNext(LiveAssistantEntity bean) {
        super.onCompleted();
        mView.stopLoadingDialog();
        // A null body leaves the screen unchanged apart from closing the loading dialog.
        if (bean == null) {
          return;
        }

        // An assistant counts as present only when it has a non-empty phone; otherwise the whole
        // section is hidden.
        if (bean.getUser() != null && !TextUtils.isEmpty(bean.getUser().getPhone())){
          mView.ll_live_assistant_layout.setVisibility(View.VISIBLE);
          mView.assistantPhone = bean.getUser().getPhone();
          mView.tv_live_create_assistant_phone.setText(bean.getUser().getPhone());
          //添加助理权限
          mView.powerLists = bean.getUser().getPower();
          // A null power list leaves the power grid without a new adapter.
          if (mView.powerLists != null) {
            BaseQuickAdapter adapter = new BaseQuickAdapter<LiveAssistantEntity.PoweBean, BaseViewHolder>(R.layout.item_common_dialog, mView.powerLists) {
              @Override
              protected void convert(BaseViewHolder helper, LiveAssistantEntity.PoweBean item1, int position) {
                final LiveAssistantEntity.PoweBean item = item1;
                TextView infoText = helper.getView(R.id.item_common_dialog);
                infoText.setText(item.getName());
                infoText.setTextColor(mView.getResources().getColor(R.color.white));
                // Every power tag gets the same white text on the blue background.
                infoText.setBackground(mView.getResources().getDrawable(R.drawable.bg_live_type_blue));

              }

            };
            mView.rv_live_creat_assistant_power.setAdapter(adapter);
          }
        }else{
          mView.ll_live_assistant_layout.setVisibility(View.GONE);
        }

        //商品信息
        mView.liveGoodsLists = bean.getGoods();
        if (mView.liveGoodsLists != null) {
          mView.goodsAdapter = new BaseQuickAdapter<LiveBindGoodsBean, BaseViewHolder>(R.layout.item_live_goods_detail, mView.liveGoodsLists) {
            @Override
            protected void convert(BaseViewHolder helper, LiveBindGoodsBean item, final int position) {
              // Each row's display data comes from the nested info object of its binding.
              final LiveGoodsBean item1 = item.getInfo();
              ImageView iv_live_goods_delete = helper.getView(R.id.iv_live_goods_delete);
              ImageView iv_live_goods_cover = helper.getView(R.id.iv_live_goods_cover);
              TextView tv_live_goods_type = helper.getView(R.id.tv_live_goods_type);
              TextView tv_live_goods_title = helper.getView(R.id.tv_live_goods_title);
              TextView tv_live_goods_desc = helper.getView(R.id.tv_live_goods_desc);
              TextView tv_live_goods_price = helper.getView(R.id.tv_live_goods_price);
              TextView tv_live_goods_charge = helper.getView(R.id.tv_live_goods_charge);
              //商品类型
              if (item1.getType_text() != null && !TextUtils.isEmpty( item1.getType_text())) {
                tv_live_goods_type.setVisibility(View.VISIBLE);
                tv_live_goods_type.setText(item1.getType_text());
              } else  {
                tv_live_goods_type.setVisibility(View.GONE);
              }

              //商品封面
              GlideUtil.loadCourseLogo(iv_live_goods_cover, item1.getLive_cover2(), true);
              //商品标题
              tv_live_goods_title.setText(item1.getLive_title());
              //商品的副标题
              tv_live_goods_desc.setText(item1.getSub_title());
              //商品的价格
              tv_live_goods_price.setText("¥" + item1.getPrice());
              //商品的佣金
              tv_live_goods_charge.setText("成交获利¥" + item1.getDistribution());

              //商品佣金
              if (item1.getDistribution() != null && !TextUtils.isEmpty(item1.getDistribution())
                  && !TextUtils.equals("0", item1.getDistribution())  && !TextUtils.equals("0.0", item1.getDistribution())  && !TextUtils.equals("0.00", item1.getDistribution())) {
                // Reached only when the commission is non-empty and not exactly "0", "0.0" or
                // "0.00". For example, "12.5" shows 成交获利¥12.5, while "0.00" hides the row. The
                // test compares strings, so only those three spellings count as zero.
                tv_live_goods_charge.setVisibility(View.VISIBLE);
                //商品的佣金
                tv_live_goods_charge.setText("成交获利¥" + item1.getDistribution());
              } else {
                tv_live_goods_charge.setVisibility(View.GONE);
              }

              //删除已选择的
              iv_live_goods_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // position is the index bound to this row when it was drawn; liveId is the
                  // enclosing method's parameter.
                  deleteSeleteGoods(liveId,position);
                }
              });
            }
          };
          // Set only when the goods list is non-null, so goodsAdapter can stay null if the server
          // sends none.
          mView.rv_live_creat_goods_list.setAdapter(mView.goodsAdapter);
        }
      }

      @Override
      public void onCompleted() {
        super.onCompleted();
        // Also closes the dialog when the request completes without delivering a value.
        mView.stopLoadingDialog();
      }
    });
  }

  /**
   * Asks the server to unbind the goods at position in liveGoodsLists, sending that entry's id. On
   * a non-null reply it removes the same index locally.
   */
  private void deleteSeleteGoods(String liveId, final int position){

    LiveHttpClients.subscribe(LiveHttpClients.liveService()
        .deleteLiveGoods(liveId,mView.liveGoodsLists.get(position).getId() ), new DefaultSubscriber<Object>() {

      @Override
      public void onStart() {
        super.onStart();
        mView.showLoadingDialog();
      }

      @Override
      public void onNext(Object bean) {
        super.onCompleted();
        mView.stopLoadingDialog();
        if (bean == null) {
          return;
        }

        //删除选中的商品
        mView.liveGoodsLists.remove(position);
        mView.goodsAdapter.notifyDataSetChanged();
      }

      @Override
      public void onCompleted() {
        super.onCompleted();
        mView.stopLoadingDialog();
      }
    });
  }


  /**
   * 删除助理
   */
  @Override
  public void deleteLiveAssistant(String liveId,String assistantPhone) {

    // Sends the room id together with the phone the activity last stored.
    LiveHttpClients.subscribe(LiveHttpClients.liveService()
        .deleteLiveAssistant(liveId, assistantPhone), new DefaultSubscriber<Object>() {
      @Override
      public void onStart() {
        super.onStart();
        mView.showLoadingDialog();
      }

      @Override
      public void onNext(Object bean) {
        super.onCompleted();
        mView.stopLoadingDialog();
        if (bean == null) {
          return;
        }
        //隐藏助理信息
        mView.ll_live_assistant_layout.setVisibility(View.GONE);
      }

      @Override
      public void onCompleted() {
        super.onCompleted();
        mView.stopLoadingDialog();
      }
    });

  }
}
