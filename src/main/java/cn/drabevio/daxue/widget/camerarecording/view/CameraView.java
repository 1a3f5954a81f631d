package cn.drabevio.daxue.widget.camerarecording.view;

import android.graphics.Bitmap;

/**
 * Contract the camera recording screen implements so the recording logic can drive it. It covers
 * state reset, manual focus, photo and video preview, tips and the confirm step.
 */
public interface CameraView {
    /**
     * 恢复状态方法
     *
     * @param state
     */
    void resetState(int state);

    /**
     * 手动聚集点
     *
     * @param x
     * @param y
     */
    boolean handlerFoucs(float x, float y);

    /**
     * 图片展示
     */
    void showPicture(Bitmap bitmap, boolean isVertical);

    /**
     * 视频展示
     *
     * @param firstFrame
     * @param url
     */
    void playVideo(Bitmap firstFrame, String url);

    /**
     * 传递提示字符串
     *
     * @param text
     */
    void setTip(String text);

    /**
     * 停止视频
     */

    void stopVideo();

    /**
     * 确认状态
     */
    void confirmState(int type);

    /**
     * 开启预览回调
     */
    void startPreviewCallback();
}
