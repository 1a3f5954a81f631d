package cn.drabevio.daxue.widget.glide.listener;

/**
 * Told when an image load starts, how far it is (percent) and when it is done.
 */
public interface OnGlideLoadChangeListener {
    void onGlideStart();

    void onGlideChange(int percent);

    void onGlideComplete();
}
