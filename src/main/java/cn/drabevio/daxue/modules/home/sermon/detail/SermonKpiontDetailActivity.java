/*
 * Shows one sermon point: the player, the like button, recent watchers and a paged list of
 * messages with their comments. initData reads the ids, binds the views, then creates and starts
 * the presenter and asks it for page 1; the presenter and the message adapter then fill these
 * public fields and views directly. Pull-down resets the page and clears the list before
 * reloading, pull-up advances the page. The copy popup and the bottom dialog both act on
 * currentOperationPosition, deleteCommentPosition and mCopiedText, so those must be set before
 * either is shown. Player pause, resume and release follow the activity lifecycle, with play mode
 * 3 handled separately.
 */
package cn.drabevio.daxue.modules.home.sermon.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.friend.SermonMessageAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.beans.home.SermonDetailBean;
import cn.drabevio.daxue.modules.study.sutdylist.CourseStudyListActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.CommentDeleteBottomDialog;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.dialog.FriendCommentDialog;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import com.tencent.liteav.demo.play.SuperPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校长布道小节详情：播放（视频在本页，音频交给 MediaService）、点赞、想法列表与评论。
 * The presenter and SermonMessageAdapter read and write the fields below directly.
 */
public class SermonKpiontDetailActivity extends BaseActivity implements SermonKpiontDetailContract.View, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<MyScrollView>, SuperPlayerView.OnSuperPlayerViewCallback {

    /**
     * Read from the "courseKpointId" extra and also passed on to the study list screen.
     */
    public String courseKpointId;
    /**
     * Read from the "courseId" extra.
     */
    public String courseId;
    public String sermon_kpoint_title;
    public String kpointTitle;
    /**
     * "1" when the user already liked this point.
     */
    public String isLike;
    /**
     * Message page, starting at 1.
     */
    public int page = 1;
    public boolean isLoadedVideoFinish = false;
    public List<SermonDetailBean.UserStudyListBean> userStudyList;
    /**
     * Messages of every loaded page in order, shared with the adapter; pull-down clears it before
     * page 1 is fetched again.
     */
    public List<FriendMessageEntity.RecordsBean> friendList = new ArrayList<>();
    /**
     * Not created in this class; it stays null until then, which is why refresh checks it before
     * notifying.
     */
    public SermonMessageAdapter sermonMessageAdapter;
    /**
     * Built in initData before any request; every click, dialog and refresh handler here calls
     * into it.
     */
    public SermonKpiontDetailPresenter presenter;

    public PullToRefreshMyScrollView prs_daily_sermon;
    public TextView tv_sermon_kpoint_title, tv_sermon_kpoint_upload_time, tv_sermon_kpoint_content, tv_sermon_kpoint_idea_num;
    public TextView tv_my_friend_comment_num, tv_my_friend_laud_num, tv_sermon_kpoint_study_type, tv_sermon_kpoint_study_num;
    public TextView tv_sermon_kpoint_look_user_name_1, tv_sermon_kpoint_look_user_name_2, tv_sermon_kpoint_look_user_name_3, tv_sermon_kpoint_look_user_name_4;
    public ImageView iv_sermon_kpoint_detail_laud, iv_sermon_top_title_back;
    public ImageView iv_sermon_kpoint_look_user_avater_1, iv_sermon_kpoint_look_user_avater_2, iv_sermon_kpoint_look_user_avater_3, iv_sermon_kpoint_look_user_avater_4;
    public View ll_sermon_kpoint_look, ll_sermon_kpoint_look_1, ll_sermon_kpoint_look_2, ll_sermon_kpoint_look_3, ll_sermon_kpoint_look_4, ll_sermon_kpoint_look_5;
    public View ll_audio_witting_loading, rl_sermon_kpoint_audio_layout;
    public SuperPlayerView mSuperPlayerView;
    public NoScrollListView nslv_sermon_kpoint_message;

    /**
     * Message being commented on or deleted, -1 for none; the comment index within it.
     */
    public int currentOperationPosition = -1;
    /**
     * Index of the comment inside the message at currentOperationPosition; both indexes go to
     * deleteFriendComment together.
     */
    public int deleteCommentPosition;
    public int X;
    public int Y;
    /**
     * Measured once in initPopupWindow; this and mHeight stay 0 until then.
     */
    public int mWidth;
    public int mHeight;
    /**
     * Text the copy actions put on the clipboard, read at click time rather than when the popup or
     * dialog was built.
     */
    public String mCopiedText;
    public PopupWindow mCopyPopupWindow;
    public TextView tv_delete;

    /**
     * At most one of each dialog is kept; opening a new one first dismisses the old.
     */
    private CommentDeleteBottomDialog commentDeleteBottomDialog;
    private DeletePubishDialog deletePubishDialog;

    @Override
    protected int initView() {
        return R.layout.activity_sermon_kpoint_detail;
    }

