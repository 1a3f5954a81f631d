/*
 * A screen for attaching an assistant and goods to the live room named by the liveId intent extra.
 * initData binds the views, sets up two non-scrolling grids, then has LiveCreateNextPresenter
 * fetch the current bindings. The presenter fills this activity's public fields and adapters
 * directly, including assistantPhone. Every navigation goes through goThenKill and passes liveId,
 * leading to the info, beauty, assistant or goods screens. The delete button asks for confirmation
 * in a dialog before the presenter removes the assistant by phone.
 */
package cn.drabevio.daxue.modules.live.push.info.next;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.live.LiveAssistantEntity;
import cn.drabevio.daxue.beans.live.LiveBindGoodsBean;
import cn.drabevio.daxue.modules.live.push.beautiful.LiveBeautifulActivity;
import cn.drabevio.daxue.modules.live.push.info.LiveCreateInfoActivity;
import cn.drabevio.daxue.modules.live.push.info.assistant.LiveAssistantActivity;
import cn.drabevio.daxue.modules.live.push.info.goods.LiveGoodsActivity;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.recycler.adapter.BaseQuickAdapter;

import java.util.List;

/**
 * 直播添加助理界面
 */
public class LiveCreateNextActivity extends BaseActivity implements View.OnClickListener,
    LiveCreateNextContract.View {

  //顶部标题
  TextView tv_top_title; //顶部标题


  //直播房间id
  private String liveId = "";
  //助理权限列表
  public List<LiveAssistantEntity.PoweBean> powerLists;

  //商品列表
  public List<LiveBindGoodsBean> liveGoodsLists;

  //权限列表
  public RecyclerView rv_live_creat_assistant_power;
  /**
   * The assistant section: the presenter shows it only when the bindings carry an assistant phone,
   * and hides it after a successful deletion.
   */
  public LinearLayout ll_live_assistant_layout;
  public RecyclerView rv_live_creat_goods_list;
  /**
   * Created by the presenter around liveGoodsLists; the presenter notifies it again after each
   * goods deletion.
   */
  public BaseQuickAdapter goodsAdapter;

  //助理手机号
  public TextView tv_live_create_assistant_phone;
  /**
   * Set by the presenter from the fetched bindings and sent when the delete dialog is confirmed.
   * It stays null if no assistant phone was ever returned.
   */
  public String assistantPhone;


  private LiveCreateNextPresenter presenter;
  private DeletePubishDialog deleteAssistantDialog;
  @Override
  protected int initView() {
    return R.layout.activity_live_create_next;
  }

  @Override
  protected void initData() {
    tv_top_title = (TextView) findViewById(R.id.tv_top_title);
    findViewById(R.id.iv_top_title_back).setOnClickListener(this);
    findViewById(R.id.tv_live_create_next_finish).setOnClickListener(this);
    tv_top_title.setText("添加助理和绑定商品");
    // Overwrites the empty default; the value is null if the intent lacks the extra.
    liveId = getIntent().getStringExtra("liveId");

    //助理操作
    findViewById(R.id.ll_live_next_set_assistant).setOnClickListener(this);
    findViewById(R.id.ll_live_next_set_goods).setOnClickListener(this);
    findViewById(R.id.tv_live_create_assistant_edit).setOnClickListener(this);
    findViewById(R.id.tv_live_create_assistant_delete).setOnClickListener(this);

    //助理权限
    ll_live_assistant_layout = (LinearLayout) findViewById(R.id.ll_live_assistant_layout);
    tv_live_create_assistant_phone = (TextView) findViewById(R.id.tv_live_create_assistant_phone);
    rv_live_creat_assistant_power = (RecyclerView) findViewById(R.id.rv_live_creat_assistant_power);
    // Four columns of power tags, with the grid's own vertical scrolling turned off.
    rv_live_creat_assistant_power.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    });
    rv_live_creat_goods_list = (RecyclerView) findViewById(R.id.rv_live_creat_goods_list);
    // One column of bound goods, also with its own vertical scrolling turned off.
    rv_live_creat_goods_list.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    });
    // The presenter must exist before the fetch below, because its callbacks write into the views
    // found above.
    presenter = new LiveCreateNextPresenter(this);
    presenter.start();

    //查询助理和商品信息
    presenter.getLiveBindingInfo(liveId);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_top_title_back://返回
        // Returns to the info step with the same liveId; onBackPressed does the same.
        goThenKill(LiveCreateInfoActivity.class, "liveId", liveId);
        break;
      case R.id.tv_live_create_next_finish://完成
        goThenKill(LiveBeautifulActivity.class, "liveId", liveId);
        break;
      case R.id.ll_live_next_set_assistant://直播添加助理
      // Adding and editing an assistant open the same screen.
      case R.id.tv_live_create_assistant_edit:
        goThenKill(LiveAssistantActivity.class, "liveId", liveId);
        break;
      case R.id.ll_live_next_set_goods://直播添加商品
        goThenKill(LiveGoodsActivity.class, "liveId", liveId);
        break;
      case R.id.tv_live_create_assistant_delete://删除助理
      showDeleteAssistantDialog();
        break;
      default:
        break;
    }
  }

  /**
    * 删除助理弹出框
    */
  public void showDeleteAssistantDialog() {
    // Dismisses any earlier dialog first, so at most one is on screen.
    if (deleteAssistantDialog != null) {
      deleteAssistantDialog.dismiss();
      deleteAssistantDialog = null;
    }
    deleteAssistantDialog = new DeletePubishDialog(this, "温馨提示","确定要移除此助理吗？");
    deleteAssistantDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
      @Override
      public void onDialogConfirmClick() {
        // Uses assistantPhone as last set by the presenter's binding fetch.
        presenter.deleteLiveAssistant(liveId,assistantPhone);
      }
    });
    deleteAssistantDialog.show();
  }

  @Override
  public void onBackPressed() {
    // System back takes the same route as the top back arrow, to LiveCreateInfoActivity with
    // liveId.
    goThenKill(LiveCreateInfoActivity.class, "liveId", liveId);
  }
}
