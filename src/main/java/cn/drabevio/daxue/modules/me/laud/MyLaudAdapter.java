package cn.drabevio.daxue.modules.me.laud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.friend.MessageLandEntity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class MyLaudAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MessageLandEntity.RecordsBean> laudList;

    public MyLaudAdapter(Context context, List<MessageLandEntity.RecordsBean> laudList) {
        this.mContext = context;
        this.laudList = laudList;
    }
    @Override
    public int getCount() {
        return laudList.size();
    }

    @Override
    public MessageLandEntity.RecordsBean getItem(int i) {
        return laudList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(mContext).inflate(R.layout.item_my_laud_content,null);
        ImageView iv_my_laud_course_image = (ImageView) view.findViewById(R.id.iv_my_laud_course_image);
        ImageView iv_my_laud_avatar = (ImageView) view.findViewById(R.id.iv_my_laud_avatar);
        TextView tv_my_laud_name = (TextView) view.findViewById(R.id.tv_my_laud_name);
        TextView tv_my_laud_time = (TextView) view.findViewById(R.id.tv_my_laud_time);
        TextView tv_my_laud_content = (TextView) view.findViewById(R.id.tv_my_laud_content);
        View vie_my_laud_devider = view.findViewById(R.id.view_my_laud_devider);
        vie_my_laud_devider.setVisibility(postion==0?View.GONE:View.VISIBLE);
        tv_my_laud_name.setText(laudList.get(postion).getName());
        tv_my_laud_time.setText(laudList.get(postion).getLikeCreateTime());
        GlideUtil.loadUserAvatar(iv_my_laud_avatar,laudList.get(postion).getAvatar());
        if(laudList.get(postion).getImages()!=null && laudList.get(postion).getImages().size()>0){
            tv_my_laud_content.setVisibility(View.GONE);
            GlideUtil.loadCourseLogo(iv_my_laud_course_image,laudList.get(postion).getImages().get(0).getOriginImage(),true);
        } else if(laudList.get(postion).getKpoint()!=null){ //课程点赞
            tv_my_laud_content.setVisibility(View.GONE);
            GlideUtil.loadCourseLogo(iv_my_laud_course_image,laudList.get(postion).getKpoint().getCoverImage(),true);
        } else {
            tv_my_laud_content.setVisibility(View.VISIBLE);
            tv_my_laud_content.setText(laudList.get(postion).getContent());
        }
        iv_my_laud_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity)mContext).go(UserInfoDetailActivity.class,"userId", String.valueOf(laudList.get(postion).getUserId()));
            }
        });
        return view;
    }
}
