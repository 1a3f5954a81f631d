/*
 * Paints a solid divider of a fixed pixel height under each row of a vertical RecyclerView except
 * the last adapter item. getItemOffsets reserves the gap below each such row and onDraw fills it,
 * between the list's left and right padding, so both must use the same last-item test to keep
 * space and paint aligned.
 */
package cn.drabevio.daxue.widget.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of the given height (px) and colour below every row of a vertical list but the last.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public ItemDecoration(int height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items the last index is 4, so positions 0 to 3 get a bottom gap of height and
        // position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) continue;
            // The strip starts below the row's bottom margin, where the reserved offset begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
