// Stand-in server: the friend circle (feed and my posts, post detail, posting with pictures or on a course or
// chapter, likes of every type, comments and replies, deleting one's own post or comment), the favourites list
// and batch removal, and another user's page (his posts, study history and study figures).
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.server.StandInServer.Call;
import cn.drabevio.daxue.server.StandInServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class FriendApi {

    private final StandInServer server;

    FriendApi(StandInServer server) {
        this.server = server;
        server.main("rest/circleTimeline/message/list", call -> {
            JsonObject me = call.user();
            boolean mine = "2".equals(call.param("timeLineType"));
            return call.page(records(me, m -> !mine || same(m, "userId", me)));
        });
        server.main("rest/circleTimeline/detail", call -> record(call.user(), message(call.param("timeLineId"))));
        server.main("rest/message/add", this::post);
        server.main("rest/message/delete", this::deleteMessage);
        server.main("rest/comment/add", this::comment);
        server.main("rest/comment/removeMyComment", this::deleteComment);
        server.main("rest/like/add", call -> like(call, true));
        server.main("rest/like/delete", call -> like(call, false));
        server.main("rest/favorites/app/list", this::favorites);
        server.main("rest/favorites/app/removes", this::removeFavorites);
        server.main("rest/user/otherUser/info", this::otherUser);
    }

    // ---- the store

    private JsonObject message(String messageId) {
        JsonObject message = server.find("messages", "messageId", messageId);
        if (message == null) throw new Fail("1701", "该动态已被删除");
        return message;
    }

    private static boolean same(JsonObject row, String field, JsonObject user) {
        return row.get(field).getAsString().equals(user.get("userId").getAsString());
    }

    private static int nextId(JsonArray rows, String field) {
        int max = 0;
        for (JsonElement e : rows) max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(server.now()));
    }

    /** The value once more URL-decoded: the app encodes it before Retrofit encodes the query. */
    private static String decoded(Call call, String name) {
        return URLDecoder.decode(call.params.getOrDefault(name, ""), StandardCharsets.UTF_8);
    }

    /** A user's name and avatar, from his details or else his account. */
    private JsonObject person(String userId) {
        JsonObject details = server.find("userDetails", "userId", userId);
        JsonObject user = server.find("users", "userId", userId);
        JsonObject person = new JsonObject();
        person.addProperty("userId", Integer.parseInt(userId));
        person.addProperty("name", details != null ? details.get("name").getAsString() : user.get("nickname").getAsString());
        person.addProperty("avatar", details != null ? details.get("avatar").getAsString() : "");
        return person;
    }

    /** A like as the app's LikesBean holds it: who liked. */
    private JsonObject liker(String userId) {
        JsonObject liker = new JsonObject();
        liker.addProperty("userId", Integer.parseInt(userId));
        liker.add("username", person(userId).get("name"));
        return liker;
    }

    /** The address of a post's picture: uploads keep theirs; a seeded name is served as a plain PNG of its size. */
    private String picture(JsonObject image) {
        String name = image.get("originImage").getAsString();
        if (name.startsWith("http")) return name;
        if (!server.served.containsKey(name)) {
            BufferedImage picture = new BufferedImage(image.get("width").getAsInt(), image.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(name.hashCode() & 0x7F7F7F));
            g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.publish(name, png.toByteArray());
        }
        return server.base + "files/" + name;
    }

    // ---- posts

    /** The posts that pass the filter, newest first, as the viewer sees them. */
    private List<JsonObject> records(JsonObject viewer, Predicate<JsonObject> filter) {
        List<JsonObject> messages = server.rows("messages", filter);
        messages.sort(Comparator.comparing((JsonObject m) -> m.get("messageCreateTime").getAsString())
                .thenComparingInt(m -> m.get("messageId").getAsInt()).reversed());
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject message : messages) records.add(record(viewer, message));
        return records;
    }

    /** A post with its author, pictures, quoted course or chapter, likes and comments (FriendMessageEntity.RecordsBean). */
    private JsonObject record(JsonObject viewer, JsonObject message) {
        JsonObject author = person(message.get("userId").getAsString());
        JsonObject record = new JsonObject();
        record.add("messageId", message.get("messageId"));
        record.add("userId", message.get("userId"));
        record.add("username", author.get("name"));
        record.add("avatar", author.get("avatar"));
        record.add("content", message.get("content"));
        record.add("messageCreateTime", message.get("messageCreateTime"));
        record.addProperty("isOwn", same(message, "userId", viewer) ? "1" : "0");
        JsonArray images = new JsonArray();
        for (JsonElement e : message.getAsJsonArray("images")) {
            JsonObject image = new JsonObject();
            image.addProperty("originImage", picture(e.getAsJsonObject()));
            images.add(image);
        }
        record.add("images", images);
        String type = message.get("type").getAsString(), target = message.get("targetId").getAsString();
        if ("3".equals(type) || "4".equals(type)) {
            JsonObject kpoint = "3".equals(type) ? server.find("kpoints", "id", target) : null;
            JsonObject course = server.find("courses", "id", kpoint != null ? kpoint.get("course_id").getAsString() : target);
            JsonObject quote = new JsonObject();
            quote.addProperty("courseId", course == null ? 0 : course.get("id").getAsInt());
            if (course != null) {
                quote.add("courseType", course.get("type"));
                quote.add("courseTitle", course.get("title"));
                quote.add("teacherName", course.get("teacherName"));
                quote.add("coverImage", course.get("cover_image_url"));
            }
            if (kpoint != null) quote.add("kpointTitle", kpoint.get("title"));
            record.add("3".equals(type) ? "kpoint" : "course", quote);
        }
        String messageId = message.get("messageId").getAsString();
        JsonArray likes = new JsonArray();
        boolean liked = false;
        for (JsonObject like : server.rows("likes", l -> l.get("type").getAsInt() == 1 && l.get("targetId").getAsString().equals(messageId))) {
            likes.add(liker(like.get("userId").getAsString()));
            liked |= same(like, "userId", viewer);
        }
        record.addProperty("isLike", liked ? "1" : "0");
        record.add("likes", likes);
        JsonArray comments = new JsonArray();
        for (JsonObject comment : server.rows("comments", c -> c.get("target_id").getAsString().equals(messageId))) {
            comments.add(commentRow(viewer, comment));
        }
        record.add("comment", comments);
        return record;
    }

    /** A comment or reply as the app's CommentBean holds it. */
    private JsonObject commentRow(JsonObject viewer, JsonObject comment) {
        JsonObject row = new JsonObject();
        row.add("commentId", comment.get("commentId"));
        row.add("target_id", comment.get("target_id"));
        row.add("userId", comment.get("userId"));
        row.add("fromName", person(comment.get("userId").getAsString()).get("name"));
        int toUid = comment.has("toUid") ? comment.get("toUid").getAsInt() : 0;
        row.addProperty("toName", toUid == 0 ? "" : person(String.valueOf(toUid)).get("name").getAsString());
        row.add("content", comment.get("content"));
        row.addProperty("isOwn", same(comment, "userId", viewer) ? "1" : "0");
        return row;
    }

    /** A new post: "1" text, "2" with pictures (their uploaded addresses), "3" on a chapter, "4" on a course. */
    private Object post(Call call) {
        JsonObject me = call.user();
        String type = call.param("type"), content = decoded(call, "content").trim(), target = "0";
        if (content.length() > 500) throw new Fail("1702", "文字输入限制500字以内");
        JsonArray images = new JsonArray();
        String imageJson = decoded(call, "imagesJsonarray");
        if (!imageJson.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(imageJson).getAsJsonArray()) {
                JsonObject image = new JsonObject();
                image.add("originImage", e.getAsJsonObject().get("url"));
                images.add(image);
            }
        }
        if (images.size() > 9) throw new Fail("1703", "最多上传9张图片");
        if ("3".equals(type) || "4".equals(type)) {
            target = call.param("targetId");
            if (server.find("3".equals(type) ? "kpoints" : "courses", "id", target) == null) throw new Fail("1200", "内容不存在");
        } else if (content.isEmpty() && images.size() == 0) {
            throw new Fail("1704", "内容和图片不能同时为空");
        }
        JsonObject message = new JsonObject();
        message.addProperty("messageId", nextId(server.table("messages"), "messageId"));
        message.addProperty("userId", me.get("userId").getAsInt());
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("targetId", target);
        message.add("images", images);
        message.addProperty("messageCreateTime", now());
        server.table("messages").add(message);
        return message.get("messageId").getAsInt();
    }

    /** Deletes one's own post with its comments and likes. */
    private Object deleteMessage(Call call) {
        JsonObject me = call.user();
        JsonObject message = message(call.param("messageId"));
        if (!same(message, "userId", me)) throw new Fail("1705", "只能删除自己发布的内容");
        String messageId = message.get("messageId").getAsString();
        server.table("messages").remove(message);
        for (JsonObject c : server.rows("comments", c -> c.get("target_id").getAsString().equals(messageId))) server.table("comments").remove(c);
        for (JsonObject l : server.rows("likes", l -> l.get("type").getAsInt() == 1 && l.get("targetId").getAsString().equals(messageId))) {
            server.table("likes").remove(l);
        }
        return "删除成功";
    }

    /** A comment on a post (commType 1) or a reply to one of its comments (commType 5, to that comment's author). */
    private Object comment(Call call) {
        JsonObject me = call.user();
        JsonObject message = message(call.param("messageId"));
        String content = call.param("content").trim();
        if (content.isEmpty()) throw new Fail("1706", "评论不能为空");
        int commType = Integer.parseInt(call.param("commType")), toUid = 0, toCommentId = 0;
        if (commType == 5) {
            JsonObject to = server.find("comments", "commentId", call.param("toCommentId"));
            if (to == null || to.get("target_id").getAsInt() != message.get("messageId").getAsInt()) throw new Fail("1707", "该评论已被删除");
            toUid = to.get("userId").getAsInt();
            toCommentId = to.get("commentId").getAsInt();
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", nextId(server.table("comments"), "commentId"));
        comment.addProperty("commType", commType);
        comment.add("target_id", message.get("messageId"));
        comment.addProperty("userId", me.get("userId").getAsInt());
        comment.addProperty("toUid", toUid);
        comment.addProperty("toCommentId", toCommentId);
        comment.addProperty("content", content);
        comment.addProperty("createTime", now());
        server.table("comments").add(comment);
        return commentRow(me, comment);
    }

    /** Deletes one's own comment; another's is refused. */
    private Object deleteComment(Call call) {
        JsonObject me = call.user();
        JsonObject comment = server.find("comments", "commentId", call.param("commentId"));
        if (comment == null || !comment.get("target_id").getAsString().equals(call.param("messageId"))) {
            throw new Fail("1707", "该评论已被删除");
        }
        if (!same(comment, "userId", me)) throw new Fail("1708", "只能删除自己的评论");
        server.table("comments").remove(comment);
        return "删除成功";
    }

    /** A like or its removal, of any type (1 a post, 5/6 a user on the ranking, 7 a sermon point...): one per user, target and type. */
    private Object like(Call call, boolean add) {
        JsonObject me = call.user();
        int type = Integer.parseInt(call.param("type")), target = Integer.parseInt(call.param("targetId"));
        if (type == 1) message(String.valueOf(target));
        List<JsonObject> mine = server.rows("likes", l -> l.get("type").getAsInt() == type && l.get("targetId").getAsInt() == target && same(l, "userId", me));
        if (add) {
            if (!mine.isEmpty()) throw new Fail("1709", "您已经点过赞了");
            JsonObject like = new JsonObject();
            like.addProperty("likeId", nextId(server.table("likes"), "likeId"));
            like.addProperty("type", type);
            like.addProperty("targetId", target);
            like.addProperty("userId", me.get("userId").getAsInt());
            like.addProperty("createTime", now());
            server.table("likes").add(like);
        } else {
            if (mine.isEmpty()) throw new Fail("1710", "您还没有点过赞");
            server.table("likes").remove(mine.get(0));
        }
        return liker(me.get("userId").getAsString());
    }

    // ---- favourites (CourseApi's table)

    /** My favourite courses, latest first, each with the favourite's id, its teacher and my progress. */
    private Object favorites(Call call) {
        JsonObject me = call.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject favorite : server.rows("favorites", f -> same(f, "userId", me))) {
            JsonObject course = server.find("courses", "id", favorite.get("courseId").getAsString());
            if (course == null) continue;
            JsonObject row = server.courses.courseRows(List.of(course), me).get(0);
            row.add("id", favorite.get("id"));
            row.add("name", course.get("teacherName"));
            rows.add(0, row);
        }
        return call.page(rows);
    }

    /** Removes the favourites of those ids ("1,2"); nothing is removed if one is not mine. */
    private Object removeFavorites(Call call) {
        JsonObject me = call.user();
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : call.param("favoriteIds").split(",")) {
            JsonObject favorite = server.find("favorites", "id", id.trim());
            if (favorite == null || !same(favorite, "userId", me)) throw new Fail("1201", "收藏不存在");
            chosen.add(favorite);
        }
        for (JsonObject favorite : chosen) server.table("favorites").remove(favorite);
        return "已取消收藏";
    }

    // ---- another user's page

    /** His name and avatar with a page of his posts (dataType 1), his study history (2) or his study figures (3). */
    private Object otherUser(Call call) {
        JsonObject viewer = call.user();
        String userId = call.param("theUserId");
        JsonObject user = server.find("users", "userId", userId);
        if (user == null) throw new Fail("1801", "用户不存在");
        JsonObject result = new JsonObject();
        result.add("otherUserInfo", person(userId));
        String dataType = call.param("dataType");
        if ("1".equals(dataType)) {
            JsonObject page = call.page(records(viewer, m -> m.get("userId").getAsString().equals(userId)));
            result.add("messageCurrent", page.get("current"));
            result.add("messagePages", page.get("pages"));
            result.add("otherUserMessageList", page.get("records"));
        } else if ("2".equals(dataType)) {
            JsonObject page = asUser(call, "rest/courseStudyhistory/app/liser/v2", user);
            result.add("userCurrent", page.get("current"));
            result.add("userPages", page.get("pages"));
            result.add("otherUserStudyList", page.get("records"));
        } else {
            result.add("otherUserStudyData", asUser(call, "rest/kpointStudytime/app/records", user));
        }
        return result;
    }

    /** CourseApi's answer at that path for the other user (10 rows a page), as his own app would get it. */
    private JsonObject asUser(Call call, String path, JsonObject user) {
        Call as = server.new Call(call.exchange, path, call.body) {
            @Override
            public JsonObject user() {
                return user;
            }
        };
        as.params.putIfAbsent("pageSize", "10");
        return server.gson.toJsonTree(server.mainRoutes.get(path).handle(as)).getAsJsonObject();
    }
}
