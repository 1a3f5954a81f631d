/*
 * Binds StudyHelpEntity records into a RecyclerView as single-layout rows showing each record's
 * title and content. Every position reports the same view type, onCreateViewHolder always inflates
 * item_study_help, and onBindViewHolder fills the row's two text views from the record at that
 * position.
 */
package cn.drabevio.daxue.adapter.study;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.study.StudyHelpEntity;

import java.util.List;

public class StudyHelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Stored by reference, not copied. Item count and binding read it directly, so changes to the
     * caller's list appear once the RecyclerView rebinds.
     */
    private List<StudyHelpEntity.RecordsBean> studyHelpLists;

    private int TYPE_CONTANT = 1;

    public StudyHelpAdapter(Context context, List<StudyHelpEntity.RecordsBean> studyHelpLists) {
        mContext = context;
        this.studyHelpLists = studyHelpLists;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Under a GridLayoutManager each row takes exactly one span.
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
        RecyclerView.ViewHolder holder = new HolderKpoint(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_help, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderKpoint) {
            HolderKpoint kpointHolder = (HolderKpoint) holder;
            bindKpoint(kpointHolder, position);
        }
    }

    private void bindKpoint(HolderKpoint kpoint, int position) {
        // Both texts come from the record at the same position: the title goes to the name view
        // and the content to the scan view.
        kpoint.tv_daily_sermon_kpoint_name.setText(studyHelpLists.get(position).getTitle());
        kpoint.tv_daily_sermon_kpoint_scan.setText(studyHelpLists.get(position).getContent());
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTANT;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot, not the record.
        return position;
    }

    @Override
    public int getItemCount() {
        return studyHelpLists.size();
    }

    public class HolderKpoint extends RecyclerView.ViewHolder {
        public TextView tv_daily_sermon_kpoint_name;
        public TextView tv_daily_sermon_kpoint_scan;

        public HolderKpoint(View itemView) {
            super(itemView);
            // The name field is found through the id tv_sermon_speaking_art_title, which differs
            // from the field's own name. The inflated layout must contain both ids, or
            // findViewById returns null and binding fails.
            tv_daily_sermon_kpoint_name = (TextView) itemView.findViewById(R.id.tv_sermon_speaking_art_title);
            tv_daily_sermon_kpoint_scan = (TextView) itemView.findViewById(R.id.tv_daily_sermon_kpoint_scan);
        }
    }
}
