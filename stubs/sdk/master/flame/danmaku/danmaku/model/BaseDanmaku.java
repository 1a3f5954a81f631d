// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment, its look and the time it enters.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public final int type;
    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    public int borderColor;
    /** Row the view draws it on, set when it is added; shown once first drawn. */
    public int line = -1;
    public boolean shown;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
