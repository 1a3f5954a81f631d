/*
 * Drives the download screen as a chain of three requests through HttpClients.apiStore. The chain
 * fetches the first-level folders, then the second-level folders of the first of those, then the
 * file list for the chosen folder pair. Each step stores its results in DataDownloadActivity's
 * public fields, creates or refreshes the matching adapter, and on success starts the next step,
 * so one getDataFolder1 call ends in a loaded file list. No first-level folders, or a null
 * second-level list, hides the lists, shows the empty view and stops the chain. getDataList
 * appends each page to the activity's dataList, so a fresh load needs page set to 1 and dataList
 * cleared first, as getDataFolder2 does.
 */
package cn.drabevio.daxue.modules.home.download;

import android.view.View;

import cn.drabevio.daxue.adapter.home.DataDownloadAdapter;
import cn.drabevio.daxue.adapter.home.DownloadDataFolder1Adapter;
import cn.drabevio.daxue.adapter.home.DownloadDataFolder2Adapter;
import cn.drabevio.daxue.beans.course.CourseTabBean;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class DataDownLoadPresenter implements DataDownloadContract.Presenter {
    /**
     * Held as the concrete activity type, because every callback reads and writes its fields
     * directly.
     */
    private DataDownloadActivity mView;

    public DataDownLoadPresenter(DataDownloadActivity mView) {
        this.mView = mView;
    }

    /**
     * Only hands control to the activity's initDownloadData.
     */
    @Override
    public void start() {
        mView.initDownloadData();
    }

    @Override
    public void getDataFolder1() {
        // Called with fixed arguments; nothing in the activity changes which first-level folders
        // are requested.
        HttpClients.subscribe(HttpClients.apiStore().getDataFolder1(1,20),
                new DefaultSubscriber<CourseTabBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(CourseTabBean bean) {
                        mView.stopLoadingDialog();
                        // The list is stored before the check, so a null or empty result also
                        // replaces the activity's previous first-level list.
                        mView.downloadDataFolder1Lists = bean.getRecords();
                        if (mView.downloadDataFolder1Lists != null && mView.downloadDataFolder1Lists.size() > 0) {
                            mView.rv_download_top_folder_1.setVisibility(View.VISIBLE);
                            // The adapter is created once; later responses give it the new list
                            // and ask it to redraw.
                            if (mView.mDownloadDataFolder1Adapter == null) {
                                mView.mDownloadDataFolder1Adapter = new
                                        DownloadDataFolder1Adapter(mView, mView.downloadDataFolder1Lists);
                                mView.rv_download_top_folder_1.setAdapter(mView.mDownloadDataFolder1Adapter);
                            } else {
                                mView.mDownloadDataFolder1Adapter.setDownloadDataFolderList(mView.downloadDataFolder1Lists);
                                mView.mDownloadDataFolder1Adapter.notifyDataSetChanged();
                            }
                        } else {
                            // With no first-level folders, both folder rows and the file list are
                            // hidden and the empty view is shown. The method then returns before
                            // any second-level request.
                            mView.rv_download_top_folder_1.setVisibility(View.GONE);
                            mView.rv_download_top_folder_2.setVisibility(View.GONE);
                            mView.prs_data_download.setVisibility(View.GONE);
                            mView.ell_data_download_empty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The first folder is the default selection. Its id becomes the parent for
                        // the second-level request, which takes mView.pageTotal as its page-size
                        // argument.
                        mView.pFolderId = mView.downloadDataFolder1Lists.get(0).getId();
                        getDataFolder2(mView.pFolderId, mView.pageTotal);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    @Override
    public void getDataFolder2(int pFolderId, int pageSize) {
        // Always asks for page 1 of the given parent folder's children.
        HttpClients.subscribe(HttpClients.apiStore().getDataFolder2(pFolderId, 1,pageSize),
                new DefaultSubscriber<CourseTabBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(CourseTabBean bean) {
                        mView.stopLoadingDialog();
                        mView.downloadDataFolder2Lists = bean.getRecords();
                        if (mView.downloadDataFolder2Lists != null) {
                            // Puts a 全部资料 entry at index 0, built from that label, the parent id
                            // as a string, and 0. It is added whenever the list is not null, so an
                            // empty server list still has size 1 and only a null list reaches the
                            // empty branch.
                            mView.downloadDataFolder2Lists.add(0,new CourseTabBean.RecordsBean("全部资料",String.valueOf(pFolderId),0));
                        }
                        if (mView.downloadDataFolder2Lists != null && mView.downloadDataFolder2Lists.size() > 0) {
                            mView.rv_download_top_folder_2.setVisibility(View.VISIBLE);
                            if (mView.mDownloadDataFolder2Adapter == null) {
                                mView.mDownloadDataFolder2Adapter = new
                                        DownloadDataFolder2Adapter(mView, mView.downloadDataFolder2Lists);
                                mView.rv_download_top_folder_2.setAdapter(mView.mDownloadDataFolder2Adapter);
                            } else {
                                mView.mDownloadDataFolder2Adapter.setDownloadDataFolderList(mView.downloadDataFolder2Lists);
                                // The selection returns to index 0, the inserted entry, to match
                                // the file list loaded next.
                                mView.mDownloadDataFolder2Adapter.setCurrentSelectPosition(0);
                                mView.mDownloadDataFolder2Adapter.notifyDataSetChanged();
                            }
                        } else {
                            mView.rv_download_top_folder_2.setVisibility(View.GONE);
                            mView.prs_data_download.setVisibility(View.GONE);
                            mView.ell_data_download_empty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Page goes back to 1 and dataList is emptied before loading, because
                        // getDataList appends each response to dataList.
                        mView.page=1;
                        mView.dataList.clear();
                        // Index 0 is the entry inserted above, so the file list starts from its
                        // parent id and id. parseInt throws NumberFormatException if that parent
                        // id is not a decimal integer.
                        mView.l1FolderId = Integer.parseInt(mView.downloadDataFolder2Lists.get(0).getParentId());
                        mView.l2FolderId = mView.downloadDataFolder2Lists.get(0).getId();
                        mView.presenter.getDataList();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }
    @Override
    public void getDataList() {
        // Before the request, an existing adapter is redrawn from the current dataList and the
        // empty view is toggled from it, so after a clear the old rows vanish straight away.
        if (mView.dataDownloadAdapter != null) {
            if (mView.dataList.size() <= 0) {
                mView.ell_data_download_empty.setVisibility(View.VISIBLE);
                mView.prs_data_download.setVisibility(View.GONE);
            } else {
                mView.ell_data_download_empty.setVisibility(View.GONE);
                mView.prs_data_download.setVisibility(View.VISIBLE);
            }
            mView.dataDownloadAdapter.notifyDataSetChanged();
        }
        // Fetches whatever page and pageSize hold now; a failed later page steps page back.
        HttpClients.subscribe(HttpClients.apiStore().getFileDataList(
                mView.l1FolderId, mView.l2FolderId, mView.page,mView.pageSize),
                new DefaultSubscriber<DataDownloadBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(DataDownloadBean dataDownloadBean) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        // The refresh indicator stops before the null check, so a null response
                        // still ends the pull gesture.
                        mView.prs_data_download.onRefreshComplete();
                        if (dataDownloadBean == null) {
                            return;
                        }
                        // Pull-up loading is enabled only while pages remain. For example, current
                        // 2 of pages 5 gives BOTH, and current 5 of 5 gives PULL_FROM_START only.
                        if (dataDownloadBean.getCurrent() >= dataDownloadBean.getPages()) {
                            mView.prs_data_download.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mView.prs_data_download.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if (dataDownloadBean.getRecords() != null) {
                            // Appends rather than replaces, so successive pages build one list;
                            // null records leave it unchanged.
                            mView.dataList.addAll(dataDownloadBean.getRecords());
                        }
                        if (mView.dataList != null && mView.dataList.size() > 0) {
                            // The adapter is created on the first non-empty result and reused
                            // afterwards with the same list.
                            if (mView.dataDownloadAdapter == null) {
                                mView.dataDownloadAdapter = new DataDownloadAdapter(mView,mView.dataList);
                                mView.nslv_data_download.setAdapter(mView.dataDownloadAdapter);
                            } else {
                                mView.dataDownloadAdapter.setDataList(mView.dataList);
                                mView.dataDownloadAdapter.notifyDataSetChanged();
                            }
                        }
                        // Visibility follows the accumulated list, not just this page, so an empty
                        // later page keeps earlier rows showing.
                        if (mView.dataList.size() <= 0) {
                            mView.ell_data_download_empty.setVisibility(View.VISIBLE);
                            mView.prs_data_download.setVisibility(View.GONE);
                        } else {
                            mView.ell_data_download_empty.setVisibility(View.GONE);
                            mView.prs_data_download.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_data_download.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Page 1 is never decremented, so page stays at 1 or above.
                        if (mView.page > 1) {
                            mView.page--;
                        }
                    }
                });
    }


}
