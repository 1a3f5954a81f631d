/*
 * Returns the view's current drawable unchanged, or null when the view is null.
 */
package cn.drabevio.daxue.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageUtil {

    public static Drawable resizeImage(ImageView mConvertView, int width, int height) {
        if (mConvertView == null){
            return null;
        }
        return mConvertView.getDrawable();
    }
}
