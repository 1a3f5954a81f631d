/*
 * ImageView whose dismiss hides it and clears its picture.
 */
package cn.drabevio.daxue.widget.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示图片的控件，返回键时由BaseActivity关闭
 */
public class TransImageView extends ImageView {

    public TransImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the picture and drops it.
     */
    public void dismiss() {
        setVisibility(GONE);
        // Clearing the drawable drops the image reference, so the next show needs a new image set.
        setImageDrawable(null);
    }
}
