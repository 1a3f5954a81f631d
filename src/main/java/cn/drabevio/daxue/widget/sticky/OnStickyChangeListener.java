/*
 * Receives the clamped scroll offset from StickyLayout, along with its maximum and whether the
 * last move went up.
 */
package cn.drabevio.daxue.widget.sticky;

public interface OnStickyChangeListener {
    void onScroll(int currY, int maxY, boolean isUp);
}
