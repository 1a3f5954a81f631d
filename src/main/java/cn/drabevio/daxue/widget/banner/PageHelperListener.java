package cn.drabevio.daxue.widget.banner;

import android.view.View;

/**
 * Fills one banner page (the inflated item layout) with its data object.
 */
public interface PageHelperListener<T> {
    void getItemView(View view, T data);
}
