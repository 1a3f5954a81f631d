/*
 * List adapter that shows collected courses in swipeable SlideView rows, each with a title, a
 * study progress label and a delete control. getView reuses or creates a SlideView, finds its
 * children through getAdapterView's per-row cache, stores the row on its NewInfoBean and calls
 * shrink on it. Tapping delete reads the row position from the button's tag and sends the removal
 * request. It then drops the entry from the list and refreshes immediately, while the response
 * only triggers a toast.
 */
package cn.drabevio.daxue.modules.friend.collect;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.ToastUtil;

import java.util.List;

public class SlideAdapter extends BaseAdapter implements SlideView.OnSlideListener, View.OnClickListener {
    private LayoutInflater inflater;
    private List<NewInfoBean> list;
    private Context context;

    public SlideAdapter(Context context, List<NewInfoBean> list) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever returns SlideView instances, so a recycled convertView can be
        // cast to SlideView.
        SlideView slideView = (SlideView) convertView;
        NewInfoBean info = list.get(position);
        if (slideView == null) {
            slideView = new SlideView(context);
            slideView.setOnSlideListener(this);
        }
        TextView tv_content = getAdapterView(slideView, R.id.slideview_tv_content, position);
        TextView tv_collect_course_study_progress = getAdapterView(slideView, R.id.tv_collect_course_study_progress, position);
        tv_content.setText(info.getRecordsBean().getCourseTitle());
        // The %% in the format prints a literal percent sign; for example, progress 45 is shown as
        // "已学45%".
        tv_collect_course_study_progress.setText(String.format("已学%d%%", info.getRecordsBean().getCourseStudyProgress()));
        TextView deleteHolder = getAdapterView(slideView, R.id.slideview_tv_del, position);
        // recycled rows keep the cached view, so the position tag must be refreshed here
        deleteHolder.setTag(position);
        deleteHolder.setOnClickListener(this);
        info.slideView = slideView;
        info.slideView.shrink();
        return slideView;
    }

    @Override
    public void onSlide(View view, int status) {

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getAdapterView(View cv, int pos, Object position) {
        SparseArray<View> h = null;
        try {
            if (cv.getTag(R.id.view_holder) instanceof SparseArray) {
                h = (SparseArray<View>) cv.getTag(R.id.view_holder);
            }
        } catch (ClassCastException e) {
        }
        if (h == null) {
            h = new SparseArray<View>();
            cv.setTag(R.id.view_holder, h);
            cv.setTag(R.id.order_id, position);
        }
        View childView = h.get(pos);
        if (childView == null) {
            childView = cv.findViewById(pos);
            childView.setTag(position);
            h.put(pos, childView);
        }
        return (T) childView;
    }

    public List<NewInfoBean> getList() {
        return list;
    }

    public void setList(List<NewInfoBean> list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.slideview_tv_del) {
            // Reads the position tag that getView sets on every bind.
            int position = (int) v.getTag();
            HttpClients.subscribe(HttpClients.apiStore().removeUserCollectCourse(list.get(position).getRecordsBean().getId()), new DefaultSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    if (s == null) return;
                    ToastUtil.showShort("取消收藏成功");
                }
            });
            // The entry is removed and the list refreshed right after the request is sent, without
            // waiting for the response.
            list.remove(position);
            notifyDataSetChanged();
        }
    }
}
