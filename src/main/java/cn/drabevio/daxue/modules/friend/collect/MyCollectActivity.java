/*
 * Shows the user's collected courses in a pull-to-refresh list and offers an edit mode for
 * deleting several at once. The activity holds the list, page, adapter and views, which
 * MyCollectPresenter fills in and reads directly. initData binds the views and starts the first
 * load. Pull-down clears the list and resets page to 1 before loading, and pull-up increments page
 * so the presenter appends the next batch. Edit mode shows the bottom bar and turns item clicks
 * from opening the course player into toggling selection; deletion goes through a confirm dialog
 * to the presenter.
 */
package cn.drabevio.daxue.modules.friend.collect;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.CourseCollectAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.find.MyCollectBean;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<MyScrollView>, AdapterView.OnItemClickListener {
    /**
     * These views and state fields are package-private so MyCollectPresenter, in the same package,
     * can read and write them directly.
     */
    PullToRefreshMyScrollView prs_my_collect;
    NoScrollListView nslv_my_collect;
    EmptyLinearLayout ell_my_collect_empty;
    TextView iv_my_collect_edit;
    LinearLayout ll_my_collect_bottom_delete;
    TextView tv_my_collect_bottom_select_all;
    TextView tv_my_collect_bottom_delete;
    /**
     * The presenter creates this on the first successful load; it stays null until then, which is
     * why it is null-checked before each notify.
     */
    CourseCollectAdapter adapter;
    private MyCollectPresenter presenter;
    private boolean showEditSelect;//是否显示编辑，删除，全选控件
    private DeletePubishDialog deletePubishDialog;
    /**
     * The adapter is bound to this list instance, and the presenter appends each loaded page to
     * it.
     */
    List<MyCollectBean.RecordsBean> list = new ArrayList<>();
    /**
     * The 1-based page sent to the presenter. Refresh callbacks change it, and the presenter steps
     * it back after a failed load.
     */
    int page = 1;

    @Override
    protected int initView() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void initData() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("我的收藏");
        prs_my_collect = (PullToRefreshMyScrollView) findViewById(R.id.prs_my_collect);
        nslv_my_collect = (NoScrollListView) findViewById(R.id.nslv_my_collect);
        ell_my_collect_empty = (EmptyLinearLayout) findViewById(R.id.ell_my_collect_empty);
        iv_my_collect_edit = (TextView) findViewById(R.id.iv_my_collect_edit);
        ll_my_collect_bottom_delete = (LinearLayout) findViewById(R.id.ll_my_collect_bottom_delete);
        tv_my_collect_bottom_select_all = (TextView) findViewById(R.id.tv_my_collect_bottom_select_all);
        tv_my_collect_bottom_delete = (TextView) findViewById(R.id.tv_my_collect_bottom_delete);
        prs_my_collect.setOnRefreshListener(this);
        nslv_my_collect.setOnItemClickListener(this);
        iv_my_collect_edit.setOnClickListener(this);
        tv_my_collect_bottom_select_all.setOnClickListener(this);
        tv_my_collect_bottom_delete.setOnClickListener(this);
        // start does nothing, so getMyCollectList performs the first load using the initial page
        // of 1.
        presenter = new MyCollectPresenter(this);
        presenter.start();
        presenter.getMyCollectList();
    }

    @Override
    public void onClick(View v) {
        // Returns early when BaseUtil.isFastClick(200) reports a repeated tap.
        if (BaseUtil.isFastClick(200)) return;
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_my_collect_bottom_delete:
                //删除
                showDeleteCollectDialog();
                break;
            case R.id.iv_my_collect_edit:
                //编辑
                editCollectLists();
                break;
            case R.id.tv_my_collect_bottom_select_all:
                //全选
                selectAllCollectCourse();
                break;
        }
    }

    /**
     * 删除选中的收藏
     */
    private void showDeleteCollectDialog() {
        // The dialog opens as soon as one selected item is found, and return ends the scan. With
        // no selection the loop finishes and only the toast shows.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                // Any previous dialog is dismissed and dropped first, so only one is on screen.
                if (deletePubishDialog != null) {
                    deletePubishDialog.dismiss();
                    deletePubishDialog = null;
                }
                deletePubishDialog = new DeletePubishDialog(MyCollectActivity.this, "操作提示", "确定删除选中收藏吗？");
                deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
                    @Override
                    public void onDialogConfirmClick() {
                        // The presenter collects the ids of all selected items itself; nothing is
                        // passed from here.
                        presenter.deleteCollectData();
                        deletePubishDialog.dismiss();
                    }
                });
                deletePubishDialog.show();
                return;
            }
        }
        ToastUtil.showShort("请至少选中一条数据！");
    }

    /**
     * 全选
     */
    private void selectAllCollectCourse() {
        // Only sets items to selected and never clears them. The adapter is null when nothing has
        // loaded yet.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 编辑收藏列表
     */
    private void editCollectLists() {
        // The mode is read from the button's current label: the "编辑" label switches edit mode on,
        // and any other label switches it off.
        if (iv_my_collect_edit.getText().equals("编辑")) {
            showEditSelect = true;
            iv_my_collect_edit.setText("取消");
        } else {
            showEditSelect = false;
            iv_my_collect_edit.setText("编辑");
        }
        ll_my_collect_bottom_delete.setVisibility(showEditSelect ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            // Tells the adapter to show or hide the row selection controls to match the mode.
            adapter.setShowEditDownloadSelect(showEditSelect);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Re-enables load-more; the presenter narrows the mode to PULL_FROM_START again once the
        // last page arrives.
        prs_my_collect.setMode(PullToRefreshBase.Mode.BOTH);
        // The list must be cleared before the request, because the presenter appends results.
        list.clear();
        page = 1;
        presenter.getMyCollectList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_collect.setMode(PullToRefreshBase.Mode.BOTH);
        // Moves to the next page; if the load fails, the presenter steps page back down.
        page++;
        presenter.getMyCollectList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BaseUtil.isFastClick(200)) return;
        // Ignores clicks on positions the list no longer holds, for example after a refresh has
        // cleared it.
        if (position >= list.size()) return;
        if (showEditSelect) {
            //编辑状态下选中元素
            list.get(position).setSelect(!list.get(position).isSelect());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            //跳转到课程播放界面
            go(CourseVideoPlayActivity.class, "courseId", String.valueOf(list.get(position).getCourseId()));
        }
    }

}
