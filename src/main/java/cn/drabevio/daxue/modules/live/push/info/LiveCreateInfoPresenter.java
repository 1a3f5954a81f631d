/*
 * Drives the create/edit live screen by running each request through LiveHttpClients.subscribe and
 * writing the results straight into fields and views of the LiveCreateInfoActivity it holds.
 * Loading is chained: the categories arrive first, and only then, when a live id was given, is the
 * existing live fetched so that its saved category ids can tick the matching entries. Saving is
 * chained too: the answer to the title check triggers sendUserCreateLiveInfo, which reads the form
 * from the activity and, on a result, replaces the screen with LiveCreateNextActivity. Every
 * request shows the loading dialog on start and hides it on a value or on completion.
 */
package cn.drabevio.daxue.modules.live.push.info;

import android.text.TextUtils;

import cn.drabevio.daxue.beans.live.LIveCreateResultEntity;
import cn.drabevio.daxue.beans.live.LiveClassifyEntity;
import cn.drabevio.daxue.beans.live.LiveInfoEntity;
import cn.drabevio.daxue.beans.live.LiveUploadImageEntity;
import cn.drabevio.daxue.beans.live.LiveUserInfoEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.live.push.info.next.LiveCreateNextActivity;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.GlideUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 创建/编辑直播信息
 */
public class LiveCreateInfoPresenter implements LiveCreateInfoContract.Presenter {

    /**
     * Typed as the concrete activity rather than the View interface, because the presenter reads
     * and writes the activity's fields (classifyLists, cover, startTime, endTime, charge, liveId,
     * catId) and its widgets directly.
     */
    private LiveCreateInfoActivity mView;

    public LiveCreateInfoPresenter(LiveCreateInfoActivity view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    /**
     * 直播分类；编辑时分类到了再取直播信息，以便勾选已选分类
     */
    @Override
    public void getLiveClassify(final String liveId) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveClassify(),
                new DefaultSubscriber<List<LiveClassifyEntity>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(List<LiveClassifyEntity> list) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        // A null list keeps whatever classifyLists already held, so getLiveInfo
                        // may then find it null and skip ticking the categories.
                        if (list != null) {
                            mView.classifyLists = list;
                        }
                        // Fetching the live only after the categories arrive is what lets
                        // getLiveInfo's tick loop find classifyLists filled; with an empty or null
                        // liveId, as for a new live, nothing more is loaded.
                        if (!TextUtils.isEmpty(liveId)) {
                            getLiveInfo(liveId);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    /**
     * 编辑：回填已有直播信息
     */
    @Override
    public void getLiveInfo(String liveId) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveInfo(liveId),
                new DefaultSubscriber<LiveInfoEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(LiveInfoEntity info) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        if (info == null) {
                            return;
                        }
                        // loadedTitle records the title as it came from the server, apart from the
                        // edit text the user can change.
                        mView.loadedTitle = info.getLive_title();
                        mView.et_live_create_title.setText(info.getLive_title());
                        mView.et_live_create_anchor_title.setText(info.getAnchor_title());
                        mView.et_live_create_intro.setText(info.getIntro());
                        // cover holds the server image address, and sendUserCreateLiveInfo sends
                        // this field, so an unchanged cover is saved again as it was.
                        mView.cover = info.getLive_cover1();
                        GlideUtil.loadLiveCover(mView.iv_live_create_cover, mView.cover);
                        // The times go into fields as well as TextViews because
                        // sendUserCreateLiveInfo sends the fields, not the text shown.
                        mView.startTime = info.getFormat_start_time();
                        mView.endTime = info.getFormat_end_time();
                        mView.tv_live_create_start_time.setText(mView.startTime);
                        mView.tv_live_create_end_time.setText(mView.endTime);
                        mView.showChargeMode(info.getCharge());
                        mView.et_live_create_price.setText(info.getPrice());
                        mView.et_live_create_distribution.setText(info.getDistribution());
                        // Only "1" ticks the lookback box; any other value, null included, leaves
                        // it clear, and saving writes "1" or "2" back.
                        mView.cb_live_create_lookback.setChecked(TextUtils.equals("1", info.getCan_lookback()));
                        //勾选已选分类
                        if (mView.classifyLists != null && info.getCat_id() != null) {
                            // cat_id is a comma-separated id list: for "3,7", a category with id
                            // "7" is selected and one with id "5" is cleared. Ids are compared as
                            // exact strings, so "3, 7" would not match "7".
                            List<String> ids = Arrays.asList(info.getCat_id().split(","));
                            for (LiveClassifyEntity classify : mView.classifyLists) {
                                classify.setSelect(ids.contains(classify.getId()));
                            }
                            // The list is redrawn only in this branch, after the select flag of
                            // every entry has been set.
                            mView.showClassify(mView.classifyLists);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    /**
     * 封面转 base64 上传，返回图片地址
     */
    @Override
    public void uploadLiveCover(String imagePath) {
        // When FileUtil yields null, the method returns before any request, with no dialog and no
        // message.
        String base64 = FileUtil.file2Base64(new File(imagePath));
        if (base64 == null) {
            return;
        }
        LiveHttpClients.subscribe(LiveHttpClients.liveService().uploadLiveImage("image", base64),
                new DefaultSubscriber<LiveUploadImageEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(LiveUploadImageEntity image) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        if (image == null) {
                            return;
                        }
                        // The uploaded address replaces cover, so the next save sends it; the
                        // image view shows it through GlideUtil.
                        mView.cover = image.getUrl();
                        GlideUtil.loadLiveCover(mView.iv_live_create_cover, mView.cover);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    /**
     * 标题可用才提交
     */
    @Override
    public void checkLiveTitle(String liveTitle) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().checkCreateLiveTitle(liveTitle),
                new DefaultSubscriber<LiveUserInfoEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(LiveUserInfoEntity result) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        // The save runs whenever onNext is reached, whatever the result holds,
                        // even null; a request that delivers no value never gets here.
                        sendUserCreateLiveInfo();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    /**
     * 保存直播信息（liveId 为空时新建），然后去设置助理和商品
     */
    @Override
    public void sendUserCreateLiveInfo() {
        // Charge "2" marks a paid live: only then are price and distribution read from the form,
        // otherwise both go as null. An empty liveId is also sent as null, and the lookback box
        // maps to "1" when ticked and "2" when not.
        boolean charged = TextUtils.equals("2", mView.charge);
        LiveHttpClients.subscribe(LiveHttpClients.liveService().sendUserCreateLiveInfo(
                TextUtils.isEmpty(mView.liveId) ? null : mView.liveId,
                mView.et_live_create_anchor_title.getText().toString().trim(),
                mView.et_live_create_title.getText().toString().trim(),
                mView.catId, mView.startTime, mView.endTime, mView.cover, mView.charge,
                charged ? mView.et_live_create_price.getText().toString().trim() : null,
                charged ? mView.et_live_create_distribution.getText().toString().trim() : null,
                mView.et_live_create_intro.getText().toString().trim(),
                mView.cb_live_create_lookback.isChecked() ? "1" : "2",
                null, null, null),
                new DefaultSubscriber<LIveCreateResultEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(LIveCreateResultEntity result) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        if (result == null) {
                            return;
                        }
                        // goThenKill opens LiveCreateNextActivity with the returned id under
                        // "liveId" and closes this screen, so a newly created live passes its new
                        // id on as well.
                        mView.goThenKill(LiveCreateNextActivity.class, "liveId", result.getLive_id());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }
}
