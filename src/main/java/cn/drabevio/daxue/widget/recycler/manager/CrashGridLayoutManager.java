/*
 * Grid layout manager that catches IndexOutOfBoundsException thrown while laying out children and
 * prints it instead of letting it crash the app.
 */
package cn.drabevio.daxue.widget.recycler.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager that survives the "inconsistency detected" IndexOutOfBoundsException of a
 * list changed during layout.
 */
public class CrashGridLayoutManager extends GridLayoutManager {

    public CrashGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