    @Override
    protected void initData() {
        courseKpointId = getIntent().getStringExtra("courseKpointId");
        courseId = getIntent().getStringExtra("courseId");

        prs_daily_sermon = (PullToRefreshMyScrollView) findViewById(R.id.prs_daily_sermon);
        tv_sermon_kpoint_title = (TextView) findViewById(R.id.tv_sermon_kpoint_title);
        tv_sermon_kpoint_upload_time = (TextView) findViewById(R.id.tv_sermon_kpoint_upload_time);
        tv_sermon_kpoint_content = (TextView) findViewById(R.id.tv_sermon_kpoint_content);
        tv_sermon_kpoint_idea_num = (TextView) findViewById(R.id.tv_sermon_kpoint_idea_num);
        tv_my_friend_comment_num = (TextView) findViewById(R.id.tv_my_friend_comment_num);
        tv_my_friend_laud_num = (TextView) findViewById(R.id.tv_my_friend_laud_num);
        tv_sermon_kpoint_study_type = (TextView) findViewById(R.id.tv_sermon_kpoint_study_type);
        tv_sermon_kpoint_study_num = (TextView) findViewById(R.id.tv_sermon_kpoint_study_num);
        tv_sermon_kpoint_look_user_name_1 = (TextView) findViewById(R.id.tv_sermon_kpoint_look_user_name_1);
        tv_sermon_kpoint_look_user_name_2 = (TextView) findViewById(R.id.tv_sermon_kpoint_look_user_name_2);
        tv_sermon_kpoint_look_user_name_3 = (TextView) findViewById(R.id.tv_sermon_kpoint_look_user_name_3);
        tv_sermon_kpoint_look_user_name_4 = (TextView) findViewById(R.id.tv_sermon_kpoint_look_user_name_4);
        iv_sermon_kpoint_detail_laud = (ImageView) findViewById(R.id.iv_sermon_kpoint_detail_laud);
        iv_sermon_top_title_back = (ImageView) findViewById(R.id.iv_sermon_top_title_back);
        iv_sermon_kpoint_look_user_avater_1 = (ImageView) findViewById(R.id.iv_sermon_kpoint_look_user_avater_1);
        iv_sermon_kpoint_look_user_avater_2 = (ImageView) findViewById(R.id.iv_sermon_kpoint_look_user_avater_2);
        iv_sermon_kpoint_look_user_avater_3 = (ImageView) findViewById(R.id.iv_sermon_kpoint_look_user_avater_3);
        iv_sermon_kpoint_look_user_avater_4 = (ImageView) findViewById(R.id.iv_sermon_kpoint_look_user_avater_4);
        ll_sermon_kpoint_look = findViewById(R.id.ll_sermon_kpoint_look);
        ll_sermon_kpoint_look_1 = findViewById(R.id.ll_sermon_kpoint_look_1);
        ll_sermon_kpoint_look_2 = findViewById(R.id.ll_sermon_kpoint_look_2);
        ll_sermon_kpoint_look_3 = findViewById(R.id.ll_sermon_kpoint_look_3);
        ll_sermon_kpoint_look_4 = findViewById(R.id.ll_sermon_kpoint_look_4);
        ll_sermon_kpoint_look_5 = findViewById(R.id.ll_sermon_kpoint_look_5);
        ll_audio_witting_loading = findViewById(R.id.ll_audio_witting_loading);
        rl_sermon_kpoint_audio_layout = findViewById(R.id.rl_sermon_kpoint_audio_layout);
        nslv_sermon_kpoint_message = (NoScrollListView) findViewById(R.id.nslv_sermon_kpoint_message);
        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
        // Registered so the player's own back button reaches onClickSmallReturnBtn.
        mSuperPlayerView.setPlayerViewCallback(this);

        iv_sermon_top_title_back.setOnClickListener(this);
        iv_sermon_kpoint_detail_laud.setOnClickListener(this);
        ll_sermon_kpoint_look.setOnClickListener(this);
        // Both directions enabled: pull-down reloads page 1, pull-up requests the next page.
        prs_daily_sermon.setMode(PullToRefreshBase.Mode.BOTH);
        prs_daily_sermon.setOnRefreshListener(this);

        // The presenter is created and started before the first data request and before any
        // handler can call it.
        presenter = new SermonKpiontDetailPresenter(this);
        presenter.start();
        presenter.getDailySermonList();
        initPopupWindow();
    }

