package cn.drabevio.daxue.widget.pull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.recycler.manager.CrashLinearLayoutManager;

/**
 * Pull down to refresh / pull up to load more around a RecyclerView, its direct child (a page of
 * StickyLayout; getScrollY is non-zero while pulled).
 */
public class PullRefreshLoadLayout extends PullToRefreshBase<RecyclerView> {

    public PullRefreshLoadLayout(Context context) {
        super(context);
    }

    public PullRefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new CrashLinearLayoutManager(context));
        return recyclerView;
    }
}
