// Stand-in for Baidu Push's CustomPushNotificationBuilder: holds the look of push notifications.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
    /**
     * Only stored in this stub, whereas the SDK's builder lays out the push notifications it shows
     * with them.
     */
    int layoutId, iconId, titleId, textId, flags, defaults, statusbarIcon, layoutDrawable;
    String sound, channelId, channelName;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        this.flags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        this.layoutDrawable = drawable;
    }

    public void setNotificationSound(String sound) {
        this.sound = sound;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
