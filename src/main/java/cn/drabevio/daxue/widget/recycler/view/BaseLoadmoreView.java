/*
 * Holds the state of a list's load-more footer and maps that state onto a view holder. Callers set
 * a status with setLoadMoreStatus, then call convert to show or hide the loading view and set the
 * hint text for that status. Subclasses supply the layout and every view id. A load-end id of 0
 * makes isLoadEndMoreGone report true whatever the stored flag says.
 */
package cn.drabevio.daxue.widget.recycler.view;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.widget.recycler.holder.BaseViewHolder;

public abstract class BaseLoadmoreView {
    //默认情况
    public static final int STATUS_DEFAULT = 1;
    //加载中
    public static final int STATUS_LOADING = 2;
    //加载失败
    public static final int STATUS_FAIL = 3;
    //加载结束
    public static final int STATUS_END = 4;

    /**
     * load more status。
     **/
    private int mLoadMoreStatus = STATUS_DEFAULT;
    /**
     * no more load and hide view.
     **/
    private boolean mLoadMoreEndGone = false;

    public BaseLoadmoreView() {
    }

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * STATUS_DEFAULT and STATUS_LOADING render identically: the loading view is shown with the
     * loading text. Fail and end hide the loading view and only swap the hint text. Any other
     * status value falls to default and leaves the holder untouched, so its views keep whatever
     * the previous bind set.
     */
    public void convert(BaseViewHolder holder) {
        switch (mLoadMoreStatus) {
            case STATUS_DEFAULT:
                changeLoading(holder, true);
                changeHint(holder, R.string.txt_load_loading);
                break;
            case STATUS_LOADING:
                changeLoading(holder, true);
                changeHint(holder, R.string.txt_load_loading);
                break;
            case STATUS_FAIL:
                changeLoading(holder, false);
                changeHint(holder, R.string.txt_load_fail);
                break;
            case STATUS_END:
                changeLoading(holder, false);
                changeHint(holder, R.string.txt_load_empty);
                break;
            default:
                break;
        }
    }

    private void changeLoading(BaseViewHolder holder, boolean show) {
        holder.setVisible(getLoadingViewId(), show);
    }

    private void changeHint(BaseViewHolder holder, int resId) {
        holder.setText(getHintViewId(), resId);
    }

    private void visibleLoadFail(BaseViewHolder holder, boolean show) {
        holder.setVisible(getLoadFailViewId(), show);
    }

    /**
     * A load-end id of 0 means the layout has no such view, so the method returns before touching
     * the holder.
     */
    private void visibleLoadEnd(BaseViewHolder holder, boolean show) {
        final int loadEndViewId = getLoadEndViewId();
        if (loadEndViewId == 0) {
            return;
        }
        holder.setVisible(loadEndViewId, show);
    }

    /**
     * Set to load more gone.
     *
     * @param loadMoreEndGone gone.
     */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        mLoadMoreEndGone = loadMoreEndGone;
    }

    /**
     * @return load more gone.
     */
    public final boolean isLoadEndMoreGone() {
        // With no load-end view the footer counts as gone even after setLoadMoreEndGone(false).
        // For example, an id of 0 with the flag false still returns true; only a non-zero id lets
        // the flag decide.
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return mLoadMoreEndGone;
    }

    /**
     * 获取自定义布局
     *
     * @return
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 加载中控件
     *
     * @return
     */
    @IdRes
    protected abstract int getLoadingViewId();

    /**
     * 加载失败控件
     *
     * @return
     */
    @IdRes
    protected abstract int getLoadFailViewId();

    /**
     * 加载结束控件
     *
     * @return
     */
    @IdRes
    protected abstract int getLoadEndViewId();

    /**
     * 该参数控制各个状态下的文字提示
     *
     * @return
     */
    @IdRes
    protected abstract int getHintViewId();
}
