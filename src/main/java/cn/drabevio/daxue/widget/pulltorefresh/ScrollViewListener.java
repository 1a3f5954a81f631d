package cn.drabevio.daxue.widget.pulltorefresh;

/**
 * Told of every scroll of a MyScrollView, with the new and old offsets.
 */
public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
