/*
 * Shows the signed-in user's own posts in a paged, pull-to-refresh list and handles the actions on
 * them: deleting a post, writing a comment, and copying or deleting a comment. The work is passed
 * to MyIdeaPresenter, which is built with this activity. The activity keeps the list state
 * (ideaList, page) and the target of the current action (currentOperationPosition,
 * deleteCommentPosition, mCopiedText) in fields. The copy and delete handlers read those fields,
 * so they must hold the chosen post, comment and text before the popup or bottom dialog is used.
 */
package cn.drabevio.daxue.modules.friend.idea;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.CommentDeleteBottomDialog;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.dialog.FriendCommentDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.imagewatcher.FrescoSimpleLoader;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcherHelper;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title bar, its own refresh listener for both pull
 * directions, and the image-viewer provider.
 */
public class MyIdeaActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView>, ImageWatcherHelper.Provider {

    EmptyLinearLayout ell_my_idea_empty;
    PullToRefreshMyScrollView prs_my_idea;
    RecyclerView rv_my_idea;
    MyIdeaAdapter myIdeaAdapter;
    /**
     * One-based page number. A pull-down resets it to 1 and a pull-up adds 1. getMyIdeaList takes
     * no arguments, so these field changes are the only thing that tells a reload apart from a
     * next-page load.
     */
    int page = 1;
    public List<FriendMessageEntity.RecordsBean> ideaList = new ArrayList<>();

    public MyIdeaPresenter presenter;
    private ImageWatcherHelper iwHelper;
    private CommentDeleteBottomDialog commentDeleteBottomDialog;
    private DeletePubishDialog deletePubishDialog;
    /**
     * -1 until a post is chosen. Both comment-delete paths pass it to the presenter unchanged,
     * with no check.
     */
    public int currentOperationPosition = -1;
    public int X;
    public int Y;
    public PopupWindow mCopyPopupWindow;
    public TextView tv_delete;
    public String mCopiedText;
    public int deleteCommentPosition;
    /**
     * Natural size of the copy/delete popup, measured once in initPopupWindow before the popup is
     * ever shown.
     */
    public int mWidth;
    public int mHeight;

    @Override
    protected int initView() {
        return R.layout.activity_my_idea;
    }

    @Override
    protected void initData() {
        iwHelper = ImageWatcherHelper.with(this, new FrescoSimpleLoader());
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("我的想法");
        prs_my_idea = findViewById(R.id.prs_my_idea);
        ell_my_idea_empty = findViewById(R.id.ell_my_idea_empty);
        rv_my_idea = findViewById(R.id.rv_my_idea);

        // A single-column vertical grid whose own scrolling is turned off, so only the enclosing
        // pull-to-refresh scroll view scrolls.
        rv_my_idea.setLayoutManager(new GridLayoutManager(rv_my_idea.getContext(), 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        prs_my_idea.setOnRefreshListener(this);
        presenter = new MyIdeaPresenter(this);
        // The presenter is started before the first list request is made.
        presenter.start();

        presenter.getMyIdeaList();
        initPopupWindow();
    }

    private void initPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.layout_popup_window_copy, null);
        mCopyPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCopyPopupWindow.setTouchable(true);
        mCopyPopupWindow.setOutsideTouchable(true);
        // An empty background drawable is set so that outside touches dismiss the focusable popup.
        mCopyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // Measuring with UNSPECIFIED in both directions gives the popup's wrap-content size
        // without a parent or a window.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = popupView.getMeasuredHeight();
        mWidth = popupView.getMeasuredWidth();

        TextView tv_copy = popupView.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(mCopiedText);
                // The window is closed only if it still exists and is showing, so a second tap
                // does nothing extra.
                if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
                    mCopyPopupWindow.dismiss();
                }
            }
        });

        tv_delete = (TextView) popupView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the comment found by the stored post and comment positions, which must
                // be set before the popup is shown.
                presenter.deleteFriendComment(currentOperationPosition, deleteCommentPosition);
                if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
                    mCopyPopupWindow.dismiss();
                }
            }
        });
    }

    //复制文本到粘贴板
    private void copyText(String mCopiedText) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip gets a null label and holds only the plain text.
        cmb.setPrimaryClip(ClipData.newPlainText(null, mCopiedText));
        ToastUtil.showShort("已复制");
    }

    @Override
    public void onClick(View v) {
        // Taps within 200 ms of the last one are ignored, so a double tap on back does not act
        // twice.
        if (BaseUtil.isFastClick(200)) return;
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Both pull directions are switched back on, since the refresh view may have limited them
        // after the last load.
        prs_my_idea.setMode(PullToRefreshBase.Mode.BOTH);
        // The list is cleared and the page reset before the request, so the results of the reload
        // replace the old entries instead of being added to them.
        ideaList.clear();
        page = 1;
        presenter.getMyIdeaList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_idea.setMode(PullToRefreshBase.Mode.BOTH);
        // Moves to the next page. If the request fails, page stays advanced.
        page++;
        presenter.getMyIdeaList();
    }

    @Override
    public ImageWatcherHelper iwHelper() {
        return iwHelper;
    }

    /**
     * Any earlier confirm dialog is closed and dropped, so at most one is open. The post is
     * deleted only when the user confirms in the new dialog, using the position captured here.
     */
    public void deleteFriendMessage(int position) {
        if (deletePubishDialog != null) {
            deletePubishDialog.dismiss();
            deletePubishDialog = null;
        }
        deletePubishDialog = new DeletePubishDialog(this, "操作提示", "确定删除吗？");
        deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                presenter.deleteFriendMessage(position);
                deletePubishDialog.dismiss();
            }
        });
        deletePubishDialog.show();
    }

    /**
     * Shows a comment input titled with the nickname. When sent, the comment text and every id
     * argument go to the presenter exactly as received.
     */
    public void friendMessageCommend(String nickName, int messageId, int toUid, int toCommentId, int commType) {
        FragmentManager fm = getSupportFragmentManager();
        FriendCommentDialog editNameDialog = new FriendCommentDialog("评论 " + nickName, this,
                new FriendCommentDialog.OnSendMessage() {
                    @Override
                    public void onSendMessage(String comment) {
                        LogUtil.i(comment);

                        presenter.sendUserComment(comment, messageId, toUid, toCommentId, commType);
                    }
                });
        editNameDialog.show(fm, "commentDialog");
    }


    // 复制或删除
    public void showCopyOrDeleteDialog() {
        // Rebuilds the bottom sheet on each call, closing any earlier one first.
        if (commentDeleteBottomDialog != null) {
            commentDeleteBottomDialog.dismiss();
            commentDeleteBottomDialog = null;
        }
        commentDeleteBottomDialog = new CommentDeleteBottomDialog(this);
        commentDeleteBottomDialog.setmDialogConfirmClick(new CommentDeleteBottomDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick(int index) {
                // Choice 0 copies mCopiedText and choice 1 deletes the stored comment. Any other
                // index only closes the sheet.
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
}
