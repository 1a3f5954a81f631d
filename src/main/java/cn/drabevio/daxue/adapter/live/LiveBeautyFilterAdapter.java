/*
 * Lists beauty filters from a BeautyData list, draws the selected filter's name in white and
 * applies the matching filter image to the live pusher held by the activity. A selection can come
 * from a tap on a row (HolderContent.onClick) or from setCurrentSelectPosition. Both paths store
 * the index in currentClickPosition, decode a bitmap through getFilterBitmapByIndex, hand it to
 * mActivity.mLivePusher.setFilter and then rebind every row so that only the new index is
 * highlighted. A row's list position also serves as its filter index, so the order of the list
 * must match the case numbers in getFilterBitmapByIndex.
 */
package cn.drabevio.daxue.adapter.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.modules.live.push.beautiful.LiveBeautifulActivity;

import com.tencent.liteav.demo.beauty.BeautyData;

import java.util.List;

public class LiveBeautyFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the resources used for colours and bitmaps, and exposes mLivePusher, which is read
     * on every selection, so that field must already be set when the first tap happens.
     */
    LiveBeautifulActivity mActivity;
    /**
     * This is the only value getItemViewType returns, so onCreateViewHolder can ignore viewType
     * and always builds a HolderContent.
     */
    private final int TYPE_CONTANT = 1;
    private List<BeautyData> mFilterBeautyDataList;
    /**
     * Starts at 1, so before any selection the row at index 1 is drawn white, which lines up with
     * case 1 of the switch; the constructor does not call setFilter, so the starting highlight
     * applies no filter by itself.
     */
    private int currentClickPosition=1;

    public LiveBeautyFilterAdapter(LiveBeautifulActivity activity, List<BeautyData> filterBeautyDataList) {
        mActivity=activity;
        mFilterBeautyDataList=filterBeautyDataList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //获取recyclerView布局管理器
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup; any other layout manager is left unchanged.
        if (layoutManager instanceof GridLayoutManager){
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //所有类型都占用1列
                    int itemViewType = getItemViewType(position);
                    // Both branches give 1, so every cell takes exactly one column, whatever
                    // getItemViewType returns.
                    int res = 1;
                    if (itemViewType == TYPE_CONTANT){
                        res = 1;
                    }
                    return res;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent so its layout params resolve, but it is not
        // attached, because RecyclerView attaches holder views itself.
        return new HolderContent(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_beauty_filter,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContent) {
            bindKpoint((HolderContent) holder, position);
        }
    }

    /**
     * Sets the name, the icon and the highlight colour for one row; it runs for every visible row
     * after each notifyDataSetChanged, and that rebind is what clears the previous highlight.
     */
    private void bindKpoint(HolderContent holder, int position) {
        //设置内容
        holder.tv_live_beauty_filter_name.setText(mFilterBeautyDataList.get(position).text);
        // Example: after row 3 is tapped, currentClickPosition is 3, so row 3 is drawn white and
        // the row at index 1, white before, goes back to text_gray.
        holder.tv_live_beauty_filter_name.setTextColor(mActivity.getResources().getColor(position==currentClickPosition?R.color.white:R.color.text_gray));
        holder.iv_live_beauty_filter_icon.setImageResource(mFilterBeautyDataList.get(position).icon);
    }

    @Override
    public int getItemCount() {
        return mFilterBeautyDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids follow order and not content.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTANT;
    }

    /**
     * Registers itself as the click listener on the whole row view, so a tap anywhere on the item
     * selects it.
     */
    public class HolderContent extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_live_beauty_filter_name;//滤镜名称
        public ImageView iv_live_beauty_filter_icon;//滤镜图标
        public HolderContent(View v) {
            super(v);
            tv_live_beauty_filter_name = (TextView) v.findViewById(R.id.tv_live_beauty_filter_name);
            iv_live_beauty_filter_icon = (ImageView) v.findViewById(R.id.iv_live_beauty_filter_icon);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Takes the holder's position at the moment of the tap; this value is both the
            // highlighted row and the filter index.
            currentClickPosition = getPosition();
            // Position 0, or any position past 17, matches no case, so null is passed on to
            // setFilter as it is.
            Bitmap bitmap = getFilterBitmapByIndex(currentClickPosition);
            mActivity.mLivePusher.setFilter(bitmap);
            // Rebinds the whole list instead of two single items, so the old highlighted row and
            // the new one are both redrawn.
            notifyDataSetChanged();
        }


    }

    //设置选中位置并应用滤镜
    public void setCurrentSelectPosition(int position){
        // Like a click, this notifies the adapter so the highlighted row follows the new selection.
        currentClickPosition = position;
        // No bounds check is made: any int is stored and highlighted, and an index outside 1 to 17
        // decodes to null.
        Bitmap bitmap = getFilterBitmapByIndex(currentClickPosition);
        mActivity.mLivePusher.setFilter(bitmap);
        notifyDataSetChanged();
    }

    //按序号取得滤镜图片，未知序号返回null
    public Bitmap getFilterBitmapByIndex(int index) {
        Bitmap filterBitmap = null;
        // Every call decodes a fresh bitmap from resources and nothing is cached, so each
        // selection decodes again; the case numbers are list positions and start at 1.
        switch (index) {
            case 1:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_biaozhun);
                break;

            case 2:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_yinghong);
                break;

            case 3:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_yunshang);
                break;

            case 4:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_chunzhen);
                break;

            case 5:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_bailan);
                break;

            case 6:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_yuanqi);
                break;

            case 7:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_chaotuo);
                break;

            case 8:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_xiangfen);
                break;

            case 9:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_white);
                break;

            case 10:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_langman);
                break;

            case 11:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_qingxin);
                break;

            case 12:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_weimei);
                break;

            case 13:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_fennen);
                break;

            case 14:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_huaijiu);
                break;

            case 15:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_landiao);
                break;

            case 16:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_qingliang);
                break;

            case 17:
                filterBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.filter_rixi);
                break;
        }
        return filterBitmap;
    }
}
