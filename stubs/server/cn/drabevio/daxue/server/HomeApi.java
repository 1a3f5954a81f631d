// Stand-in server: the home tab's endpoints (home data with its banner, sermon strip and hot topics, recommended
// courses, the company logo upload, enterprise notices and their read marks, learning plans, the study ranking)
// and the pages the home data names (banner links, hot topics and their list), made from the seed.
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.server.StandInServer.Call;
import cn.drabevio.daxue.server.StandInServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class HomeApi {

    private final StandInServer server;

    HomeApi(StandInServer server) {
        this.server = server;
        server.main("rest/3.6/index/getIndexInfo", this::index);
        server.main("rest/3.6/index/listCourseRecommend", call -> {
            JsonObject user = call.user();
            List<JsonObject> courses = new ArrayList<>();
            for (JsonObject r : rows("recommendCourses")) courses.add(courseRow(record("courses", "id", r.get("courseId").getAsString()), user));
            return call.page(courses);
        });
        server.main("rest/user/uploadCompanyPic", call -> {
            if (!master(call.user())) throw new Fail("1101", "只有校长可以修改企业Logo");
            String url = server.upload(call.param("file"), call.file("file"));
            server.store.getAsJsonObject("company").addProperty("logo", url);
            return url;
        });
        server.main("rest/notice/app/list", call -> {
            JsonObject user = call.user();
            List<JsonObject> notices = new ArrayList<>();
            for (JsonObject n : rows("notices")) {
                JsonObject row = n.deepCopy();
                JsonObject read = read(user, n.get("id").getAsString());
                row.addProperty("readNoticeId", read == null ? 0 : read.get("readNoticeId").getAsInt());
                notices.add(row);
            }
            notices.sort(Comparator.comparing((JsonObject n) -> n.get("createtime").getAsString()).reversed());
            return call.page(notices);
        });
        server.main("rest/notice/detail/*", call -> {
            call.session();
            return record("notices", "id", call.path.substring(call.path.lastIndexOf('/') + 1));
        });
        server.main("rest/notice/read", call -> {
            JsonObject user = call.user();
            JsonObject notice = record("notices", "id", call.param("noticeId"));
            if (read(user, notice.get("id").getAsString()) == null) {
                JsonObject read = new JsonObject();
                int id = 0;
                for (JsonObject r : rows("noticeReads")) id = Math.max(id, r.get("readNoticeId").getAsInt());
                read.addProperty("readNoticeId", id + 1);
                read.add("noticeId", notice.get("id"));
                read.addProperty("userId", user.get("userId").getAsInt());
                server.table("noticeReads").add(read);
            }
            return "已读";
        });
        server.main("rest/studyPlan/app/list", call -> {
            JsonObject user = call.user();
            boolean expired = "2".equals(call.param("timeType"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(server.now()));
            List<JsonObject> plans = new ArrayList<>();
            for (JsonObject p : rows("studyPlans")) {
                if (!member(p, user) || (p.get("cut_off_time").getAsString().compareTo(now) < 0) != expired) continue;
                int duration = 0, played = 0;
                for (JsonObject c : planCourses(p, user)) {
                    duration += c.get("sumDuration").getAsInt();
                    played += c.get("sumPlayProgress").getAsInt();
                }
                JsonObject row = new JsonObject();
                row.add("planId", p.get("planId"));
                row.add("planTitle", p.get("planTitle"));
                row.addProperty("courseStudyProgress", duration == 0 ? 0 : played * 100 / duration);
                row.add("cut_off_time", p.get("cut_off_time"));
                plans.add(row);
            }
            return call.page(plans);
        });
        server.main("rest/studyPlan/detail/*", call -> {
            JsonObject user = call.user();
            JsonObject plan = server.find("studyPlans", "planId", call.path.substring(call.path.lastIndexOf('/') + 1));
            if (plan == null || !member(plan, user)) throw new Fail("1300", "学习计划不存在");
            return planCourses(plan, user);
        });
        server.main("rest/kpointStudytime/app/studyrankV2", this::ranking);
    }

    // ---- the store

    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table(table)) rows.add(e.getAsJsonObject());
        return rows;
    }

    private JsonObject record(String table, String field, String value) {
        JsonObject record = server.find(table, field, value);
        if (record == null) throw new Fail("1200", "内容不存在");
        return record;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        return a != null && b != null && a.getAsString().equals(b.getAsString());
    }

    private boolean master(JsonObject user) {
        for (JsonElement id : server.store.getAsJsonArray("schoolMasters")) if (same(id, user.get("userId"))) return true;
        return false;
    }

    private JsonObject read(JsonObject user, String noticeId) {
        for (JsonObject r : rows("noticeReads")) {
            if (r.get("noticeId").getAsString().equals(noticeId) && same(r.get("userId"), user.get("userId"))) return r;
        }
        return null;
    }

    /** A served page of that name with a title and body (a hot topic's page can be shared to WeChat). */
    private String webPage(String name, String title, String body) {
        return server.publish(name, ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- home

    private Object index(Call call) {
        JsonObject user = call.user();
        JsonObject company = server.store.getAsJsonObject("company");
        JsonObject result = new JsonObject();
        result.add("companyName", company.get("companyName"));
        result.add("companyLogoUrl", company.get("logo"));
        result.addProperty("isSchoolMaster", master(user) ? 1 : 0);
        result.addProperty("isPushForbidden", user.has("pushForbidden") ? user.get("pushForbidden").getAsInt() : 0);
        result.addProperty("firstLogin", !user.has("homeSeen"));
        user.addProperty("homeSeen", true);
        JsonArray ads = new JsonArray(), sermon = new JsonArray(), news = new JsonArray();
        for (JsonObject a : rows("homeAds")) {
            JsonObject ad = new JsonObject();
            ad.add("adImgUrl", a.get("adImgUrl"));
            ad.addProperty("linkUrl", webPage(a.get("page").getAsString(), a.get("title").getAsString(), ""));
            ads.add(ad);
        }
        result.add("listAd", ads);
        StringBuilder list = new StringBuilder();
        for (JsonObject t : rows("hotTopics")) {
            String share = "{action:'shareWX',title:'" + t.get("title").getAsString() + "',digest:'" + t.get("digest").getAsString()
                    + "',thumb_url:'" + t.get("thumb_url").getAsString() + "',url:location.href}";
            String url = webPage(t.get("page").getAsString(), t.get("title").getAsString(), t.get("content").getAsString()
                    + "<button onclick=\"prompt(JSON.stringify(" + share + "))\">分享</button>") + "?id=" + t.get("id").getAsString();
            JsonObject topic = new JsonObject();
            topic.add("title", t.get("title"));
            topic.add("thumb_url", t.get("thumb_url"));
            topic.addProperty("app_url", url);
            news.add(topic);
            list.append("<p><a href=\"").append(url).append("\">").append(t.get("title").getAsString()).append("</a></p>");
        }
        result.add("listNews", news);
        result.addProperty("newsListUrl", webPage("news.html", "热点话题", list.toString()) + "?from=app");
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject c : rows("courses")) {
            if (c.get("type").getAsInt() != 7) continue;
            for (JsonObject k : rows("kpoints")) if (same(k.get("course_id"), c.get("id"))) points.add(k);
        }
        points.sort(Comparator.comparingInt((JsonObject k) -> k.get("sort").getAsInt()).reversed());
        for (JsonObject k : points.subList(0, Math.min(3, points.size()))) {
            JsonObject point = new JsonObject();
            point.add("courseId", k.get("course_id"));
            point.add("pointId", k.get("id"));
            point.add("type", k.get("type"));
            point.add("title", k.get("title"));
            sermon.add(point);
        }
        result.add("listPrincipal", sermon);
        return result;
    }

    /** A course row of the lists (ClassifyDetailBean's records), with the user's progress over its chapters. */
    private JsonObject courseRow(JsonObject c, JsonObject user) {
        return server.courses.courseRows(List.of(c), user).get(0);
    }

    // ---- plans

    private static boolean member(JsonObject plan, JsonObject user) {
        for (JsonElement id : plan.getAsJsonArray("userIds")) if (same(id, user.get("userId"))) return true;
        return false;
    }

    private List<JsonObject> planCourses(JsonObject plan, JsonObject user) {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement id : plan.getAsJsonArray("courseIds")) courses.add(courseRow(record("courses", "id", id.getAsString()), user));
        return courses;
    }

    // ---- ranking

    /** Everyone's study seconds, this week (from Monday) or in total, most first. */
    private List<JsonObject> board(boolean week) {
        LocalDate today = Instant.ofEpochMilli(server.now()).atZone(ZoneId.systemDefault()).toLocalDate();
        String from = week ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString() : "";
        List<JsonObject> board = new ArrayList<>();
        for (JsonObject u : rows("users")) {
            int seconds = 0;
            for (JsonObject d : rows("studyDays")) {
                String day = d.get("day").getAsString();
                if (same(d.get("userId"), u.get("userId")) && day.compareTo(from) >= 0 && day.compareTo(today.toString()) <= 0) {
                    seconds += d.get("dayMaxTime").getAsInt();
                }
            }
            JsonObject details = server.find("userDetails", "userId", u.get("userId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("user_id", u.get("userId").getAsInt());
            row.add("name", details != null ? details.get("name") : u.get("nickname"));
            row.addProperty("avatar", details != null && details.has("avatar") ? details.get("avatar").getAsString() : "");
            row.addProperty("studyTime", seconds);
            board.add(row);
        }
        board.sort(Comparator.comparingInt((JsonObject r) -> r.get("studyTime").getAsInt()).reversed());
        return board;
    }

    /** The user's place on the board, 0 without any study time. */
    private static int place(List<JsonObject> board, JsonObject user) {
        for (int i = 0; i < board.size(); i++) {
            JsonObject r = board.get(i);
            if (same(r.get("user_id"), user.get("userId"))) return r.get("studyTime").getAsInt() > 0 ? i + 1 : 0;
        }
        return 0;
    }

    /** timeType 2 the week's board, 4 the total; each row's likes are those of its type (5 week, 6 total) in "likes". */
    private Object ranking(Call call) {
        JsonObject user = call.user();
        List<JsonObject> week = board(true), total = board(false);
        boolean weekly = "2".equals(call.param("timeType"));
        for (JsonObject r : weekly ? week : total) {
            int likes = 0;
            boolean mine = false;
            for (JsonObject l : rows("likes")) {
                if (l.get("type").getAsInt() == (weekly ? 5 : 6) && same(l.get("targetId"), r.get("user_id"))) {
                    likes++;
                    mine |= same(l.get("userId"), user.get("userId"));
                }
            }
            r.addProperty("likes_count", likes);
            r.addProperty("isLike", mine ? "1" : "0");
        }
        JsonObject details = server.find("userDetails", "userId", user.get("userId").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("weekMyNum", place(week, user));
        result.addProperty("totalMyNum", place(total, user));
        result.addProperty("avatar", details != null && details.has("avatar") ? details.get("avatar").getAsString() : "");
        result.add("page", call.page(weekly ? week : total));
        return result;
    }
}
