/*
 * ProgressBar built only from code, in its default indeterminate spinner style.
 */
package cn.drabevio.daxue.widget.loading;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载动画：an indeterminate spinner
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        super(context);
    }
}
