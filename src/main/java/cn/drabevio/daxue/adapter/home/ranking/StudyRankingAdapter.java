/*
 * Shows a study ranking list in which each row has a rank badge or number, an avatar, a name, the
 * study time, a like count and a like button. The adapter copies the caller's records into its own
 * list and tags each with a data type derived from rankingType; that tag later picks the code sent
 * with a like request. Tapping the like area sends the request through HttpClients and shows a
 * loading dialog on the host StudyRankingActivity. On a non-null reply it updates the record and
 * the row in place. Tapping the avatar opens UserInfoDetailActivity for that user.
 */
package cn.drabevio.daxue.adapter.home.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.beans.home.StudyRankingBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.home.ranking.StudyRankingActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习排行榜
 */
public class StudyRankingAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The adapter's own copy of the records. The constructor and setStudyRankingList both refill
     * it, so later edits to the caller's list do not reach it, though the record objects
     * themselves are shared.
     */
    private List<StudyRankingBean.PageBean.RecordsBean> studyRankingList;

    /**
     * A rankingType of 2 sets each record's data type to 2, and any other value sets 3. The
     * records passed in are changed in place before they are added.
     */
    public StudyRankingAdapter(Context mContext, List<StudyRankingBean.PageBean.RecordsBean> studyRankingList, int rankingType) {
        this.mContext = mContext;
        this.studyRankingList = new ArrayList<>();
        for (StudyRankingBean.PageBean.RecordsBean r : studyRankingList) {
            r.setDataType(rankingType == 2 ? 2 : 3);
            this.studyRankingList.add(r);
        }
    }

    /**
     * Clears and refills the list with the same tagging as the constructor. It does not call
     * notifyDataSetChanged, so the caller must do that for the list to redraw. A null list throws
     * when iterated.
     */
    public void setStudyRankingList(List<StudyRankingBean.PageBean.RecordsBean> studyRankingList, int rankingType) {
        this.studyRankingList.clear();
        for (StudyRankingBean.PageBean.RecordsBean r : studyRankingList) {
            r.setDataType(rankingType == 2 ? 2 : 3);
            this.studyRankingList.add(r);
        }
    }

    @Override
    public int getCount() {
        return studyRankingList.size();
    }

    @Override
    public StudyRankingBean.PageBean.RecordsBean getItem(int position) {
        return studyRankingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        // A new row is inflated on every call and the passed view is never reused, so each row
        // starts from the layout's defaults. That is why showRankingImage need not clear a medal
        // image for ranks past three.
        final ViewHolder finalHolder = new ViewHolder();
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_study_ranking_list, null);
        finalHolder.iv_ranking_user_ranking = (ImageView) convertView.findViewById(R.id.iv_ranking_user_ranking);
        finalHolder.tv_ranking_user_ranking = (TextView) convertView.findViewById(R.id.tv_ranking_user_ranking);
        finalHolder.iv_ranking_user_avatar = (ImageView) convertView.findViewById(R.id.iv_ranking_user_avatar);
        finalHolder.tv_ranking_user_name = (TextView) convertView.findViewById(R.id.tv_ranking_user_name);
        finalHolder.tv_ranking_user_laud = (TextView) convertView.findViewById(R.id.tv_ranking_user_laud);
        finalHolder.tv_ranking_user_study_time = (TextView) convertView.findViewById(R.id.tv_ranking_user_study_time);
        finalHolder.iv_study_ranking_laud = (ImageView) convertView.findViewById(R.id.iv_study_ranking_laud);
        finalHolder.ll_ranking_user_laud = (LinearLayout) convertView.findViewById(R.id.ll_ranking_user_laud);
        convertView.setTag(finalHolder);

        finalHolder.tv_ranking_user_name.setText(studyRankingList.get(position).getName());
        finalHolder.tv_ranking_user_laud.setText(studyRankingList.get(position).getLikesCountStr());
        finalHolder.tv_ranking_user_study_time.setText(studyRankingList.get(position).getStudyTimeStr());
        // An isLike of "0" means not yet liked and shows study_ranking_laud_h; any other value,
        // including null, shows study_ranking_laud_l.
        finalHolder.iv_study_ranking_laud.setBackground(mContext.getResources().getDrawable(
                TextUtils.equals("0", studyRankingList.get(position).getIsLike()) ? // 是否已经点过赞
                        R.drawable.study_ranking_laud_h : R.drawable.study_ranking_laud_l)); // 设置点赞状态图
        GlideUtil.loadUserAvatar(finalHolder.iv_ranking_user_avatar, studyRankingList.get(position).getAvatar()); // 用户头像
        showRankingImage(position, finalHolder.iv_ranking_user_ranking, finalHolder.tv_ranking_user_ranking); // 设置排名图片
        // 点赞
        finalHolder.ll_ranking_user_laud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否点过赞了
                if (!TextUtils.equals("0", studyRankingList.get(position).getIsLike())) {
                    // A record whose isLike is not "0" only gets a toast, and no request is sent.
                    ToastUtil.showShort("您已经点过赞了");
                    return;
                }
                // The views handed over belong to this row, so the reply updates the row that was
                // tapped.
                laudStudyRanking(position, finalHolder.iv_study_ranking_laud, finalHolder.tv_ranking_user_laud); // 点赞
            }
        });
        // 查看用户详情
        finalHolder.iv_ranking_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 查看详情
                // The cast requires the adapter's Context to be a BaseActivity, or a
                // ClassCastException is thrown. The user id is passed as a string under the key
                // userId.
                BaseActivity activity = (BaseActivity) mContext;
                activity.go(UserInfoDetailActivity.class, "userId",
                        String.valueOf(studyRankingList.get(position).getUser_id()));
            }
        });
        return convertView;
    }

    /**
     * 点赞
     */
    private void laudStudyRanking(final int position, final ImageView iv_study_ranking_laud, final TextView tv_ranking_user_laud) {
        // The first argument is 5 for records tagged type 2 and 6 for type 3, so a like sends 5
        // when rankingType was 2 and 6 for any other rankingType. The second argument is the liked
        // user's id.
        HttpClients.subscribe(HttpClients.apiStore().addLaudMessage(studyRankingList.get(position).getDataType() == 2 ? 5 : 6, studyRankingList.get(position).getUser_id()),
                new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
                    @Override
                    public void onStart() {
                        // The dialog is reached by casting the host to StudyRankingActivity, so
                        // likes from this adapter work only inside that activity.
                        super.onStart();
                        ((StudyRankingActivity) mContext).showLoadingDialog();
                    }

                    @Override
                    public void onNext(FriendMessageEntity.RecordsBean.LikesBean likesBean) {
                        super.onCompleted();
                        ((StudyRankingActivity) mContext).stopLoadingDialog();
                        // The dialog is stopped before this check, so a null reply leaves the row
                        // unchanged without leaving the dialog on screen.
                        if (likesBean == null) {
                            return;
                        }
                        ToastUtil.showShort("点赞成功");
                        iv_study_ranking_laud.setBackground(mContext.getResources().getDrawable(R.drawable.study_ranking_laud_l));
                        // The count is updated locally instead of being reloaded: a count of 12
                        // becomes 13, and isLike becomes "1" so a second tap is refused. The label
                        // is then redrawn from getLikesCountStr.
                        studyRankingList.get(position).setLikes_count(studyRankingList.get(position).getLikes_count() + 1);
                        studyRankingList.get(position).setIsLike("1");
                        tv_ranking_user_laud.setText(studyRankingList.get(position).getLikesCountStr());
                    }

                    @Override
                    public void onCompleted() {
                        // Also stops the dialog when the stream completes, which covers a
                        // completion that delivers no item.
                        super.onCompleted();
                        ((StudyRankingActivity) mContext).stopLoadingDialog();
                    }
                });
    }

    private void showRankingImage(int position, ImageView iv_ranking_user_ranking, TextView tv_ranking_user_ranking) {
        // Positions 0 to 2 get the medal drawables study_ranking_1 to study_ranking_3 and hide the
        // number. Any later position shows position plus one, so position 4 reads 5.
        switch (position) {
            case 0:
                tv_ranking_user_ranking.setVisibility(View.GONE);
                iv_ranking_user_ranking.setImageDrawable(mContext.getResources().getDrawable(R.drawable.study_ranking_1));
                break;
            case 1:
                tv_ranking_user_ranking.setVisibility(View.GONE);
                iv_ranking_user_ranking.setImageDrawable(mContext.getResources().getDrawable(R.drawable.study_ranking_2));
                break;
            case 2:
                tv_ranking_user_ranking.setVisibility(View.GONE);
                iv_ranking_user_ranking.setImageDrawable(mContext.getResources().getDrawable(R.drawable.study_ranking_3));
                break;
            default:
                tv_ranking_user_ranking.setVisibility(View.VISIBLE);
                tv_ranking_user_ranking.setText(String.valueOf(position + 1));
                break;
        }
    }

    /**
     * Groups the views found in a freshly inflated row and is stored as its tag; getView never
     * reads the tag back.
     */
    private class ViewHolder {
        public ImageView iv_ranking_user_ranking; // 排名图片
        public TextView tv_ranking_user_ranking; // 排名文字
        public ImageView iv_ranking_user_avatar; // 用户头像
        public TextView tv_ranking_user_name; // 用户名
        public TextView tv_ranking_user_laud; // 点赞数量
        public TextView tv_ranking_user_study_time; // 学习时长
        public ImageView iv_study_ranking_laud; // 点赞按钮
        public LinearLayout ll_ranking_user_laud; // 点赞父控件，方便增大点击区域
    }
}
