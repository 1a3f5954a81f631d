package cn.drabevio.daxue.widget.glide.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Wraps a Glide target, passing every call on to it, and reports the load of the model through
 * the hooks: start, change, complete or error. Glide 3.7 gives no byte counts, so the change hook
 * is called once, with current == total, when the resource has arrived.
 */
public class ProgressTarget<Z, R> implements Target<R> {

    private final Target<R> target;

    /** model is what is loaded (the url); only the wrapped target is kept. */
    public ProgressTarget(Z model, Target<R> target) {
        this.target = target;
    }

    protected void onGlideStart() {
    }

    protected void onGlideChange(long current, long total) {
    }

    protected void onGlideComplete() {
    }

    protected void onGlideError() {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
        onGlideStart();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        target.onLoadFailed(e, errorDrawable);
        onGlideError();
    }

    @Override
    public void onResourceReady(R resource, GlideAnimation<? super R> glideAnimation) {
        target.onResourceReady(resource, glideAnimation);
        onGlideChange(1, 1);
        onGlideComplete();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
