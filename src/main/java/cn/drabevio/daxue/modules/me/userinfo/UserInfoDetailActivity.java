/*
 * Shows another user's profile page with three tabs (their posted ideas, their study history and
 * their study data), plus copy and delete actions on comments. initData binds the views, enables
 * pulling in both directions and asks UserInfoDetailPresenter for the first load. Every later load
 * goes through the same no-argument getUserInfoDetail() call after the activity changes its own
 * state. dataType picks the tab (1, 2 or 3), page picks the page, and the lists and adapters are
 * reset when a tab or a refresh starts over. Most of that state is package-visible or public
 * rather than private.
 */
package cn.drabevio.daxue.modules.me.userinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.find.MyHistoryBean;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.modules.friend.history.MyHistoryAdapter;
import cn.drabevio.daxue.modules.friend.idea.UserInfoMessageAdapter;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.CommentDeleteBottomDialog;
import cn.drabevio.daxue.widget.dialog.FriendCommentDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.histogram.HistogramView;
import cn.drabevio.daxue.widget.imagewatcher.FrescoSimpleLoader;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcherHelper;
import cn.drabevio.daxue.widget.item.StudyDataItemView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDetailActivity extends BaseActivity implements UserInfoDetailContract.View, View.OnClickListener, ImageWatcherHelper.Provider, PullToRefreshBase.OnRefreshListener2<MyScrollView> {


    /**
     * Image viewer handed out through the ImageWatcherHelper.Provider interface; built in initData
     * with a Fresco-based loader, so null before then.
     */
    private ImageWatcherHelper iwHelper;

    ImageView iv_mine_head;
    TextView tv_mine_name;
    TextView tv_user_idea_list;
    TextView tv_user_study_history_list;
    TextView tv_user_study_data;
    StudyDataItemView sdiv_data_week_study_hour;
    StudyDataItemView sdiv_data_study_total_day;
    StudyDataItemView sdiv_data_study_total_hour;
    StudyDataItemView sdiv_data_study_total_study_course;
    StudyDataItemView sdiv_data_study_total_share_num;
    StudyDataItemView sdiv_data_study_total_share_word_num;
    LinearLayout ll_user_study_record;
    TextView tv_user_study_study_time_l;
    HistogramView hv_user_study_data_duration;
    PullToRefreshMyScrollView prs_user_info_details;
    RecyclerView rv_user_info_message;
    EmptyLinearLayout ell_user_info_empty;

    TextView tv_top_title;

    @Override
    protected int initView() {
        return R.layout.activity_user_info_detail;
    }

    public int X;
    public int Y;
    /**
     * Index of the item whose comment is being acted on. It starts at -1 and is passed unchanged
     * to deleteFriendComment, so it must be set before the copy/delete popup or dialog is shown.
     */
    public int currentOperationPosition = -1;
    /**
     * Index of the comment within that item, paired with currentOperationPosition on delete.
     */
    public int deleteCommentPosition;
    public UserInfoDetailPresenter userPresenter;

    String userId;
    /**
     * Selected tab: 1 ideas, 2 study history, 3 study data. It starts at 1, and the show methods
     * ignore a tap on the tab already selected, so tapping the ideas tab first does nothing.
     */
    int dataType = 1;

    @Override
    protected void initData() {
        // Id of the profile being shown, read from the launching Intent; getStringExtra gives null
        // when the extra is absent.
        userId = getIntent().getStringExtra("userId");

        iwHelper = ImageWatcherHelper.with(this, new FrescoSimpleLoader());
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title = findViewById(R.id.tv_top_title);
        tv_top_title.setText("Ta的主页");

        prs_user_info_details = findViewById(R.id.prs_user_info_details);
        rv_user_info_message = findViewById(R.id.rv_user_info_message);
        ell_user_info_empty = findViewById(R.id.ell_user_info_empty);

        prs_user_info_details.setOnRefreshListener(this);
        // A one-span vertical grid acts as a plain list. Vertical scrolling is disabled, so the
        // outer pull-to-refresh scroll view does all the scrolling.
        rv_user_info_message.setLayoutManager(new GridLayoutManager(rv_user_info_message.getContext(), 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        iv_mine_head = findViewById(R.id.iv_mine_head);
        tv_mine_name = findViewById(R.id.tv_mine_name);
        tv_user_idea_list = findViewById(R.id.tv_user_idea_list);
        tv_user_study_history_list = findViewById(R.id.tv_user_study_history_list);
        tv_user_study_data = findViewById(R.id.tv_user_study_data);

        sdiv_data_week_study_hour = findViewById(R.id.sdiv_data_week_study_hour);
        sdiv_data_study_total_day = findViewById(R.id.sdiv_data_study_total_day);
        sdiv_data_study_total_hour = findViewById(R.id.sdiv_data_study_total_hour);
        sdiv_data_study_total_study_course = findViewById(R.id.sdiv_data_study_total_study_course);
        sdiv_data_study_total_share_num = findViewById(R.id.sdiv_data_study_total_share_num);
        sdiv_data_study_total_share_word_num = findViewById(R.id.sdiv_data_study_total_share_word_num);

        tv_user_idea_list.setOnClickListener(this);
        tv_user_study_history_list.setOnClickListener(this);
        tv_user_study_data.setOnClickListener(this);

        findViewById(R.id.rl_top_user_info).setOnClickListener(this);
        ll_user_study_record = findViewById(R.id.ll_user_study_record);
        tv_user_study_study_time_l = findViewById(R.id.tv_user_study_study_time_l);
        hv_user_study_data_duration = findViewById(R.id.hv_user_study_data_duration);

        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        prs_user_info_details.setMode(PullToRefreshBase.Mode.BOTH);

        userPresenter = new UserInfoDetailPresenter(this);
        userPresenter.getUserInfoDetail();
        // Runs after userPresenter is assigned, because the delete handler it installs calls
        // through that field.
        initPopupWindow();
    }

    /**
     * Shared copy/delete popup, created once in initPopupWindow. mCopiedText is the text the copy
     * action puts on the clipboard and must be set before the popup is shown.
     */
    public PopupWindow mCopyPopupWindow;
    public String mCopiedText;
    /**
     * Measured popup size, available once initPopupWindow has run.
     */
    public int mWidth;
    public int mHeight;
    public TextView tv_delete;


    /**
     * Inflates the copy/delete popup, makes it focusable and dismissible by outside touches, and
     * records its natural size. It then wires both actions so each one closes the popup after
     * acting.
     */
    private void initPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.layout_popup_window_copy, null);
        mCopyPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCopyPopupWindow.setTouchable(true);
        mCopyPopupWindow.setOutsideTouchable(true);
        // A background drawable, even one with no bitmap, is what lets PopupWindow on older
        // platform versions dismiss on outside touches and back presses.
        mCopyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // Measuring with UNSPECIFIED on both axes gives the content's natural size before the
        // popup is ever shown.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = popupView.getMeasuredHeight();
        mWidth = popupView.getMeasuredWidth();

        TextView tv_copy = popupView.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyText(mCopiedText);
                // The isShowing check means dismiss is only called on a popup that is up.
                if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
                    mCopyPopupWindow.dismiss();
                }
            }
        });

        tv_delete = popupView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除评论
                userPresenter.deleteFriendComment(currentOperationPosition, deleteCommentPosition);
                if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
                    mCopyPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Puts the text on the system clipboard as plain text with no label and confirms with a toast;
     * the parameter shadows the field of the same name.
     */
    private void copyText(String mCopiedText) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, mCopiedText));
        ToastUtil.showShort("已复制");
    }

    /**
     * Opens a comment dialog titled with the target user's name. When the dialog sends, the typed
     * text and the four captured ids are passed unchanged to sendUserComment.
     */
    public void friendMessageCommend(String userName, int messageId, int toUid, int toCommentId, int commType) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FriendCommentDialog commentDialog = new FriendCommentDialog("评论 " + userName, this, new FriendCommentDialog.OnSendMessage() {
            @Override
            public void onSendMessage(String message) {
                LogUtil.i(message);
                userPresenter.sendUserComment(message, messageId, toUid, toCommentId, commType);
            }
        });
        commentDialog.show(supportFragmentManager, "commentDialog");
    }

    private CommentDeleteBottomDialog commentDeleteBottomDialog;

    /**
     * Any earlier dialog is dismissed and dropped first, so at most one sheet from this method is
     * open.
     */
    public void showCopyOrDeleteDialog() {
        if (commentDeleteBottomDialog != null) {
            commentDeleteBottomDialog.dismiss();
            commentDeleteBottomDialog = null;
        }

        commentDeleteBottomDialog = new CommentDeleteBottomDialog(this);
        commentDeleteBottomDialog.setmDialogConfirmClick(new CommentDeleteBottomDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick(int position) {
                // Row 0 copies mCopiedText, and row 1 deletes the comment picked by
                // currentOperationPosition and deleteCommentPosition; any other row only closes
                // the sheet.
                if (position == 0) {
                    copyText(mCopiedText);
                } else if (position == 1) {
                    userPresenter.deleteFriendComment(currentOperationPosition, deleteCommentPosition);
                }

                commentDeleteBottomDialog.dismiss();
            }
        });
        commentDeleteBottomDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Returns at once when BaseUtil.isFastClick(200L) is true, dropping that tap.
        if (BaseUtil.isFastClick(200L)) return;
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_user_idea_list:
                showUserIdeaListView();
                break;
            case R.id.tv_user_study_history_list:
                showUserStudyHistoryListView();
                break;
            case R.id.tv_user_study_data:
                showUserStudyDataView();
                break;
        }
    }

    /**
     * Switches to the ideas tab only if another tab is selected. It enlarges and colours its label
     * and shrinks the other two. It then empties ideaList, drops its adapter and reloads from page
     * 1.
     */
    private void showUserIdeaListView() {
        if (dataType != 1) {
            tv_user_idea_list.setTextSize(17);
            tv_user_idea_list.setTextColor(getResources().getColor(R.color.color_5d9ff5));
            tv_user_study_history_list.setTextSize(14);
            tv_user_study_history_list.setTextColor(getResources().getColor(R.color.text));
            tv_user_study_data.setTextSize(14);
            tv_user_study_data.setTextColor(getResources().getColor(R.color.text));
            dataType = 1;
            ideaList.clear();
            userInfoMessageAdapter = null;
            page = 1;
            userPresenter.getUserInfoDetail();
        }

    }

    /**
     * Same pattern for the study history tab, resetting historyList and historyAdapter.
     */
    private void showUserStudyHistoryListView() {
        if (dataType != 2) {
            tv_user_idea_list.setTextSize(14);
            tv_user_idea_list.setTextColor(getResources().getColor(R.color.text));
            tv_user_study_history_list.setTextSize(17);
            tv_user_study_history_list.setTextColor(getResources().getColor(R.color.color_5d9ff5));
            tv_user_study_data.setTextSize(14);
            tv_user_study_data.setTextColor(getResources().getColor(R.color.text));

            dataType = 2;
            historyList.clear();
            historyAdapter = null;
            page = 1;
            userPresenter.getUserInfoDetail();
        }
    }

    /**
     * Same pattern for the study data tab, but both lists and adapters are left as they are.
     */
    private void showUserStudyDataView() {
        if (dataType != 3) {
            tv_user_idea_list.setTextSize(14);
            tv_user_idea_list.setTextColor(getResources().getColor(R.color.text));
            tv_user_study_history_list.setTextSize(14);
            tv_user_study_history_list.setTextColor(getResources().getColor(R.color.text));
            tv_user_study_data.setTextSize(17);
            tv_user_study_data.setTextColor(getResources().getColor(R.color.color_5d9ff5));
            dataType = 3;
            page = 1;
            userPresenter.getUserInfoDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    return;
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ImageWatcherHelper iwHelper() {
        return iwHelper;
    }


    /**
     * Rows held for the ideas and history tabs. They are cleared on a switch to their tab and on
     * pull-down; pull-up does not clear them.
     */
    List<FriendMessageEntity.RecordsBean> ideaList = new ArrayList<>();
    List<MyHistoryBean.RecordsBean> historyList = new ArrayList<>();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Pull-down empties both lists whatever the tab and restarts at page 1, but keeps the
        // adapters.
        historyList.clear();
        ideaList.clear();
        page = 1;
        userPresenter.getUserInfoDetail();
    }

    int page = 1;

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Pull-up only advances the page and reloads, e.g. 1 becomes 2; the lists are kept.
        page = page + 1;
        userPresenter.getUserInfoDetail();
    }

    /**
     * Set back to null when their tab is selected again from another tab.
     */
    MyHistoryAdapter historyAdapter;
    UserInfoMessageAdapter userInfoMessageAdapter;
}
