/*
 * Turns each comment record into a row showing the commenter's name, avatar, comment text and
 * time, plus either a picture or the text of the item that was commented on. The list is the one
 * passed in, not a copy, so the owner's later changes appear after notifyDataSetChanged.
 */
package cn.drabevio.daxue.modules.me.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.friend.MessageLandEntity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Kept by reference; the adapter only reads from it and never changes it.
     */
    private final List<MessageLandEntity.RecordsBean> historyBeans;

    public MyCommentAdapter(Context mContext, List<MessageLandEntity.RecordsBean> historyBeans) {
        this.mContext = mContext;
        this.historyBeans = historyBeans;
    }

    @Override
    public int getCount() {
        return historyBeans.size();
    }

    @Override
    public MessageLandEntity.RecordsBean getItem(int i) {
        return historyBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view passed in is not reused, so
        // nothing from an earlier row can linger.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_my_comment_content, null);
        ImageView iv_my_comment_course_image = (ImageView) view.findViewById(R.id.iv_my_comment_course_image);
        ImageView iv_my_comment_avatar = (ImageView) view.findViewById(R.id.iv_my_comment_avatar);
        TextView tv_my_comment_name = (TextView) view.findViewById(R.id.tv_my_comment_name);
        TextView tv_my_comment_desc = (TextView) view.findViewById(R.id.tv_my_comment_desc);
        TextView tv_my_comment_time = (TextView) view.findViewById(R.id.tv_my_comment_time);
        TextView tv_my_comment_content = (TextView) view.findViewById(R.id.tv_my_comment_content);
        tv_my_comment_name.setText(historyBeans.get(i).getName());
        tv_my_comment_desc.setText(historyBeans.get(i).getCmtContent());
        tv_my_comment_time.setText(historyBeans.get(i).getCmtCreateTime());
        GlideUtil.loadUserAvatar(iv_my_comment_avatar, historyBeans.get(i).getAvatar());
        // Order decides what the row shows. A record with at least one image shows its first
        // origin image; otherwise one with a kpoint shows the kpoint cover; only when both are
        // missing is the text content shown instead. An empty images list counts as missing.
        if (historyBeans.get(i).getImages() != null && historyBeans.get(i).getImages().size() > 0) {
            tv_my_comment_content.setVisibility(View.GONE);
            GlideUtil.loadCourseLogo(iv_my_comment_course_image, historyBeans.get(i).getImages().get(0).getOriginImage(), true);
        } else if (historyBeans.get(i).getKpoint() != null) {
            tv_my_comment_content.setVisibility(View.GONE);
            GlideUtil.loadCourseLogo(iv_my_comment_course_image, historyBeans.get(i).getKpoint().getCoverImage(), true);
        } else {
            // In this branch the course image view gets no picture loaded.
            tv_my_comment_content.setVisibility(View.VISIBLE);
            tv_my_comment_content.setText(historyBeans.get(i).getContent());
        }

        return view;
    }
}
