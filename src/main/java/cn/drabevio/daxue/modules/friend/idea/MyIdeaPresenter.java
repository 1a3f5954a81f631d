/*
 * Drives the idea list screen through state held on MyIdeaActivity. Each method subscribes one
 * HttpClients request with a DefaultSubscriber, shows the activity's loading dialog, and in the
 * callbacks stops it, edits the shared ideaList in place and refreshes myIdeaAdapter. The list
 * load creates the adapter on its first delivered page, and the comment, like and delete handlers
 * call notifyDataSetChanged on it. When a message has no comment or like list to patch, the
 * handlers reload the whole list through the activity's pull-down refresh instead. The like toggle
 * reads a message's isLike flag and dispatches to the add or cancel request.
 */
package cn.drabevio.daxue.modules.friend.idea;

import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class MyIdeaPresenter implements MyIdeaContract.Presenter {

    /**
     * The activity owns every piece of state this presenter reads and writes: page, ideaList,
     * myIdeaAdapter, prs_my_idea, rv_my_idea, the empty view and currentOperationPosition. The
     * presenter keeps no copy of its own.
     */
    private MyIdeaActivity mActivity;


    public MyIdeaPresenter(MyIdeaActivity mActivity) {
        this.mActivity = mActivity;
    }


    @Override
    public void start() {

    }

    @Override
    public void getMyIdeaList() {
        // Requests the page numbered mActivity.page and appends its records to ideaList, never
        // replacing them. A fresh first page therefore needs ideaList cleared beforehand, or old
        // rows stay in front of the new ones.
        HttpClients.subscribe(HttpClients.apiStore().getFrendMessageList(2, mActivity.page), new DefaultSubscriber<FriendMessageEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(FriendMessageEntity bean) {

                super.onCompleted();
                mActivity.stopLoadingDialog();
                // The pull gesture is ended before the null check, so a null bean still releases
                // the refresh indicator.
                mActivity.prs_my_idea.onRefreshComplete();
                if (bean == null) {
                    return;
                }
                // With current 3 of 3 pages only pull-down refresh stays enabled. With current 1
                // of 3, BOTH also allows a pull-up for the next page.
                if (bean.getCurrent() >= bean.getPages()) {
                    //没有更多
                    mActivity.prs_my_idea.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_my_idea.setMode(PullToRefreshBase.Mode.BOTH);
                }
                mActivity.ideaList.addAll(bean.getRecords());
                // The adapter is built and bound to rv_my_idea only once, on the first delivered
                // page. Later pages just notify it.
                if (mActivity.myIdeaAdapter == null) {
                    mActivity.myIdeaAdapter = new MyIdeaAdapter(mActivity, mActivity.ideaList);
                    mActivity.rv_my_idea.setAdapter(mActivity.myIdeaAdapter);
                } else {
                    mActivity.myIdeaAdapter.notifyDataSetChanged();
                }
                // The empty view reflects the list after the append, so a first page with no
                // records shows it.
                if (mActivity.ideaList.size() <= 0) {
                    mActivity.ell_my_idea_empty.setVisibility(View.VISIBLE);
                } else {
                    mActivity.ell_my_idea_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_idea.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the page number steps back by one, but never below 1. Page 3 becomes
                // 2, while page 1 stays 1.
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }

        });


    }

    @Override
    public void sendUserComment(String trim, int commentType, int replyId, final int currentOperationPosition,int tempInt) {
        // Unlike the list load, the dialog is shown here before subscribing rather than in
        // onStart.
        mActivity.showLoadingDialog();
        HttpClients.subscribe(HttpClients.apiStore().userPublishCommend(tempInt, trim, commentType, replyId, currentOperationPosition), new DefaultSubscriber<FriendMessageEntity.RecordsBean.CommentBean>() {
            @Override
            public void onNext(FriendMessageEntity.RecordsBean.CommentBean bean) {

                mActivity.stopLoadingDialog();
                if (bean == null) {
                    return;
                }
                // The message that receives the new comment is picked by the activity's
                // currentOperationPosition. The bounds check skips the update if that index is -1
                // or past the end of the list.
                if (mActivity.currentOperationPosition != -1 && mActivity.currentOperationPosition < mActivity.ideaList.size()) {
                    // A message without a comment list is not patched. The whole list is reloaded
                    // so the new comment arrives from the server instead.
                    if (mActivity.ideaList.get(mActivity.currentOperationPosition).getComment() == null) {
                        mActivity.onPullDownToRefresh(null);
                        return;
                    }
                    mActivity.ideaList.get(mActivity.currentOperationPosition).getComment().add(bean);
                    mActivity.myIdeaAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.stopLoadingDialog();
            }
        });


    }

    @Override
    public void deleteFriendComment(final int currentOperationPosition, final int tempInt) {
        mActivity.showLoadingDialog();
        // The comment and message ids are read from ideaList when the request is built. Both
        // indexes must therefore point at an existing message and comment, or get throws before
        // any request is sent.
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessageComment(mActivity.ideaList.get(currentOperationPosition).getComment().get(tempInt).getCommentId(), mActivity.ideaList.get(currentOperationPosition).getMessageId()), new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
                mActivity.stopLoadingDialog();
                if (s == null) {
                    return;
                }
                // The string returned by the server is shown to the user as the confirmation text.
                ToastUtil.showShort(s);
                if (currentOperationPosition != -1 && currentOperationPosition < mActivity.ideaList.size()) {
                    // Removes by index tempInt, the same index used to find the comment id above.
                    mActivity.ideaList.get(currentOperationPosition).getComment().remove(tempInt);
                    mActivity.myIdeaAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.stopLoadingDialog();
            }
        });



    }

    @Override
    public void addOrCancleLaudMessage(int position) {

        // An isLike of "1" means the message is already liked, so the tap cancels the like. Any
        // other value, including null (TextUtils.equals tolerates it), adds a like.
        if(TextUtils.equals(mActivity.ideaList.get(position).getIsLike(),"1"))
        {
            //取消赞
            cancleLaudMessage(position);
        }
        else
        {
            //点赞
            addLaudMessage(position);
        }
    }

    @Override
    public void addLaudMessage(final int position) {
        // The message id is read at call time, so position must be a valid index into ideaList.
        HttpClients.subscribe(HttpClients.apiStore().addLaudMessage(1, mActivity.ideaList.get(position).getMessageId()),
                new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();

                    }

                    @Override
                    public void onNext(FriendMessageEntity.RecordsBean.LikesBean bean) {

                        super.onCompleted();
                        mActivity.stopLoadingDialog();

                        if (bean == null) {
                            return;
                        }

                        // The flag is set before the likes-list check, so a message reloaded
                        // through the refresh path has still been marked liked locally.
                        mActivity.ideaList.get(position).setIsLike("1");
                        if (mActivity.ideaList.get(position).getLikes() == null) {
                            mActivity.onPullDownToRefresh(null);
                            return;
                        }
                        // The like returned by the server is appended as is, so it is what the
                        // adapter then shows for this message.
                        mActivity.ideaList.get(position).getLikes().add(bean);
                        mActivity.myIdeaAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                    }

                });


    }

    @Override
    public void cancleLaudMessage(final int position) {

        HttpClients.subscribe(HttpClients.apiStore().cancleLaudMessage(1, mActivity.ideaList.get(position).getMessageId()),
                new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();

                    }

                    @Override
                    public void onNext(FriendMessageEntity.RecordsBean.LikesBean bean) {

                        super.onCompleted();
                        mActivity.stopLoadingDialog();

                        if (bean == null) {
                            return;
                        }

                        // The like is cleared locally only once the server has returned a like
                        // bean.
                        mActivity.ideaList.get(position).setIsLike("0");
                        // Removes the first like whose user id matches the returned bean's. The
                        // break keeps it to at most one removal even if several entries match.
                        for(int i = 0;i<mActivity.ideaList.get(position).getLikes().size();i++)
                        {
                            if(mActivity.ideaList.get(position).getLikes().get(i).getUserId()==bean.getUserId())
                            {
                                mActivity.ideaList.get(position).getLikes().remove(i);
                                break;
                            }
                        }
                        mActivity.myIdeaAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();

                    }

                });



    }

    @Override
    public void deleteFriendMessage(final int position) {

        // Deletes the whole message, not one of its comments, by the id at this position.
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessage(mActivity.ideaList.get(position).getMessageId()),
                new DefaultSubscriber<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();

                    }

                    @Override
                    public void onNext(String bean) {

                        super.onCompleted();
                        mActivity.stopLoadingDialog();

                        if (bean == null) {
                            return;
                        }


                        // remove(int) drops the row at position, so every later row moves up by
                        // one index. Positions cached elsewhere, such as currentOperationPosition,
                        // then refer to the next message.
                        mActivity.ideaList.remove(position);
                        mActivity.myIdeaAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                    }

                });




    }


}
