/*
 * Shows a user's live sessions in a RecyclerView, with a fixed create tile at position 0 followed
 * by one card per LiveListBean. The constructor inserts an empty bean at index 0 so that adapter
 * positions and list indexes line up; getItemViewType then picks the create layout for position 0
 * and the content layout for the rest. Cards bind a title, a cover and a status label. Both holder
 * types forward clicks to the owning MineFragment, reaching its presenter, its main handler and
 * its go navigation.
 */
package cn.drabevio.daxue.adapter.live;

import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.live.LiveListBean;
import cn.drabevio.daxue.modules.live.push.beautiful.LiveBeautifulActivity;
import cn.drabevio.daxue.modules.live.review.LiveReviewActivity;
import cn.drabevio.daxue.modules.me.MineFragment;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class MineMyLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owning fragment. Clicks reach its minePresenter, mMainHandler and go method directly through
     * this reference.
     */
    private MineFragment mineFragment;
    private List<LiveListBean> liveLists;

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder. Only the
     * create code is tested there, so any other value inflates a content card.
     */
    private final int TYPE_CONTANT = 1;
    private final int TYPE_CREATE = 2;

    public MineMyLiveAdapter(MineFragment mContext, List<LiveListBean> liveLists) {
        mineFragment = mContext;
        // A null list becomes a new empty list, so getItemCount is at least 1 once the placeholder
        // is added. A non-null list is used as passed, not copied, so the placeholder goes into
        // the caller's own list. That list grows by one, and its real entries start at index 1.
        if (liveLists != null) {
            this.liveLists = liveLists;
        }else {
            this.liveLists = new ArrayList<>();
        }
        // placeholder entry at position 0 for the "create live" item
        this.liveLists.add(0,new LiveListBean());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a lookup, and it gives every position one span, the create
        // tile included.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // TYPE_CREATE, which is position 0, gets the create layout with no bound data. Every other
        // view type gets a content card.
        if (viewType == TYPE_CREATE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mine_my_live_create, parent, false);
            holder = new HolderCreate(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mine_my_live, parent, false);
            holder = new HolderContent(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The create holder needs no binding, so only content holders are filled from liveLists at
        // the same position.
        if (holder instanceof HolderContent) {
            HolderContent contentHolder = (HolderContent) holder;
            bindKpoint(contentHolder, position);
        }
    }

    private void bindKpoint(HolderContent kpoint, int position) {
        kpoint.tv_mine_live_title.setText(liveLists.get(position).getLive_title());
        GlideUtil.loadCourseLogo(kpoint.iv_mine_live_img, liveLists.get(position).getCover(), true);

        //显示直播状态
        showLiveStatus(kpoint, position);
    }

    private void showLiveStatus(HolderContent hc , int position){
        // Statuses 1 to 4 each show a fixed label: 未直播 (not live), 直播中 (live), 暂停 (paused) or 已结束
        // (ended). Any other value hides the view with GONE. Setting visibility in every branch
        // stops a recycled view from keeping the previous item's label.
        if(liveLists.get(position).getStatus() == 1){
            hc.tv_mine_live_status.setVisibility(View.VISIBLE);
            hc.tv_mine_live_status.setText("未直播");
        }else if(liveLists.get(position).getStatus() == 2){
            hc.tv_mine_live_status.setVisibility(View.VISIBLE);
            hc.tv_mine_live_status.setText("直播中");
        }else if(liveLists.get(position).getStatus() == 3){
            hc.tv_mine_live_status.setVisibility(View.VISIBLE);
            hc.tv_mine_live_status.setText("暂停");
        }else if(liveLists.get(position).getStatus() == 4){
            hc.tv_mine_live_status.setVisibility(View.VISIBLE);
            hc.tv_mine_live_status.setText("已结束");
        }else {
            hc.tv_mine_live_status.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return liveLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the create tile, which matches the placeholder the constructor
        // inserted.
        if (position == 0) return TYPE_CREATE;
        return TYPE_CONTANT;
    }

    public class HolderCreate extends RecyclerView.ViewHolder implements View.OnClickListener{

        public HolderCreate(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping the create tile only asks the fragment's presenter to check the user's live
            // status.
            mineFragment.minePresenter.checkUserLiveStatus();
        }
    }

    public class HolderContent extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_mine_live_title;
        public TextView tv_mine_live_status;
        public ImageView iv_mine_live_img;

        public HolderContent(View itemView) {
            super(itemView);
            tv_mine_live_title = (TextView) itemView.findViewById(R.id.tv_mine_live_title);
            tv_mine_live_status = (TextView) itemView.findViewById(R.id.tv_mine_live_status);
            iv_mine_live_img = (ImageView) itemView.findViewById(R.id.iv_mine_live_img);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Order on tap: first request a timestamp from the presenter. Next, queue a message
            // with what set to 13 on the fragment's main handler, delivered 10000 ms (10 s) later.
            // Last, open a screen.
            mineFragment.minePresenter.getLiveTimeStamp();
            Message message = Message.obtain();
            message.what = 13;
            mineFragment.mMainHandler.sendMessageDelayed(message, 10000);
            // Status 4 opens LiveReviewActivity, and every other status opens
            // LiveBeautifulActivity, with the bean's id under the key liveId. The holder's
            // position indexes liveLists directly, which works because the placeholder keeps list
            // indexes equal to adapter positions.
            if(liveLists.get(getPosition()).getStatus() == 4){
                mineFragment.go(LiveReviewActivity.class,"liveId",liveLists.get(getPosition()).getId());
            }else {
                mineFragment.go(LiveBeautifulActivity.class,"liveId",liveLists.get(getPosition()).getId());
            }
        }

    }
}
