/*
 * Loads and deletes the user's collected courses, writing HTTP results straight into
 * MyCollectActivity's package-level fields. getMyCollectList requests the activity's current page
 * and appends the records, creating the adapter once. deleteCollectData joins the ids of the
 * selected records into one comma-separated string and sends it. On success it reloads from page 1
 * through the activity's pull-down refresh.
 */
package cn.drabevio.daxue.modules.friend.collect;

import android.view.View;

import cn.drabevio.daxue.adapter.home.CourseCollectAdapter;
import cn.drabevio.daxue.beans.find.MyCollectBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

/**
 * 我的收藏界面的Presenter业务实现
 */
public class MyCollectPresenter implements MyCollectContract.Presenter {

    private MyCollectActivity myCollectActivity;

    public MyCollectPresenter(MyCollectActivity myCollectActivity) {
        this.myCollectActivity = myCollectActivity;
    }

    @Override
    public void start() {

    }

    /**
     * 获取我的收藏列表
     */
    @Override
    public void getMyCollectList() {
        // Requests the activity's current page with a fixed page size of 10.
        HttpClients.subscribe(HttpClients.apiStore().gerUserCollectList(myCollectActivity.page, 10), new DefaultSubscriber<MyCollectBean>() {
            @Override
            public void onStart() {
                super.onStart();
                myCollectActivity.showLoadingDialog();
            }

            @Override
            public void onNext(MyCollectBean myCollectBean) {
                super.onCompleted();
                myCollectActivity.stopLoadingDialog();
                myCollectActivity.prs_my_collect.onRefreshComplete();
                if (myCollectBean == null) return;
                // On the last page only pull-down stays enabled. For example, current 5 of 5 gives
                // PULL_FROM_START, while current 1 of 5 gives BOTH.
                if (myCollectBean.getCurrent() >= myCollectBean.getPages()) {
                    myCollectActivity.prs_my_collect.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    myCollectActivity.prs_my_collect.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Appends to the activity's list; a fresh load depends on onPullDownToRefresh
                // having cleared it first.
                myCollectActivity.list.addAll(myCollectBean.getRecords());
                if (myCollectActivity.adapter == null) {
                    myCollectActivity.adapter = new CourseCollectAdapter(myCollectActivity, myCollectActivity.list,false);
                    myCollectActivity.nslv_my_collect.setAdapter(myCollectActivity.adapter);
                } else {
                    myCollectActivity.adapter.notifyDataSetChanged();
                }
                if (myCollectActivity.list.size() <= 0) {
                    myCollectActivity.ell_my_collect_empty.setVisibility(View.VISIBLE);
                } else {
                    myCollectActivity.ell_my_collect_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                myCollectActivity.stopLoadingDialog();
                myCollectActivity.prs_my_collect.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Rolls back a failed pull-up so the same page is requested next time; page stays
                // at least 1.
                if (myCollectActivity.page > 1) {
                    myCollectActivity.page--;
                }
            }
        });
    }

    /**
     * 删除选中的收藏
     */
    @Override
    public void deleteCollectData() {
        myCollectActivity.showLoadingDialog();
        // Builds the id list. For example, selected ids 4 and 9 give "4,9,", and removing the
        // trailing comma leaves "4,9".
        StringBuffer stringBuffer = new StringBuffer();
        for (MyCollectBean.RecordsBean recordsBean : myCollectActivity.list) {
            if (recordsBean.isSelect()) {
                stringBuffer.append(recordsBean.getId());
                stringBuffer.append(",");
            }
        }
        // Assumes at least one record is selected; the activity only calls this after finding one.
        stringBuffer.deleteCharAt(stringBuffer.lastIndexOf(","));
        HttpClients.subscribe(HttpClients.apiStore().removeUserCollectCourses(stringBuffer.toString().trim()), new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
                myCollectActivity.stopLoadingDialog();
                if (s == null) return;
                ToastUtil.showShort("取消收藏成功");
                // A pull-down refresh clears the list and resets page to 1, so the removed courses
                // disappear after the reload.
                myCollectActivity.onPullDownToRefresh(myCollectActivity.prs_my_collect);
            }

            @Override
            public void onCompleted() {
                myCollectActivity.stopLoadingDialog();
            }
        });
    }
}
