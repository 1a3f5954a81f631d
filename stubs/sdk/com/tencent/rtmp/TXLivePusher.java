// Stand-in for Tencent LiteAV's TXLivePusher: keeps preview, push and filter state and reports push events on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXCloudVideoView previewView;
    private String pushUrl;
    private Bitmap filter;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearView) {
        previewView = null;
    }

    /**
     * 0 when pushing starts (PUSH_EVT_PUSH_BEGIN follows), -1 for a missing or non-rtmp address.
     */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        pushUrl = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pushUrl != null && listener != null) {
                    listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushUrl = null;
    }

    public void setFilter(Bitmap bitmap) {
        filter = bitmap;
    }
}
