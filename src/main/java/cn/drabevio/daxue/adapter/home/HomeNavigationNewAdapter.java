/*
 * Builds the same shortcut grid from CourseNewTabBean entries, which carry a local drawable id and
 * a short name, so no image is fetched. A tap reads the entry's id and navigates through the
 * fragment's go helper, passing extras as name and value pairs for college entries. The adapter
 * stores the caller's list and reads it on every count, bind and click.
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
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.modules.course.classifyList.ClassifyCourseListActivity;
import cn.drabevio.daxue.modules.home.HomeFragment;
import cn.drabevio.daxue.modules.home.company.CompanyCourseActivity;
import cn.drabevio.daxue.modules.study.neweast.LatestCourseActivity;

import java.util.List;

public class HomeNavigationNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * All navigation on click goes through this fragment rather than through an activity cast.
     */
    private HomeFragment homeFragment;
    private List<CourseNewTabBean.ListNavBean> listNav;

    public HomeNavigationNewAdapter(HomeFragment homeFragment, List<CourseNewTabBean.ListNavBean> listNav) {
        this.homeFragment = homeFragment;
        this.mContext = homeFragment.getActivity();
        this.listNav = listNav;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // When the grid is a GridLayoutManager, each tile takes exactly one span, so the span
            // count sets the tiles per row.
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

        // A single layout for every tile; the viewType argument is not read.
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_navigation, parent, false);
        return new HolderContant(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }


    }


    //Holder2,item_home_navigation
    private void bindContant(HolderContant contant, int intentPosition) {

        // The icon is set straight from the entry's drawable resource id, so it appears at bind
        // time without loading.
        contant.iv_home_navigation_img.setImageResource(listNav.get(intentPosition).getImgResource());
        contant.tv_home_navigation_name.setText(listNav.get(intentPosition).getClassSimpleName());
    }


    @Override
    public int getItemCount() {
        return listNav.size();
    }


    /**
     * The id equals the position, so it follows the slot rather than the entry when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public class HolderContant extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_home_navigation_name;
        public ImageView iv_home_navigation_img;

        public HolderContant(View view) {
            super(view);


            tv_home_navigation_name = (TextView) view.findViewById(R.id.tv_home_navigation_name);
            iv_home_navigation_img = (ImageView) view.findViewById(R.id.iv_home_navigation_img);


            // The whole tile is clickable, not only its icon or text.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Uses the adapter position, which accounts for updates not yet laid out, to find the
            // tapped entry.
            int intentPosition = getAdapterPosition();
            // Ids 1000001 and 1000002 open fixed screens. Every other id is treated as a college
            // and passed on with its name, the id as text and courseType "COURSE_DAKA" (the grid
            // holds the colleges of course type 1). For example, id 42 gives collegeId "42".
            if(listNav.get(intentPosition).getId() == 1000001){
                homeFragment.go(CompanyCourseActivity.class);
            }else if(listNav.get(intentPosition).getId() == 1000002){
                homeFragment.go(LatestCourseActivity.class);
            } else {
                //学院
                homeFragment.go(ClassifyCourseListActivity.class,"collegeName",listNav.get(intentPosition).getClassSimpleName(),
                        "collegeId",String.valueOf(listNav.get(intentPosition).getId()),"courseType","COURSE_DAKA");
            }
        }
    }

}
