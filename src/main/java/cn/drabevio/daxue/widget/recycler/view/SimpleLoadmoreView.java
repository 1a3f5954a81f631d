/*
 * Supplies the stock footer layout and view ids to BaseLoadmoreView. Fail, end and hint all point
 * at one view, so each status change only rewrites the text in that single view.
 */
package cn.drabevio.daxue.widget.recycler.view;

import cn.drabevio.daxue.R;

public final class SimpleLoadmoreView extends BaseLoadmoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_recycler_loadmore;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.layout_custom_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.layout_custom_hint;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.layout_custom_hint;
    }

    @Override
    protected int getHintViewId() {
        return R.id.layout_custom_hint;
    }
}
