/*
 * Wraps a MyScrollView in the pull-to-refresh base. createRefreshableView supplies that inner
 * view, set to fill the viewport so short content still stretches to its height, and addView
 * forwards children so views declared inside this widget in a layout go into the scroll view.
 */
package cn.drabevio.daxue.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around a MyScrollView. The content written inside it in a layout goes into the
 * scroll view.
 */
public class PullToRefreshMyScrollView extends PullToRefreshBase<MyScrollView> {

    public PullToRefreshMyScrollView(Context context) {
        super(context);
    }

    public PullToRefreshMyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        MyScrollView scrollView = new MyScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Without this forward, children added through this overload would be placed in this
        // widget itself rather than in the scrolling content.
        getRefreshableView().addView(child, index, params);
    }
}
