package cn.drabevio.daxue.widget.imagewatcher;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The ImageWatcher loader: loads each picture through Glide.
 */
public class FrescoSimpleLoader implements ImageWatcher.Loader {

    @Override
    public void load(ImageView view, Uri uri) {
        Glide.with(view.getContext()).load(uri).into(view);
    }
}
