/*
 * A ListView whose rows can be swiped sideways: on each press it looks up the SlideView held by
 * the touched row's data, then passes that gesture's touch events to it before normal list
 * scrolling.
 */
package cn.drabevio.daxue.modules.friend.collect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 侧滑ListView
 */
public class SlideListView extends ListView {

    /**
     * Set on ACTION_DOWN over a row and kept afterwards, so a press between rows keeps feeding the
     * previous row's SlideView.
     */
    private SlideView itemView;

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void shrinkListItem(int position) {
        // The index counts visible children, not adapter positions.
        View item = getChildAt(position);

        if (item != null) {
            try {
                ((SlideView) item).shrink();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if(position != INVALID_POSITION) {
                NewInfoBean data = (NewInfoBean) getItemAtPosition(position);
                itemView = data.slideView;
            }
        }
        if(itemView != null)itemView.onRequireTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
