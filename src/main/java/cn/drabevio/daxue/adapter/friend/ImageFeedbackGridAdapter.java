/*
 * Builds grid cells for a list of image URLs, each with a cancel icon that reports the cell's
 * position to an optional listener. An entry equal to FRIEND_CIRCLE_GAIN_IMAGE is drawn as a local
 * drawable with no cancel icon. Every other entry is loaded through GlideUtil. The adapter never
 * changes the list itself.
 */
package cn.drabevio.daxue.adapter.friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class ImageFeedbackGridAdapter extends BaseAdapter {


    private Context context;
    private List<String> imgUrls;
    private LayoutInflater inflater;
    private OnItemImageCancleListener listener;

    public ImageFeedbackGridAdapter(Context context, List<String> imgUrls) {
        this.context = context;
        this.imgUrls = imgUrls;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return imgUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call instead of reusing view, so no visibility or image
        // state carries over from another item.
        View inflate = inflater.inflate(R.layout.item_image_feedback_gridview, null);
        ImageView iv_content = inflate.findViewById(R.id.iv_content);
        ImageView iv_content_cancle = inflate.findViewById(R.id.iv_content_cancle);
        iv_content_cancle.setVisibility(View.VISIBLE);
        iv_content_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set a tap does nothing; the listener must update imgUrls and
                // refresh if the image should disappear.
                if (listener != null) {
                    listener.OnItemImageCancle(i);
                }
            }
        });
        // Exact text match decides the marker cell, which hides the cancel icon set visible above
        // and shows a fixed drawable instead of a URL.
        if (TextUtils.equals("FRIEND_CIRCLE_GAIN_IMAGE", imgUrls.get(i))) {
            iv_content_cancle.setVisibility(View.GONE);
            iv_content.setImageDrawable(context.getResources().getDrawable(R.drawable.friemd_circle_gain_image));
        } else {
            GlideUtil.loadBanner(iv_content, imgUrls.get(i));
        }
        return inflate;
    }

    public void setListener(OnItemImageCancleListener listener) {
        this.listener = listener;
    }

    public interface OnItemImageCancleListener {
        void OnItemImageCancle(int position);
    }
}
