/*
 * A plain View subclass that adds no behaviour; its two constructors only pass their arguments on
 * to View.
 */
package cn.drabevio.daxue.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
