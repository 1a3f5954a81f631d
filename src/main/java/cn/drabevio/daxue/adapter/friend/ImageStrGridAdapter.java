/*
 * Produces grid cells from a list of image URLs using the item_image_str_gridview layout, each
 * with a cancel icon that passes its position to a registered listener. An entry equal to
 * FRIEND_CIRCLE_GAIN_IMAGE is drawn as a local drawable with no cancel icon. Other entries are
 * loaded through GlideUtil.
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

public class ImageStrGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> imgUrls;
    private LayoutInflater inflater;
    /**
     * May be null; it is set through setListener and checked before each call.
     */
    private OnItemImageCancleListener listener;

    public ImageStrGridAdapter(Context context, List<String> imgUrls) {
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
        // Inflated fresh for each position and the recycled view is not used, so every cell starts
        // from the layout's own state.
        View inflate = inflater.inflate(R.layout.item_image_str_gridview, null);
        ImageView iv_content = inflate.findViewById(R.id.iv_content);
        ImageView iv_content_cancle = inflate.findViewById(R.id.iv_content_cancle);
        iv_content_cancle.setVisibility(View.VISIBLE);
        iv_content_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the position; removing the entry and refreshing the grid is up to
                // the listener.
                if (listener != null) {
                    listener.OnItemImageCancle(i);
                }
            }
        });
        // The marker entry turns the cancel icon back off, because it was made visible
        // unconditionally above.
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
