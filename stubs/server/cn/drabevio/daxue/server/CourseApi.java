// Stand-in server: the course and study endpoints (course tab, colleges and folders, course lists, course
// detail and play addresses, progress, favourites, search, study records, history, share card, help) and the
// media files that the chapters' play addresses point at (short WAV tones made here).
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.server.StandInServer.Call;
import cn.drabevio.daxue.server.StandInServer.Fail;
import cn.drabevio.daxue.utils.DES3;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CourseApi {

    private final StandInServer server;

    CourseApi(StandInServer server) {
        this.server = server;
        server.main("rest/3.6/course/getIndexInfo", this::indexInfo);
        server.main("rest/productClass/folder/list/l2", call -> {
            call.session();
            return call.page(server.rows("folders", f -> f.get("parentId").getAsString().equals(call.param("pFolderId"))));
        });
        server.main("rest/3.6/index/listNewCourse", call -> {
            JsonObject user = call.user();
            List<JsonObject> courses = server.rows("courses", c -> collegeType(c) == Integer.parseInt(call.param("type")));
            courses.sort(Comparator.comparing((JsonObject c) -> c.get("create_time").getAsString()).reversed());
            return call.page(courseRows(courses, user));
        });
        server.main("rest/productClass/folder/files", call -> {
            JsonObject user = call.user();
            int folder = Integer.parseInt(call.param("l1FolderId"));
            return call.page(courseRows(server.rows("courses", c -> num(c, "category_id") == folder
                    || parentOf(num(c, "category_id")) == folder), user));
        });
        server.main("rest/course/detail/*", this::courseDetail);
        server.main("rest/courseKpoint/detail/*", call -> {
            call.session();
            JsonObject kpoint = record("kpoints", tail(call));
            JsonObject course = server.find("courses", "id", kpoint.get("course_id").getAsString());
            JsonObject detail = new JsonObject();
            detail.add("courseTitle", course.get("title"));
            detail.add("title", kpoint.get("title"));
            detail.add("teacherName", course.get("teacherName"));
            detail.add("description", kpoint.get("ai_asr_content"));
            return detail;
        });
        server.main("rest/course/app/kpoint/progress/record", this::progress);
        server.main("rest/course/search", call -> {
            call.session();
            String title = call.param("title");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : server.rows("courses", c -> c.get("title").getAsString().contains(title))) {
                JsonObject row = new JsonObject();
                row.add("id", c.get("id"));
                row.add("title", c.get("title"));
                found.add(row);
            }
            return call.page(found);
        });
        server.main("rest/favorites/course/add", call -> {
            JsonObject user = call.user();
            String courseId = record("courses", call.param("courseId")).get("id").getAsString();
            JsonObject favorite = favorite(user, courseId);
            if (favorite != null) return favorite.get("id").getAsString();
            favorite = new JsonObject();
            favorite.addProperty("id", nextId("favorites"));
            favorite.addProperty("userId", user.get("userId").getAsString());
            favorite.addProperty("courseId", Integer.parseInt(courseId));
            favorite.addProperty("create_time", time(0));
            server.table("favorites").add(favorite);
            return favorite.get("id").getAsString();
        });
        server.main("rest/favorites/app/remove", call -> {
            JsonObject user = call.user();
            JsonObject favorite = server.find("favorites", "id", call.param("favoriteId"));
            if (favorite == null || !favorite.get("userId").equals(user.get("userId"))) throw new Fail("1201", "收藏不存在");
            server.table("favorites").remove(favorite);
            return "已取消收藏";
        });
        server.main("rest/kpointStudytime/app/records", this::studyRecords);
        server.main("rest/courseStudyhistory/app/liser/v2", this::history);
        server.main("rest/notice/help/list", call -> {
            call.session();
            return call.page(server.rows("help", h -> true));
        });
        server.main("rest/advertising/sharePic/list", this::shareInfo);
        server.live("v1/auth/bdgGetQcloud", this::playInfo);
    }

    // ---- the store

    private JsonObject record(String table, String id) {
        JsonObject record = server.find(table, "id", id);
        if (record == null) throw new Fail("1200", "内容不存在");
        return record;
    }

    private static int num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    private int nextId(String table) {
        int id = 0;
        for (JsonObject r : server.rows(table, r -> true)) id = Math.max(id, num(r, "id"));
        return id + 1;
    }

    private static String tail(Call call) {
        return call.path.substring(call.path.lastIndexOf('/') + 1);
    }

    /** The college of a folder id: a sub-folder's parent, or the id itself. */
    private int parentOf(int folder) {
        JsonObject sub = server.find("folders", "id", String.valueOf(folder));
        return sub == null ? folder : Integer.parseInt(sub.get("parentId").getAsString());
    }

    /** 1 for a course of the big classes (DAKA), 2 for the company's own (QIYE): its college's type. */
    private int collegeType(JsonObject course) {
        JsonObject college = server.find("colleges", "id", String.valueOf(parentOf(num(course, "category_id"))));
        return college == null ? 0 : num(college, "type");
    }

    private String time(long offsetDays) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(server.now()), ZoneId.systemDefault())
                .plusDays(offsetDays).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private List<JsonObject> kpoints(String courseId) {
        List<JsonObject> kpoints = server.rows("kpoints", k -> k.get("course_id").getAsString().equals(courseId));
        kpoints.sort(Comparator.comparingInt(k -> num(k, "sort")));
        return kpoints;
    }

    private List<JsonObject> studies(JsonObject user) {
        return server.rows("kpointStudy", s -> s.get("userId").equals(user.get("userId")));
    }

    private JsonObject study(JsonObject user, String kpointId) {
        for (JsonObject s : studies(user)) if (s.get("kpoint_id").getAsString().equals(kpointId)) return s;
        return null;
    }

    private JsonObject favorite(JsonObject user, String courseId) {
        for (JsonObject f : server.rows("favorites", f -> f.get("userId").equals(user.get("userId")))) {
            if (f.get("courseId").getAsString().equals(courseId)) return f;
        }
        return null;
    }

    // ---- files

    /** The address of a served file named by the seed, publishing it on first use. */
    private String file(String name, int seconds, String title) {
        if (name == null || name.isEmpty()) return "";
        if (!server.served.containsKey(name)) {
            server.publish(name, name.endsWith(".wav") ? wav(seconds)
                    : ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return server.base + "files/" + name;
    }

    /** A mono 8-bit PCM WAV of that many seconds: a 440 Hz tone at 4000 samples a second. */
    static byte[] wav(int seconds) {
        int rate = 4000, samples = rate * Math.max(1, seconds);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) out.write(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }

    // ---- courses

    private Object indexInfo(Call call) {
        call.session();
        int type = Integer.parseInt(call.param("type"));
        JsonArray ads = new JsonArray(), colleges = new JsonArray();
        server.rows("ads", a -> num(a, "type") == type).forEach(ads::add);
        server.rows("colleges", c -> num(c, "type") == type).forEach(colleges::add);
        JsonObject result = new JsonObject();
        result.add("listAd", ads);
        result.add("listNav", colleges);
        return result;
    }

    /** Course rows of the lists (ClassifyDetailBean records), with the user's progress over the chapters. */
    List<JsonObject> courseRows(List<JsonObject> courses, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : courses) {
            String id = c.get("id").getAsString();
            int duration = 0, played = 0;
            List<JsonObject> kpoints = kpoints(id);
            for (JsonObject k : kpoints) {
                duration += num(k, "kpoint_duration_time");
                JsonObject s = study(user, k.get("id").getAsString());
                if (s != null) played += num(s, "play_progress_max");
            }
            JsonObject row = new JsonObject();
            row.addProperty("courseId", num(c, "id"));
            row.add("courseTitle", c.get("title"));
            row.add("courseSimpleDesc", c.get("simple_description"));
            row.add("coverImageUrl", c.get("cover_image_url"));
            row.add("shareImageUrl", c.get("share_image_url"));
            row.add("teacherName", c.get("teacherName"));
            row.add("teacherNamePrefix", c.get("teacherNamePrefix"));
            row.add("teacherNameSuffix", c.get("teacherNameSuffix"));
            row.add("courseType", c.get("type"));
            row.add("updateType", c.get("update_type"));
            row.addProperty("kpointCount", kpoints.size());
            row.addProperty("durationTime", duration);
            row.addProperty("sumDuration", duration);
            row.addProperty("sumPlayProgress", played);
            rows.add(row);
        }
        return rows;
    }

    /** The course with its chapters, the user's progress on each, the favourite and the chapter to go on with. */
    private Object courseDetail(Call call) {
        JsonObject user = call.user();
        JsonObject detail = record("courses", tail(call)).deepCopy();
        String id = detail.get("id").getAsString();
        JsonArray chapters = new JsonArray();
        String latest = "";
        int position = 0;
        for (JsonObject k : kpoints(id)) {
            JsonObject chapter = k.deepCopy();
            int seconds = num(k, "kpoint_duration_time");
            chapter.addProperty("video_url", file(k.get("video_url").getAsString(), seconds, ""));
            chapter.addProperty("audio_url", file(k.get("audio_url").getAsString(), seconds, ""));
            chapter.addProperty("isHaveAudioUrl", !k.get("audio_url").getAsString().isEmpty());
            JsonObject s = study(user, k.get("id").getAsString());
            if (s != null) {
                chapter.add("paly_progress_last", s.get("paly_progress_last"));
                chapter.add("play_progress_max", s.get("play_progress_max"));
                if (s.get("update_time").getAsString().compareTo(latest) > 0) {
                    latest = s.get("update_time").getAsString();
                    position = chapters.size();
                }
            }
            chapters.add(chapter);
        }
        JsonObject favorite = favorite(user, id);
        detail.addProperty("favoriteId", favorite == null ? 0 : num(favorite, "id"));
        detail.addProperty("continuePlayKpointPosition", position);
        detail.addProperty("courseKpointNumber", chapters.size());
        detail.addProperty("shareCourseUrl", file(detail.get("shareCourseUrl").getAsString(), 0, detail.get("title").getAsString()));
        detail.add("courseKpoints", chapters);
        return detail;
    }

    /** The play address of a chapter: live_auth is "userId||kpointId||mediaType(1 video, 2 audio)||0||ua", DES3-encoded. */
    private Object playInfo(Call call) {
        JsonObject user = call.user();
        String[] auth = DES3.decode(call.param("live_auth")).split("\\|\\|");
        if (auth.length < 3 || !auth[0].equals(user.get("userId").getAsString())) throw new Fail("401", "播放授权无效");
        JsonObject kpoint = record("kpoints", auth[1]);
        String name = kpoint.get("2".equals(auth[2]) ? "audio_url" : "video_url").getAsString();
        if (name.isEmpty()) throw new Fail("404", "该章节没有此类播放地址");
        JsonObject result = new JsonObject();
        result.addProperty("url", file(name, num(kpoint, "kpoint_duration_time"), ""));
        return result;
    }

    /** Stores the user's second in a chapter (last and furthest) and adds the time gone forward to today's study. */
    private Object progress(Call call) {
        JsonObject user = call.user();
        JsonObject kpoint = record("kpoints", call.param("kpointId"));
        int progress = Integer.parseInt(call.param("progress")), duration = Integer.parseInt(call.param("duration"));
        JsonObject s = study(user, kpoint.get("id").getAsString());
        if (s == null) {
            s = new JsonObject();
            s.add("userId", user.get("userId"));
            s.add("course_id", kpoint.get("course_id"));
            s.add("kpoint_id", kpoint.get("id"));
            s.addProperty("paly_progress_last", 0);
            s.addProperty("play_progress_max", 0);
            server.table("kpointStudy").add(s);
        }
        int gained = progress - num(s, "paly_progress_last");
        s.addProperty("paly_progress_last", progress);
        s.addProperty("play_progress_max", Math.max(progress, num(s, "play_progress_max")));
        s.addProperty("kpoint_duration_time", duration);
        s.addProperty("update_time", time(0));
        if (gained > 0) {
            String today = time(0).substring(0, 10);
            JsonObject day = null;
            for (JsonObject d : days(user)) if (d.get("day").getAsString().equals(today)) day = d;
            if (day == null) {
                day = new JsonObject();
                day.add("userId", user.get("userId"));
                day.addProperty("day", today);
                day.addProperty("dayMaxTime", 0);
                server.table("studyDays").add(day);
            }
            day.addProperty("dayMaxTime", num(day, "dayMaxTime") + gained);
        }
        return "ok";
    }

    // ---- study

    private List<JsonObject> days(JsonObject user) {
        List<JsonObject> days = server.rows("studyDays", d -> d.get("userId").equals(user.get("userId")));
        days.sort(Comparator.comparing(d -> d.get("day").getAsString()));
        return days;
    }

    private int totalTime(JsonObject user) {
        int total = 0;
        for (JsonObject d : days(user)) total += num(d, "dayMaxTime");
        return total;
    }

    /** The study figures of the tab and of My study data: ideas, days, place in the ranking, time by week, month and
     *  in all, chapters studied, posts shared and their words, and the last seven study days. */
    private Object studyRecords(Call call) {
        JsonObject user = call.user();
        List<JsonObject> days = days(user);
        int total = totalTime(user), rank = 1, active = 0, week = 0, month = 0;
        for (JsonObject other : server.rows("users", u -> true)) if (totalTime(other) > total) rank++;
        JsonArray records = new JsonArray();
        String weekStart = time(-6).substring(0, 10), monthStart = time(-29).substring(0, 10);
        for (JsonObject d : days) {
            if (num(d, "dayMaxTime") > 0) active++;
            if (d.get("day").getAsString().compareTo(weekStart) >= 0) week += num(d, "dayMaxTime");
            if (d.get("day").getAsString().compareTo(monthStart) >= 0) month += num(d, "dayMaxTime");
        }
        for (JsonObject d : days.subList(Math.max(0, days.size() - 7), days.size())) {
            JsonObject record = new JsonObject();
            record.addProperty("day", d.get("day").getAsString().substring(5));
            record.add("dayMaxTime", d.get("dayMaxTime"));
            records.add(record);
        }
        List<JsonObject> posts = server.rows("messages", m -> user.get("userId").getAsString().equals(m.get("userId").getAsString()));
        int words = 0;
        for (JsonObject post : posts) words += post.get("content").getAsString().length();
        Set<String> chapters = new HashSet<>();
        for (JsonObject study : studies(user)) chapters.add(study.get("kpoint_id").getAsString());
        JsonObject result = new JsonObject();
        result.add("userId", user.get("userId"));
        result.addProperty("ideaCount", posts.size());
        result.addProperty("activeDaysTotal", String.valueOf(active));
        result.addProperty("totalNum", total > 0 ? rank : 0);
        result.addProperty("studyTotalTime", total);
        result.addProperty("maxTime", week);
        result.addProperty("studyMonthTime", month);
        result.addProperty("dayCount", active);
        result.addProperty("studyTotalPoint", chapters.size());
        result.addProperty("shareTotalTimes", posts.size());
        result.addProperty("shareTotalWords", words);
        result.add("records", records);
        return result;
    }

    /** The courses the user studied, latest first, each with its last chapter and progress. */
    private Object history(Call call) {
        JsonObject user = call.user();
        List<JsonObject> studies = studies(user);
        studies.sort(Comparator.comparing((JsonObject s) -> s.get("update_time").getAsString()).reversed());
        Map<String, JsonObject> byCourse = new LinkedHashMap<>();
        for (JsonObject s : studies) {
            String courseId = s.get("course_id").getAsString();
            if (byCourse.containsKey(courseId)) continue;
            JsonObject course = record("courses", courseId);
            JsonObject kpoint = record("kpoints", s.get("kpoint_id").getAsString());
            JsonObject row = courseRows(List.of(course), user).get(0);
            row.addProperty("id", byCourse.size() + 1);
            row.add("type", course.get("type"));
            row.add("course_id", course.get("id"));
            row.add("courseCoverImageUrl", course.get("cover_image_url"));
            row.add("kpointId", kpoint.get("id"));
            row.add("kpoint_id", kpoint.get("id"));
            row.add("kpointTitle", kpoint.get("title"));
            row.add("paly_progress_last", s.get("paly_progress_last"));
            row.add("play_progress_max", s.get("play_progress_max"));
            row.add("kpoint_duration_time", kpoint.get("kpoint_duration_time"));
            row.add("update_time", s.get("update_time"));
            byCourse.put(courseId, row);
        }
        return call.page(new ArrayList<>(byCourse.values()));
    }

    /** The share card: company, user, days since joining, courses studied and seconds of study. */
    private Object shareInfo(Call call) {
        JsonObject user = call.user();
        JsonObject company = server.store.getAsJsonObject("company");
        JsonObject card = new JsonObject();
        card.addProperty("id", 1);
        card.add("name", user.get("nickname"));
        card.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        card.add("companySimpleName", company.get("companyName"));
        card.add("companyLogoUrl", company.get("logo"));
        long days = ChronoUnit.DAYS.between(LocalDate.parse(user.get("joinTime").getAsString()),
                LocalDate.parse(time(0).substring(0, 10)));
        card.addProperty("joinInDays", String.valueOf(days));
        card.addProperty("studyCourseNumber", String.valueOf(studies(user).stream().map(s -> s.get("course_id").getAsString()).distinct().count()));
        card.addProperty("studyKpointNumber", studies(user).size());
        card.addProperty("studyTimeTotal", totalTime(user));
        JsonArray cards = new JsonArray();
        cards.add(card);
        return cards;
    }
}
