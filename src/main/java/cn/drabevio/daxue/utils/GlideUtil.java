/*
 * Loads images into ImageViews through Glide, always with the application context, so requests
 * follow the application's lifecycle rather than a screen's. Most public load methods differ only
 * in the placeholder, circle, corner or blur settings they pass to one of two private loadImage
 * overloads. The overloads are identical except that the boolean form applies a circle crop and
 * the int form rounds corners. The remaining methods cover a cross-fading banner load, cache
 * clearing, a progress-reporting load and a disk-only prefetch.
 */
package cn.drabevio.daxue.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.UiThread;
import android.widget.ImageView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.api.Constants;
import cn.drabevio.daxue.widget.glide.listener.OnGlideLoadChangeListener;
import cn.drabevio.daxue.widget.glide.target.ProgressTarget;
import cn.drabevio.daxue.widget.glide.transformation.BlurTransformation;
import cn.drabevio.daxue.widget.glide.transformation.CircleTransformation;
import cn.drabevio.daxue.widget.glide.transformation.RoundTransformation;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlideUtil {

    /**
     * Banner, gift, gift icon and timeline defaults all point to the same drawable; only the
     * avatar default differs.
     */
    private static final int defaultBanner = R.drawable.default_bg;
    private static final int defaultGift = R.drawable.default_bg;
    private static final int defaultGiftIcon = R.drawable.default_bg;
    private static final int defaultTimelineImage = R.drawable.default_bg;
    private static final int defaultUserAvatar = R.drawable.ic_default_avatar;

    /** 启动图 **/
    public static void loadSplash(ImageView target, String imageUrl) {
        // A placeholder of 0 sets neither a placeholder nor an error image, and an empty URL
        // leaves the view as it is.
        loadImage(target, imageUrl, "", 0, 0, false);
    }

    /** 课程头像 **/
    public static void loadCourseLogo(ImageView target, String imageUrl) {
        loadImage(target, Constants.getImageNet() + imageUrl,"", defaultBanner, 0, false);
    }

    public static void loadCourseLogo(ImageView target, String imageUrl,boolean ok){
        // With ok true the URL is used as given; otherwise the image prefix from Constants is
        // prepended. Passing the int 4 selects the overload that rounds corners instead of
        // cropping to a circle.
        loadImage(target, ok?imageUrl:Constants.getImageNet() + imageUrl, "", defaultBanner, 0, 4);
    }
    /** 广告栏 **/
    public static void loadBanner(ImageView target, String imageUrl) {
        loadImage(target, imageUrl, "", defaultBanner, 0, false);
    }

    /** 直播封面 **/
    public static void loadLiveCover(ImageView target, String imageUrl) {
        loadImage(target, imageUrl, "", defaultBanner, 0, false);
    }

    /** 录播封面 **/
    public static void loadCoursePlayCover(ImageView target, String imageUrl) {
        loadImage(target, imageUrl, "", defaultBanner, 0, false);
    }

    /** 时间轴略缩图 **/
    public static void loadTimelineThumbnail(ImageView target, String imageUrl) {
        loadImage(target, imageUrl, "", defaultTimelineImage, 0, false);
    }

    /** 时间轴 缩略图url 计算 **/
    public static String getTimelineThumbnailImageUrl(String imageUrl) {
        // Appends a fixed suffix to the given URL string and loads nothing.
        return imageUrl + "!app_timeline_image1";
    }

    /** 礼物 **/
    public static void loadGift(ImageView target, String imageUrl) {
        loadImage(target, imageUrl,"", defaultGift, 0, false);
    }

    /** 礼物Icon **/
    public static void loadGiftIcon(ImageView target, String imageUrl) {
        loadImage(target, imageUrl, "", defaultGiftIcon, 0, false);
    }

    /** 用户头像 **/
    public static void loadUserAvatar(ImageView target, String imageUrl) {
        // A null or empty URL sets the default avatar directly instead of starting a Glide
        // request.
        if(imageUrl == null || imageUrl.length() == 0) {
            target.setImageResource(defaultUserAvatar);
            return;
        }
        loadImage(target, imageUrl, "", defaultUserAvatar, 0, true);
    }

    /**语音播放icon**/
    public static void loadAudioPlayImage(ImageView target, String imageUrl) {

        if(imageUrl == null || imageUrl.length() == 0) {
            target.setImageResource(R.drawable.audio_defut_image_circle);
            return;
        }
        loadImage(target, imageUrl, "", R.drawable.audio_defut_image_circle, 0, true);
    }
    /** 用户头像（高清） **/
    public static void loadUserAvatarHq(ImageView target, String imageUrl) {
        // No placeholder or error image is set, and no transformation is applied; an empty URL
        // leaves whatever the view already shows.
        loadImage(target, imageUrl, "", 0, 0, false);
    }

    public static void loadingBlur(ImageView target, String imageUrl) {
        // Radius 50 lies inside the 1–99 range that loadImage accepts, so the blur transformation
        // is applied.
        loadImage(target, imageUrl, "", 0, 50, false);
    }

    public static void loading(ImageView target) {
        // Loads a bundled drawable resource rather than a URL, scaled with centerCrop.
        Glide.with(APP.getInstance().getApplicationContext())
                .load(R.drawable.loading1)
                .centerCrop()
                .into(target);
    }

    /**
     * Every caller here passes an empty option, so the CDN-prefix branch appends nothing. When a
     * placeholder is given, the error image is defaultBanner even for avatar loads. Blur radii
     * outside 1–99 are ignored, and dontAnimate makes the image appear without a transition.
     */
    private static void loadImage(ImageView target, String imageUrl, String option, int placeHolder, int blurRadius, boolean circle) {
        if(imageUrl != null && imageUrl.length() > 0) {
            if(imageUrl.startsWith("https://img.cdn.")) imageUrl += option;
            DrawableRequestBuilder<String> builder = Glide.with(APP.getInstance().getApplicationContext()).load(imageUrl);
            // 目标占位图
            if(placeHolder != 0) {
                builder.placeholder(placeHolder).error(defaultBanner);
            }
            // 目标图像圆形
            if(circle) {
                builder.bitmapTransform(new CircleTransformation(APP.getInstance().getApplicationContext()));
            }
            // 模糊处理
            if(blurRadius > 0 && blurRadius < 100) {
                builder.bitmapTransform(new BlurTransformation(APP.getInstance().getApplicationContext(), blurRadius));
            }
            // 加载动画
            builder.dontAnimate();
            builder.into(target);
        } else {
            if(placeHolder != 0) {
                target.setImageResource(placeHolder);
            }
        }
    }

    private static void loadImage(ImageView target, String imageUrl, String option, int placeHolder, int blurRadius, int circle) {
        if(imageUrl != null && imageUrl.length() > 0) {
            if(imageUrl.startsWith("https://img.cdn.")) imageUrl += option;
            DrawableRequestBuilder<String> builder = Glide.with(APP.getInstance().getApplicationContext()).load(imageUrl);
            // 目标占位图
            if(placeHolder != 0) {
                builder.placeholder(placeHolder).error(defaultBanner);
            }
            // 目标图像圆角
            if(circle!=0) {
                // The circle argument goes to RoundTransformation as its value, and 0 means no
                // rounding.
                builder.bitmapTransform(new RoundTransformation(APP.getInstance().getApplicationContext(),circle));
            }
            // 模糊处理
            if(blurRadius > 0 && blurRadius < 100) {
                builder.bitmapTransform(new BlurTransformation(APP.getInstance().getApplicationContext(), blurRadius));
            }
            // 加载动画
            builder.dontAnimate();
            builder.into(target);
        } else {
            if(placeHolder != 0) {
                target.setImageResource(placeHolder);
            }
        }
    }

    /**
     * 加载轮播图
     *
     * @param target   目标
     * @param imageUrl 图片地址
     * @param duration 渐变时长
     */
    public static void loadHomeCardFades(ImageView target, String imageUrl, int duration) {
        // Skips the memory cache, so each call goes to the disk cache or network, then cross-fades
        // in over duration milliseconds.
        Glide.with(APP.getInstance().getApplicationContext())
                .load(imageUrl)
                .skipMemoryCache(true)
                .crossFade(duration)
                .into(target);

    }

    /**
     * 清理缓存
     */
    @UiThread
    public static void clearMemoryAndDisk() {
        // 内存缓存须在主线程清理
        Glide.get(APP.getInstance().getApplicationContext()).clearMemory();
        // 异步，单线程执行
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A new executor is created on each call. shutdown still lets the queued disk clear run,
        // then lets the thread end instead of leaving it idle.
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        // 清理磁盘缓存
                        Glide.get(APP.getInstance().getApplicationContext()).clearDiskCache();
                    }
                }
        );
        executor.shutdown();
    }

    /** 加载进度监听 **/
    public static void loadImageChange(String imageUrl, final ImageView imageView, Drawable drawable, final OnGlideLoadChangeListener callback) {
        Glide.with(APP.getInstance().getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .dontAnimate()
                .placeholder(drawable)
                .into(new ProgressTarget<String, Bitmap>(imageUrl, new BitmapImageViewTarget(imageView)){
                    @Override
                    protected void onGlideStart() {
                        callback.onGlideStart();
                    }

                    @Override
                    protected void onGlideChange(long current, long total) {
                        // Multiplies as a long before dividing, so large byte counts do not
                        // overflow and the result is a whole percentage, e.g. 512 of 2048 bytes
                        // gives 25.
                        callback.onGlideChange((int) (current * 100L / total));
                    }

                    @Override
                    protected void onGlideComplete() {
                        callback.onGlideComplete();
                    }

                    @Override
                    protected void onGlideError() {
                        // A failed load is reported as completion, so the listener gets the same
                        // end signal for success and error.
                        callback.onGlideComplete();
                    }
                });
    }

    /** 预加载 **/
    public static void preFetch(String imageUrl) {
        // downloadOnly fetches the image into Glide's disk cache without showing it. The empty
        // callback does nothing when the file is ready; a later load of the same URL can then be
        // served from that cache.
        Glide.with(APP.getInstance().getApplicationContext()).load(imageUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {

            }
        });
    }
}
