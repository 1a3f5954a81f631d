/*
 * Fills a grid of home shortcut tiles from navigation entries, each tile showing the entry's name
 * and an icon loaded through GlideUtil. Binding reads the entry at the bound position, but a tap
 * reads that entry's sequence number to pick the action, so list order and action are independent.
 * Sequences 1 and 2 set a flag on the hosting MainActivity and switch its pager to page 1, 7 is
 * handed back to the fragment, and the other known sequences open a screen through
 * BaseActivity.go. The click casts assume the fragment's activity is a MainActivity and a
 * BaseActivity.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.HomeDataEntity;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.friend.collect.MyCollectActivity;
import cn.drabevio.daxue.modules.friend.history.MyHistoryActivity;
import cn.drabevio.daxue.modules.friend.idea.MyIdeaActivity;
import cn.drabevio.daxue.modules.home.HomeFragment;
import cn.drabevio.daxue.modules.home.download.DataDownloadActivity;
import cn.drabevio.daxue.modules.home.plan.LearningPlanActivity;
import cn.drabevio.daxue.modules.home.ranking.StudyRankingActivity;
import cn.drabevio.daxue.modules.me.exam.MyExamListActivity;
import cn.drabevio.daxue.modules.me.feedback.FeedbackActivity;
import cn.drabevio.daxue.modules.me.notice.NoticeClassityActivity;
import cn.drabevio.daxue.modules.me.studyData.MyStudyDataActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.modules.study.share.StudyShareActivity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class HomeNavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the fragment's activity once, at construction, and cast on each click to reach
     * the pager or the go helper.
     */
    private Context mContext;
    private HomeFragment homeFragment;
    /**
     * The caller's list itself is stored, so the item count and each binding read its current
     * contents.
     */
    private List<HomeDataEntity.ListNavBean> listNav;

    public HomeNavigationAdapter(HomeFragment homeFragment, List<HomeDataEntity.ListNavBean> listNav) {
        this.homeFragment = homeFragment;
        this.mContext = homeFragment.getActivity();
        this.listNav = listNav;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A span lookup is installed only when the RecyclerView already uses a GridLayoutManager;
        // each tile then takes one span, so the span count is the number of tiles per row, for
        // example 8 entries in a 4-span grid fill two rows.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    return 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every tile uses the same layout and the viewType argument is not read.
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_navigation, parent, false);
        return new HolderContant(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Always true here, because onCreateViewHolder only creates HolderContant.
        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }


    }


    //Holder2,item_home_navigation
    private void bindContant(HolderContant contant, int intentPosition) {

        //name
        contant.tv_home_navigation_name.setText(listNav.get(intentPosition).getName());

        //img
        GlideUtil.loadCourseLogo(contant.iv_home_navigation_img, listNav.get(intentPosition).getImg_url(), true);

    }


    @Override
    public int getItemCount() {
        return listNav.size();
    }


    /**
     * The id is the position, so it names a slot rather than an entry: after the list is
     * reordered, id 0 belongs to whatever entry is now first.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the name and icon views and is itself the click listener for the whole tile.
     */
    public class HolderContant extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_home_navigation_name;
        public ImageView iv_home_navigation_img;

        public HolderContant(View view) {
            super(view);


            tv_home_navigation_name = (TextView) view.findViewById(R.id.tv_home_navigation_name);
            iv_home_navigation_img = (ImageView) view.findViewById(R.id.iv_home_navigation_img);


            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The action is chosen by the entry's sequence, not by its index; for example, an
            // entry at index 0 with sequence 12 opens StudyRankingActivity.
            int realPositin = listNav.get(getPosition()).getSequence();

            switch (realPositin) {

                // Sequences 1 and 2 both land on pager page 1 and differ only in showClassifyType,
                // 0 or 1, which is set before the page changes.
                case 1:
                    ((MainActivity) mContext).showClassifyType = 0;
                    ((MainActivity) mContext).mViewPager.setCurrentItem(1);
                    break;

                case 2:
                    ((MainActivity) mContext).showClassifyType = 1;
                    ((MainActivity) mContext).mViewPager.setCurrentItem(1);
                    break;

                case 3:
                    ((BaseActivity) mContext).go(LearningPlanActivity.class);
                    break;

                case 4:
                    ((BaseActivity) mContext).go(MyExamListActivity.class);
                    break;

                case 5:
                    ((BaseActivity) mContext).go(DataDownloadActivity.class);
                    break;

                case 6:
                    ((BaseActivity) mContext).go(MyCollectActivity.class);
                    break;

                case 7:
                    // Sequence 7 opens no fixed screen; the fragment decides where to go.
                    homeFragment.goRecorddingOrSermonDetail();
                    break;

                case 8:
                    ((BaseActivity) mContext).go(MyHistoryActivity.class);
                    break;

                case 9:
                    ((BaseActivity) mContext).go(FeedbackActivity.class);
                    break;

                case 10:
                    ((BaseActivity) mContext).go(MyIdeaActivity.class);
                    break;

                case 11:
                    ((BaseActivity) mContext).go(UserInfoDetailActivity.class);
                    break;

                case 12:
                    ((BaseActivity) mContext).go(StudyRankingActivity.class);
                    break;

                case 13:
                    ((BaseActivity) mContext).go(NoticeClassityActivity.class);
                    break;

                case 14:
                    ((BaseActivity) mContext).go(MyStudyDataActivity.class);
                    break;

                case 15:
                    ((BaseActivity) mContext).go(StudyShareActivity.class);
                    break;

                // Sequences outside 1 to 15, including 0, leave the tap without effect.
                default:
                    break;
            }

        }
    }

}