    private void initPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.layout_popup_window_copy, null);
        // The last argument makes the window focusable so it takes focus while shown.
        mCopyPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCopyPopupWindow.setTouchable(true);
        mCopyPopupWindow.setOutsideTouchable(true);
        // A background drawable, even one with no bitmap, is what lets outside touches dismiss the
        // popup on older platform versions.
        mCopyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Natural size, used by the adapter to place the popup over the touch point.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = popupView.getMeasuredHeight();
        mWidth = popupView.getMeasuredWidth();

        popupView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever mCopiedText holds when tapped.
                copyText(mCopiedText);
                mCopyPopupWindow.dismiss();
            }
        });
        tv_delete = (TextView) popupView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes using the two indexes as they are when tapped, not when the popup was
                // built.
                presenter.deleteFriendComment(currentOperationPosition, deleteCommentPosition);
                mCopyPopupWindow.dismiss();
            }
        });
    }

    //复制文本到粘贴板
    private void copyText(String mCopiedText) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, mCopiedText));
        ToastUtil.showShort("已复制");
    }

    @Override
    public void onClick(View v) {
        // Drops the click when BaseUtil.isFastClick(200) reports a rapid repeat, so one tap cannot
        // like or navigate twice.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_sermon_top_title_back:
                onBackPressed();
                break;
            case R.id.iv_sermon_kpoint_detail_laud:
                // 只能点赞一次
                if (!TextUtils.equals("1", isLike)) {
                    // A null or any value other than "1" lets the request go out.
                    presenter.laudCourseKpoint();
                }
                break;
            case R.id.ll_sermon_kpoint_look:
                // 最近在看/在听的全部用户
                go(CourseStudyListActivity.class, "courseKpointId", courseKpointId);
                break;
        }
    }

    /**
     * 删除自己的想法（先确认）
     */
    public void deleteFriendMessage(final int position) {
        // Dismissing the previous dialog keeps only one confirmation on screen.
        if (deletePubishDialog != null) {
            deletePubishDialog.dismiss();
            deletePubishDialog = null;
        }
        deletePubishDialog = new DeletePubishDialog(this, "操作提示", "确定删除吗？");
        deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                // position was captured when this dialog was built, so a later change to the list
                // does not change which message is deleted.
                presenter.deleteFriendMessage(position);
                deletePubishDialog.dismiss();
            }
        });
        deletePubishDialog.show();
    }

    /**
     * 评论想法或回复评论
     */
    public void friendMessageCommend(String nickName, final int messageId, final int toUid, final int toCommentId, final int commType) {
        // Each call shows a new dialog titled "评论 " plus the nickname; the four ids pass unchanged
        // to the presenter with the typed text.
        FragmentManager fm = getSupportFragmentManager();
        new FriendCommentDialog("评论 " + nickName, this, new FriendCommentDialog.OnSendMessage() {
            @Override
            public void onSendMessage(String comment) {
                presenter.sendUserComment(comment, messageId, toUid, toCommentId, commType);
            }
        }).show(fm, "commentDialog");
    }

    // 复制或删除
    public void showCopyOrDeleteDialog() {
        if (commentDeleteBottomDialog != null) {
            commentDeleteBottomDialog.dismiss();
            commentDeleteBottomDialog = null;
        }
        commentDeleteBottomDialog = new CommentDeleteBottomDialog(this);
        commentDeleteBottomDialog.setmDialogConfirmClick(new CommentDeleteBottomDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick(int index) {
                // Index 0 copies, 1 deletes the comment at the stored indexes; any other index
                // only closes the dialog.
                if (index == 0) {
                    copyText(mCopiedText);
                } else if (index == 1) {
                    presenter.deleteFriendComment(currentOperationPosition, deleteCommentPosition);
                }
                commentDeleteBottomDialog.dismiss();
            }
        });
        commentDeleteBottomDialog.show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // The presenter appends, so page 1 starts from an empty list.
        page = 1;
        friendList.clear();
        // The adapter may not exist yet if no response has arrived, hence the null check.
        if (sermonMessageAdapter != null) {
            sermonMessageAdapter.notifyDataSetChanged();
        }
        presenter.getDailySermonList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Incremented before the request, so after the first load 1 becomes 2 and the next page is
        // asked for.
        page++;
        presenter.getDailySermonList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is resumed only when its play state is 1, and a play mode of 3 is switched
        // back to 1.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused unless its play mode is 3.
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release always runs; the player is reset only when its play mode is not 3.
        mSuperPlayerView.release();
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
    }

    /**
     * This and the other empty callbacks below are required by the player interface and do nothing
     * here.
     */
    @Override
    public void onStartFullScreenPlay() {
    }

    @Override
    public void onStopFullScreenPlay() {
    }

    @Override
    public void onClickFloatCloseBtn() {
    }

    /**
     * The player's own back button (the title back is hidden while a video shows).
     */
    @Override
    public void onClickSmallReturnBtn() {
        onBackPressed();
    }

    @Override
    public void onStartFloatWindowPlay() {
    }

    @Override
    public void onStartPlay() {
    }

    @Override
    public void onPlayFinish() {
    }

    @Override
    public void updatePlayTime(int currentTime, int totalTime) {
    }
}
