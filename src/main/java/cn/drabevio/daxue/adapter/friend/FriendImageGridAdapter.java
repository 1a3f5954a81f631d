/*
 * Fills a grid with one thumbnail for each image of a friend-circle message. getView inflates the
 * grid item only when it gets no view to reuse, hides its iv_content_cancle view, and loads the
 * image's originImage address through GlideUtil.
 */
package cn.drabevio.daxue.adapter.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 动态多图的九宫格：one timeline thumbnail per image; taps are handled by the grid's owner.
 */
public class FriendImageGridAdapter extends BaseAdapter {
    private List<FriendMessageEntity.RecordsBean.ImagesBean> images;
    private LayoutInflater inflater;

    public FriendImageGridAdapter(Context context, List<FriendMessageEntity.RecordsBean.ImagesBean> images) {
        this.images = images;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, because an image record carries nothing but its address.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with a null parent ignores the layout params of the item's root; the view
            // is built once here and reused by the grid after that.
            view = inflater.inflate(R.layout.item_image_str_gridview, null);
            // This view is hidden only when the item is first built; reused views stay hidden
            // because nothing shows it again.
            view.findViewById(R.id.iv_content_cancle).setVisibility(View.GONE);
        }
        ImageView iv_content = view.findViewById(R.id.iv_content);
        // This runs on every call, new view or reused, so a reused view shows the image of its new
        // position.
        GlideUtil.loadTimelineThumbnail(iv_content, images.get(i).getOriginImage());
        return view;
    }
}
