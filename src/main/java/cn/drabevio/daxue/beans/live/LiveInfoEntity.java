/*
 * Carries one live room's details as parsed from the server, with every value kept as text, codes
 * included. All fields are read-only except silence, which has the single setter so the app can
 * change the room's mute state locally without reloading the room.
 */
package cn.drabevio.daxue.beans.live;

/**
 * A live room: its settings, anchor, times, price, notice, mute state, push address and share code.
 */
public class LiveInfoEntity {

    private String live_title;
    private String username;
    private String head_portrait;
    private String live_cover1;
    private String format_start_time;
    private String format_end_time;
    /**
     * "1" for a free room.
     */
    private String charge;
    private String price;
    private String notice;
    private String pushstream_address;
    private String share_qrcode;
    private String anchor_title;
    private String intro;
    private String distribution;
    /**
     * "1" when a replay is kept.
     */
    private String can_lookback;
    /**
     * Category ids separated by commas.
     */
    private String cat_id;
    /**
     * "2" while everyone in the room is muted, "1" otherwise.
     */
    private String silence;

    public String getLive_title() {
        return live_title;
    }

    public String getUsername() {
        return username;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getLive_cover1() {
        return live_cover1;
    }

    public String getFormat_start_time() {
        return format_start_time;
    }

    public String getFormat_end_time() {
        return format_end_time;
    }

    public String getCharge() {
        return charge;
    }

    public String getPrice() {
        return price;
    }

    public String getNotice() {
        return notice;
    }

    public String getPushstream_address() {
        return pushstream_address;
    }

    public String getShare_qrcode() {
        return share_qrcode;
    }

    public String getAnchor_title() {
        return anchor_title;
    }

    public String getIntro() {
        return intro;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getCan_lookback() {
        return can_lookback;
    }

    /**
     * Returned raw; a caller that needs the ids must split on commas itself, e.g. "3,7" gives two
     * ids.
     */
    public String getCat_id() {
        return cat_id;
    }

    public String getSilence() {
        return silence;
    }

    /**
     * The only mutable field: store "2" to mark everyone muted or "1" to lift it, matching the
     * codes the server sends, so the screen can follow a mute toggle without fetching the room
     * again.
     */
    public void setSilence(String silence) {
        this.silence = silence;
    }
}
