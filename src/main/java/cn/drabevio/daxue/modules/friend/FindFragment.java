/*
 * Shows the friend message feed in a pull-to-refresh list and hosts the dialogs through which
 * users act on messages and comments, handing every data change to FindPresenter. A popup and a
 * bottom dialog both let the user copy mCopiedText to the clipboard or delete the comment at
 * currentOperationPosition and deleteCommentPosition, so those fields must be set before either is
 * shown. Pull-down and a matching return from MessageSendActivity both clear the list and reload
 * from page 1, while pull-up advances page first. Deleting a message goes through a confirmation
 * dialog.
 */
package cn.drabevio.daxue.modules.friend;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.friend.MyFriendAdapter;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.modules.friend.send.MessageSendActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.CommentDeleteBottomDialog;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.dialog.FriendCommentDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {
    PullToRefreshMyScrollView prs_my_friend;
    RecyclerView rv_my_friend;
    EmptyLinearLayout ell_my_friend_empty;
    /**
     * Current feed page: reset to 1 on pull-down or after posting, and raised by one on pull-up.
     */
    int page = 1;
    public List<FriendMessageEntity.RecordsBean> friendList = new ArrayList<>();
    public MyFriendAdapter friendAdapter;
    public FindPresenter presenter;
    private DeletePubishDialog deletePubishDialog;
    /**
     * Natural size of the copy popup's content, measured once in initCopyPopupWindow.
     */
    public int mHeight;
    public int mWidth;
    public PopupWindow mCopyPopupWindow;
    public int X;
    public int Y;
    private CommentDeleteBottomDialog commentDeleteBottomDialog;
    public String mCopiedText;
    public TextView tv_delete;
    /**
     * Index of the comment that the popup or bottom dialog will delete, paired with
     * currentOperationPosition for its message.
     */
    public int deleteCommentPosition;

    @Override
    protected void init() {
        prs_my_friend = (PullToRefreshMyScrollView) rootView.findViewById(R.id.prs_my_friend);
        rv_my_friend = (RecyclerView) rootView.findViewById(R.id.rv_my_friend);
        // A single column with vertical scrolling turned off, so the list does not scroll by
        // itself inside the pull-to-refresh scroll view.
        rv_my_friend.setLayoutManager(new GridLayoutManager(rv_my_friend.getContext(), 1, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        ell_my_friend_empty = (EmptyLinearLayout) rootView.findViewById(R.id.ell_my_friend_empty);
        rootView.findViewById(R.id.iv_friend_circle_send).setOnClickListener(this);
        prs_my_friend.setOnRefreshListener(this);

        presenter = new FindPresenter(this);
        // The popup is built once here and reused each time it is shown.
        initCopyPopupWindow();
    }

    public final int requestCode = 1001;
    /**
     * Request code for MessageSendActivity. onActivityResult also expects the result code to be
     * this value plus one.
     */
    public final int requestCode2 = 1003;
    /**
     * Position of the message being acted on; it stays -1 until something assigns it.
     */
    public int currentOperationPosition = -1;

    private void initCopyPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_popup_window_copy, null, false);
        // The final true makes the popup focusable, so it takes key events while open.
        mCopyPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCopyPopupWindow.setTouchable(true);
        mCopyPopupWindow.setOutsideTouchable(true);
        // An empty bitmap drawable gives the popup a background, which older Android releases need
        // before outside touches can dismiss it.
        mCopyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //获取窗口的宽和高
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = contentView.getMeasuredHeight();
        mWidth = contentView.getMeasuredWidth();
        //点击复制，粘贴到剪贴板
        TextView tv_copy = (TextView) contentView.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //复制
                copyText(mCopiedText);
                if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
                    mCopyPopupWindow.dismiss();
                }
            }
        });
        tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除评论
                presenter.deleteFriendComment(currentOperationPosition, deleteCommentPosition);
                if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
                    mCopyPopupWindow.dismiss();
                }
            }
        });
    }

    public void deleteFriendMessage(final int position) {
        // Any earlier confirmation dialog is closed and dropped, so only one is open at a time.
        // The comment bottom dialog below uses the same pattern.
        if (deletePubishDialog != null) {
            deletePubishDialog.dismiss();
            deletePubishDialog = null;
        }
        deletePubishDialog = new DeletePubishDialog(getActivity(), "操作提示", "确定删除吗？");
        deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                //删除朋友圈
                presenter.deleteFriendMessage(position);
                deletePubishDialog.dismiss();
            }
        });
        deletePubishDialog.show();
    }

    public void showCopyOrDeleteDialog() {
        if (commentDeleteBottomDialog != null) {
            commentDeleteBottomDialog.dismiss();
            commentDeleteBottomDialog = null;
        }
        commentDeleteBottomDialog = new CommentDeleteBottomDialog(getActivity());
        commentDeleteBottomDialog.setmDialogConfirmClick(new CommentDeleteBottomDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick(int tag) {
                // Tag 0 copies the text and tag 1 deletes the comment; any other tag only closes
                // the dialog.
                if (tag == 0) {
                    copyText(mCopiedText);
                } else if (tag == 1) {
                    //删除评论
                    presenter.deleteFriendComment(currentOperationPosition, deleteCommentPosition);
                }
                commentDeleteBottomDialog.dismiss();
            }
        });
        commentDeleteBottomDialog.show();
    }

    private void copyText(String data) {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        // The clip holds the text as plain text with no label, and a toast confirms the copy.
        ClipData myClip = ClipData.newPlainText(null, data);
        myClipboard.setPrimaryClip(myClip);
        ToastUtil.showShort("已复制");
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_find;
    }


    @Override
    protected void lazyLoad() {
        presenter.getMyFriendMessageList();
    }

    @Override
    public void onClick(View view) {
        // Taps for which BaseUtil.isFastClick(200L) returns true are ignored.
        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_friend_circle_send:
                // The posting screen opens only when SpUtil.isPushForbidden() returns false;
                // otherwise the tap does nothing.
                if (!SpUtil.isPushForbidden()) {
                    goForResult(MessageSendActivity.class, requestCode2);
                }
                break;
        }
    }

    /**
     * Opens a comment input titled with name. On send, the text together with the captured ids and
     * comment type goes to presenter.sendUserComment.
     */
    public void friendMessageCommend(final String name, final int messageId, final int toUid, final int toCommentId, final int commType) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FriendCommentDialog dialog = new FriendCommentDialog("评论 " + name,
                getActivity(), new FriendCommentDialog.OnSendMessage() {
            @Override
            public void onSendMessage(String content) {
                LogUtil.i(content);
                presenter.sendUserComment(content, messageId, toUid, toCommentId, commType);
            }
        });
        dialog.show(fm, "commentDialog");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Clearing and notifying first removes the old rows at once, before page 1 is requested
        // again.
        friendList.clear();
        if (friendAdapter != null) {
            friendAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getMyFriendMessageList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // page is raised before the request, so the call asks for the following page.
        page++;
        presenter.getMyFriendMessageList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for requestCode2 (1003) carrying result code 1004 reloads the feed from
        // page 1; any other result leaves it as is.
        if (requestCode == this.requestCode2 && resultCode == this.requestCode2 + 1) {
            friendList.clear();
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
            page = 1;
            presenter.getMyFriendMessageList();
        }
    }
}
