// Stand-in server: the school master's daily sermons (the sermon course page with its motto, editing the motto,
// deleting and adding points, a point's detail with its messages, likes and recent listeners), the video cloud's
// upload (a signature, then the file posted to the upload address, which keeps its bytes and answers the video id
// and address), and the speaking-art topics with their lectures (whose text the notice detail serves).
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.server.StandInServer.Call;
import cn.drabevio.daxue.server.StandInServer.Fail;
import cn.drabevio.daxue.server.StandInServer.Route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class SermonApi {

    /** A signature lets its user upload one file within this time. */
    private static final long SIGNATURE_MILLIS = 30 * 60 * 1000;

    private final StandInServer server;

    SermonApi(StandInServer server) {
        this.server = server;
        server.main("rest/course/xzbd/course/detail", this::course);
        server.main("rest/course/xzbd/course/update", call -> {
            JsonObject course = sermonCourse(call.param("courseId"));
            master(call.user());
            course.addProperty("simple_description", call.param("simpleDescription").trim());
            return "修改成功";
        });
        server.main("rest/course/xzbd/coursekpoint/delete", call -> {
            master(call.user());
            JsonObject point = point(call.param("pointId"));
            server.table("kpoints").remove(point);
            JsonObject result = new JsonObject();
            result.add("id", point.get("course_id"));
            return result;
        });
        server.main("rest/course/xzbd/coursekpoint/add", this::addPoint);
        server.main("rest/courseKpoint/detailV1", this::pointDetail);
        server.main("rest/courseKpoint/studyUserList", call -> {
            call.session();
            JsonObject point = point(call.param("courseKpointId"));
            JsonObject result = call.page(listeners(point), 10);
            result.add("kpointId", point.get("id"));
            result.add("mediaType", point.get("type"));
            result.add("userTotalNumber", result.get("total"));
            result.add("userStudyList", result.remove("records"));
            return result;
        });
        server.main("rest/file/getSignature", call -> {
            JsonObject user = call.user();
            JsonObject signature = new JsonObject();
            signature.addProperty("signature", UUID.randomUUID().toString().replace("-", ""));
            signature.add("userId", user.get("userId"));
            signature.addProperty("expires", server.now() + SIGNATURE_MILLIS);
            server.table("uploadSignatures").add(signature);
            JsonObject result = new JsonObject();
            result.add("signature", signature.get("signature"));
            result.addProperty("uploadUrl", server.base + "vod/upload");
            return result;
        });
        server.http.createContext("/vod/upload", this::upload);
        server.main("rest/productClass/fenlei/huashu/list", call -> {
            call.session();
            return call.page(server.rows("speakingClasses", c -> true), Integer.parseInt(call.param("pageSize")));
        });
        server.main("rest/notice/huashu/list", call -> {
            call.session();
            List<JsonObject> lectures = new ArrayList<>();
            for (JsonObject l : server.rows("speakingLectures", l -> l.get("categoryId").getAsString().equals(call.param("categoryId")))) {
                JsonObject row = new JsonObject();
                row.add("id", l.get("id"));
                row.add("title", l.get("title"));
                row.add("simpleDescription", l.get("simpleDescription"));
                lectures.add(row);
            }
            return call.page(lectures, Integer.parseInt(call.param("pageSize")));
        });
        // A lecture's text is read as a notice: lectures answer the notice detail, other ids stay enterprise notices.
        Route notice = server.mainRoutes.get("rest/notice/detail/*");
        server.main("rest/notice/detail/*", call -> {
            JsonObject lecture = server.find("speakingLectures", "id", call.path.substring(call.path.lastIndexOf('/') + 1));
            if (lecture == null) return notice.handle(call);
            call.session();
            return lecture;
        });
    }

    // ---- the store

    private static boolean same(JsonElement a, JsonElement b) {
        return a != null && b != null && a.getAsString().equals(b.getAsString());
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(server.now()));
    }

    private boolean isMaster(JsonObject user) {
        for (JsonElement id : server.table("schoolMasters")) if (same(id, user.get("userId"))) return true;
        return false;
    }

    private void master(JsonObject user) {
        if (!isMaster(user)) throw new Fail("1501", "只有校长可以管理校长布道");
    }

    private JsonObject sermonCourse(String courseId) {
        JsonObject course = server.find("courses", "id", courseId);
        if (course == null || course.get("type").getAsInt() != 7) throw new Fail("1200", "内容不存在");
        return course;
    }

    /** A point of a sermon course. */
    private JsonObject point(String pointId) {
        JsonObject point = server.find("kpoints", "id", pointId);
        if (point == null) throw new Fail("1200", "内容不存在");
        sermonCourse(point.get("course_id").getAsString());
        return point;
    }

    /** The course's points, newest first. */
    private List<JsonObject> points(JsonObject course) {
        List<JsonObject> points = server.rows("kpoints", k -> same(k.get("course_id"), course.get("id")));
        points.sort(Comparator.comparingInt((JsonObject k) -> k.get("sort").getAsInt()).reversed());
        return points;
    }

    private String created(JsonObject point) {
        return point.has("create_time") ? point.get("create_time").getAsString()
                : server.find("courses", "id", point.get("course_id").getAsString()).get("create_time").getAsString();
    }

    /** A user's name and avatar, from his details or else his account. */
    private JsonObject person(String userId) {
        JsonObject details = server.find("userDetails", "userId", userId);
        JsonObject person = new JsonObject();
        person.addProperty("userName", details != null ? details.get("name").getAsString() : server.find("users", "userId", userId).get("nickname").getAsString());
        person.addProperty("userAvatar", details != null ? details.get("avatar").getAsString() : "");
        return person;
    }

    // ---- the sermon course

    private Object course(Call call) {
        JsonObject user = call.user();
        JsonObject course = sermonCourse(call.param("courseId"));
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject k : points(course)) {
            JsonObject point = k.deepCopy();
            point.addProperty("create_time", created(k));
            points.add(point);
        }
        JsonObject result = call.page(points, Integer.parseInt(call.param("pageSize")));
        result.add("id", course.get("id"));
        result.add("courseId", course.get("id"));
        result.add("title", course.get("title"));
        result.add("type", course.get("type"));
        result.add("simpleDescription", course.get("simple_description"));
        result.add("teacherName", course.get("teacherName"));
        result.addProperty("kpointCount", String.valueOf(points.size()));
        result.addProperty("isSchoolMaster", isMaster(user) ? 1 : 0);
        result.add("courseKpoints", result.remove("records"));
        return result;
    }

    /** Who listened to (or watched) the point, latest first, with their progress. */
    private List<JsonObject> listeners(JsonObject point) {
        List<JsonObject> studies = server.rows("kpointStudy", s -> same(s.get("kpoint_id"), point.get("id")));
        studies.sort(Comparator.comparing((JsonObject s) -> s.get("update_time").getAsString()).reversed());
        List<JsonObject> listeners = new ArrayList<>();
        for (JsonObject s : studies) {
            JsonObject row = person(s.get("userId").getAsString());
            row.addProperty("userId", s.get("userId").getAsInt());
            row.add("playMaxTime", s.get("play_progress_max"));
            row.add("kpointDurationTime", point.get("kpoint_duration_time"));
            row.add("studyUpdateTime", s.get("update_time"));
            listeners.add(row);
        }
        return listeners;
    }

    /** The point with its likes (type 7), its listeners and a page of its messages (ideas on it, as the friend circle shows them). */
    private Object pointDetail(Call call) {
        JsonObject user = call.user();
        JsonObject point = point(call.param("courseKpointId"));
        JsonObject course = server.find("courses", "id", point.get("course_id").getAsString());
        int likes = 0;
        boolean liked = false;
        for (JsonObject l : server.rows("likes", l -> l.get("type").getAsInt() == 7 && same(l.get("targetId"), point.get("id")))) {
            likes++;
            liked |= same(l.get("userId"), user.get("userId"));
        }
        List<JsonObject> messages = server.rows("messages", m -> "3".equals(m.get("type").getAsString()) && same(m.get("targetId"), point.get("id")));
        messages.sort(Comparator.comparing((JsonObject m) -> m.get("messageCreateTime").getAsString()).reversed());
        Route detail = server.mainRoutes.get("rest/circleTimeline/detail");
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject m : messages) {
            Call asked = server.new Call(call.exchange, "rest/circleTimeline/detail", call.body);
            asked.params.put("timeLineId", m.get("messageId").getAsString());
            records.add(server.gson.toJsonTree(detail.handle(asked)).getAsJsonObject());
        }
        JsonObject page = call.page(records, 10);
        List<JsonObject> listeners = listeners(point);
        JsonArray recent = new JsonArray();
        for (JsonObject l : listeners.subList(0, Math.min(5, listeners.size()))) recent.add(l);
        String name = point.get(point.get("type").getAsInt() == 4 ? "video_url" : "audio_url").getAsString();
        JsonObject result = new JsonObject();
        result.add("courseId", course.get("id"));
        result.add("courseImageUrl", course.get("play_image_url"));
        result.add("kpointId", point.get("id"));
        result.add("kpointTitle", point.get("title"));
        result.addProperty("kpointContent", point.get("ai_asr_content").getAsString().replaceAll("<[^>]*>", ""));
        result.addProperty("kpointUpdateTime", created(point));
        result.add("mediaType", point.get("type"));
        result.addProperty("mediaUrl", server.base + "files/" + name);
        result.addProperty("likeCount", likes);
        result.addProperty("isLike", liked ? "1" : "0");
        result.add("messageList", page.get("records"));
        result.add("messageCurrentPage", page.get("current"));
        result.add("messagePages", page.get("pages"));
        result.add("messageTotalNumber", page.get("total"));
        result.add("userStudyList", recent);
        result.addProperty("userTotalNumber", listeners.size());
        return result;
    }

    /** A new point of the company's sermon course, on a file the user uploaded (its video id and address). */
    private Object addPoint(Call call) {
        JsonObject user = call.user();
        master(user);
        String title = call.param("pointTitle").trim();
        if (title.isEmpty()) throw new Fail("1502", "请先输入主题名称");
        JsonObject upload = server.find("sermonUploads", "videoId", call.param("pointMediaId"));
        String address = URLDecoder.decode(call.param("pointMediaUrl"), StandardCharsets.UTF_8);
        if (upload == null || !same(upload.get("userId"), user.get("userId")) || !address.equals(server.base + "files/" + upload.get("name").getAsString())) {
            throw new Fail("1503", "上传的文件不存在");
        }
        JsonObject course = null;
        for (JsonObject c : server.rows("courses", c -> c.get("type").getAsInt() == 7)) course = course == null ? c : course;
        if (course == null) throw new Fail("1200", "内容不存在");
        int id = 0, sort = 0;
        for (JsonObject k : server.rows("kpoints", k -> true)) id = Math.max(id, k.get("id").getAsInt());
        for (JsonObject k : points(course)) sort = Math.max(sort, k.get("sort").getAsInt());
        boolean video = "4".equals(call.param("pointType"));
        JsonObject point = new JsonObject();
        point.addProperty("id", id + 1);
        point.add("course_id", course.get("id"));
        point.addProperty("sort", sort + 1);
        point.addProperty("title", title);
        point.addProperty("type", video ? 4 : 3);
        point.add("kpoint_duration_time", upload.get("seconds"));
        point.addProperty("video_url", video ? upload.get("name").getAsString() : "");
        point.addProperty("audio_url", video ? "" : upload.get("name").getAsString());
        point.addProperty("ai_asr_content", URLDecoder.decode(call.params.getOrDefault("content", ""), StandardCharsets.UTF_8));
        point.addProperty("create_time", now());
        server.table("kpoints").add(point);
        JsonObject result = new JsonObject();
        result.add("kpoint", point);
        return result;
    }

    // ---- the video cloud's upload address (its own answer, not the API's envelope)

    /** Takes a multipart file with a live signature (once): audio or video only. */
    private void upload(HttpExchange exchange) throws IOException {
        Call call = server.new Call(exchange, "vod/upload", StandInServer.readAll(exchange.getRequestBody()));
        JsonObject result = new JsonObject();
        synchronized (server) {
            try {
                JsonObject signature = server.find("uploadSignatures", "signature", call.param("signature"));
                if (signature == null || signature.get("expires").getAsLong() < server.now()) throw new Fail("1001", "签名无效或已过期");
                byte[] bytes = call.file("file");
                String kind = kind(bytes);
                if (kind == null) throw new Fail("1002", "不支持的文件格式");
                server.table("uploadSignatures").remove(signature);
                String address = server.upload(call.param("file"), bytes);
                JsonObject upload = new JsonObject();
                upload.addProperty("videoId", UUID.randomUUID().toString().replace("-", ""));
                upload.add("userId", signature.get("userId"));
                upload.addProperty("name", address.substring((server.base + "files/").length()));
                upload.addProperty("seconds", "wav".equals(kind) ? wavSeconds(bytes) : 0);
                server.table("sermonUploads").add(upload);
                result.addProperty("retCode", 0);
                result.add("videoId", upload.get("videoId"));
                result.addProperty("videoURL", address);
            } catch (Fail f) {
                result.addProperty("retCode", Integer.parseInt(f.code));
                result.addProperty("descMsg", f.getMessage());
            }
        }
        byte[] out = server.gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** "wav", "mp3" or "mp4" by the file's first bytes; null for anything else. */
    private static String kind(byte[] b) {
        String head = new String(b, 0, Math.min(12, b.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("RIFF") && head.endsWith("WAVE")) return "wav";
        if (head.startsWith("ID3") || (b.length > 1 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0)) return "mp3";
        if (head.length() == 12 && head.substring(4, 8).equals("ftyp")) return "mp4";
        return null;
    }

    private static int wavSeconds(byte[] b) {
        if (b.length < 44) return 0;
        ByteBuffer header = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        return header.getInt(40) / Math.max(1, header.getInt(28));
    }
}
