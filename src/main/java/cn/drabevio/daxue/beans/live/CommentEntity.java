package cn.drabevio.daxue.beans.live;

/**
 * One row of a live room's lists: comments, fans, rewards and goods sales share this shape.
 */
public class CommentEntity {

    private String username;
    private String nickname;
    private String head_portrait;
    private String head_portrait_url;
    private String content;
    /**
     * Comment kind as text: "3" reward, "4" purchase.
     */
    private String type;
    /**
     * "2" when the fan and the anchor follow each other.
     */
    private String is_mutual;
    private String title;
    private String price;
    private String distribution;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getHead_portrait_url() {
        return head_portrait_url;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getIs_mutual() {
        return is_mutual;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDistribution() {
        return distribution;
    }
}
