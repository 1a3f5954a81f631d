// Stand-in server: the Me tab's endpoints (profile, sex, avatar and image uploads, e-mail, password, feedback,
// unread state, comments and likes to me) and the exams (papers, questions, answers, marking, attempts, analysis).
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.beans.user.UnReadMessageBean;
import cn.drabevio.daxue.server.StandInServer.Call;
import cn.drabevio.daxue.server.StandInServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class MeApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final StandInServer server;

    MeApi(StandInServer server) {
        this.server = server;
        server.main("rest/user/app/info", this::details);
        server.main("rest/user/app/sex/modify", call -> {
            details(call).addProperty("sex", Integer.parseInt(call.param("sex")));
            return "修改成功";
        });
        server.main("rest/user/upload", call -> {
            String url = upload(call);
            details(call).addProperty("avatar", url);
            return url;
        });
        server.main("rest/user/uploadImage", this::upload);
        server.main("rest/user/app/email/modify", call -> {
            String email = call.param("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("1005", "邮箱格式不正确");
            details(call).addProperty("email", email);
            return "修改成功";
        });
        server.main("rest/user/app/password/modify", call -> {
            JsonObject user = call.user();
            if (!user.get("password").getAsString().equals(call.param("password_old"))) throw new Fail("1001", "原密码错误");
            user.addProperty("password", call.param("password"));
            return "修改成功";
        });
        server.main("rest/collection/app/feedback", this::feedback);
        server.main("rest/circleTimeline/userUnRead", this::unread);
        server.main("rest/circleTimeline/read/message", call -> {
            JsonObject me = details(call);
            for (JsonObject comment : commentsTo(me)) {
                if (comment.get("commentId").getAsInt() > me.get("readCommentId").getAsInt()) {
                    me.addProperty("readCommentId", comment.get("commentId").getAsInt());
                }
            }
            return "已读";
        });
        server.main("rest/comment/comment/list", call -> call.page(rowsTo(details(call), commentsTo(details(call)), "target_id", "cmtContent", "cmtCreateTime")));
        server.main("rest/comment/like/list", call -> call.page(rowsTo(details(call), likesTo(details(call)), "targetId", null, "likeCreateTime")));
        server.main("rest/examPaper/paper/list", this::papers);
        server.main("rest/examPaper/paper/question/list", this::questions);
        server.main("rest/examPaper/submit/question", this::answer);
        server.main("rest/examPaper/submit/finishExamPaper", this::finish);
        server.main("rest/examPaper/paper/user/orderlist", this::attempts);
        server.main("rest/examPaper/question/orderListByPaperOrderUserV2", this::analysis);
    }

    /** The details of the user of that id; a user without any (a new trial) gets them from the account. */
    private JsonObject detailsOf(String userId) {
        JsonObject details = server.find("userDetails", "userId", userId);
        if (details != null) return details;
        JsonObject user = server.find("users", "userId", userId);
        details = new JsonObject();
        details.addProperty("userId", Integer.parseInt(userId));
        details.addProperty("name", user.get("nickname").getAsString());
        details.addProperty("mobile", user.get("account").getAsString());
        details.addProperty("email", "");
        details.addProperty("sex", 0);
        details.addProperty("avatar", "");
        details.addProperty("positionName", user.has("position") ? user.get("position").getAsString() : "");
        details.addProperty("totalStudyPoints", "0");
        details.addProperty("readCommentId", 0);
        server.table("userDetails").add(details);
        return details;
    }

    /** The logged-in user's details; "0403" without a session. */
    private JsonObject details(Call call) {
        return detailsOf(call.user().get("userId").getAsString());
    }

    private String upload(Call call) {
        return server.upload(call.param("file"), call.file("file"));
    }

    private String now() {
        return new SimpleDateFormat(TIME).format(new Date(server.now()));
    }

    /** The value once more URL-decoded: the app encodes it before Retrofit encodes the query. */
    private static String decoded(Call call, String name) {
        return URLDecoder.decode(call.params.getOrDefault(name, ""), StandardCharsets.UTF_8);
    }

    private static int number(Call call, String name, int otherwise) {
        String value = call.params.get(name);
        return value == null ? otherwise : Integer.parseInt(value);
    }

    private static int nextId(Iterable<JsonElement> rows, String field) {
        int max = 0;
        for (JsonElement e : rows) max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    private Object feedback(Call call) {
        String suggestion = call.param("suggestion");
        if (suggestion.trim().isEmpty()) throw new Fail("1006", "请输入您要反馈的信息");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("feedbackId", nextId(server.table("feedbacks"), "feedbackId"));
        feedback.add("userId", details(call).get("userId"));
        feedback.addProperty("suggestion", suggestion);
        feedback.addProperty("contact", call.params.getOrDefault("contact", ""));
        feedback.addProperty("type", number(call, "type", 0));
        JsonArray images = new JsonArray();
        for (String url : decoded(call, "imgUrl").split(",")) {
            if (!url.isEmpty()) images.add(url);
        }
        feedback.add("images", images);
        feedback.addProperty("createTime", now());
        server.table("feedbacks").add(feedback);
        return "提交成功";
    }

    // ---- friend-circle activity towards me ----

    private JsonObject message(String messageId) {
        return server.find("messages", "messageId", messageId);
    }

    private static boolean same(JsonObject row, String field, JsonObject user) {
        return row.has(field) && row.get(field).getAsString().equals(user.get("userId").getAsString());
    }

    /** Others' comments on my posts and their replies to me, newest first. */
    private List<JsonObject> commentsTo(JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table("comments")) {
            JsonObject comment = e.getAsJsonObject();
            JsonObject message = message(comment.get("target_id").getAsString());
            if (message == null || same(comment, "userId", me)) continue;
            boolean toMe = comment.has("toUid") && comment.get("toUid").getAsInt() != 0
                    ? same(comment, "toUid", me) : same(message, "userId", me);
            if (toMe) found.add(0, comment);
        }
        return found;
    }

    /** Others' likes of my posts (type 1), newest first. */
    private List<JsonObject> likesTo(JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table("likes")) {
            JsonObject like = e.getAsJsonObject();
            JsonObject message = like.get("type").getAsInt() == 1 ? message(like.get("targetId").getAsString()) : null;
            if (message != null && !same(like, "userId", me) && same(message, "userId", me)) found.add(0, like);
        }
        return found;
    }

    /** Rows of the comment or like list: who, when, what they wrote, and the post they answered. */
    private List<JsonObject> rowsTo(JsonObject me, List<JsonObject> acts, String messageField, String textField, String timeField) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject act : acts) {
            JsonObject message = message(act.get(messageField).getAsString());
            JsonObject from = detailsOf(act.get("userId").getAsString());
            JsonObject row = new JsonObject();
            row.add("timeLineId", message.get("messageId"));
            row.add("userId", from.get("userId"));
            row.add("name", from.get("name"));
            row.add("avatar", from.get("avatar"));
            if (textField != null) row.add(textField, act.get("content"));
            row.add(timeField, act.get("createTime"));
            row.add("content", message.get("content"));
            row.add("images", message.get("images"));
            rows.add(row);
        }
        return rows;
    }

    private Object unread(Call call) {
        JsonObject me = details(call);
        int comments = 0, notices = 0;
        for (JsonObject comment : commentsTo(me)) {
            if (comment.get("commentId").getAsInt() > me.get("readCommentId").getAsInt()) comments++;
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>系统公告</title></head><body>");
        for (JsonElement e : server.table("notices")) {
            JsonObject notice = e.getAsJsonObject();
            boolean read = false;
            for (JsonElement r : server.table("noticeReads")) {
                read |= r.getAsJsonObject().get("noticeId").getAsInt() == notice.get("id").getAsInt() && same(r.getAsJsonObject(), "userId", me);
            }
            if (!read) notices++;
            page.append("<h3>").append(notice.get("title").getAsString()).append("</h3><p>")
                    .append(notice.get("createtime").getAsString()).append("</p>").append(notice.get("content").getAsString());
        }
        UnReadMessageBean bean = new UnReadMessageBean();
        bean.setNewCommentNum(String.valueOf(comments));
        bean.setNewNoticeNum(String.valueOf(notices));
        bean.setTotalUnReadNum(String.valueOf(comments + notices));
        bean.setNewComment(comments > 0);
        bean.setNewNotice(notices > 0);
        bean.setNoticeListUrl(server.publish("notices.html", page.append("</body></html>").toString()
                .getBytes(StandardCharsets.UTF_8)) + "?from=app");
        return bean;
    }

    // ---- exams ----

    private JsonObject paper(String paperId) {
        JsonObject paper = server.find("examPapers", "paperId", paperId);
        if (paper == null) throw new Fail("2001", "试卷不存在");
        return paper;
    }

    private List<JsonObject> questionsOf(JsonObject paper) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table("examQuestions")) {
            if (e.getAsJsonObject().get("paperId").getAsInt() == paper.get("paperId").getAsInt()) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** My attempts at the paper, oldest first; only the submitted ones if asked. */
    private List<JsonObject> attemptsOf(JsonObject me, JsonObject paper, boolean submitted) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.table("examOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("paperId").getAsInt() == paper.get("paperId").getAsInt() && same(order, "userId", me)
                    && (!submitted || !"1".equals(order.get("paperOrderStatus").getAsString()))) found.add(order);
        }
        return found;
    }

    /** My attempt of that id. */
    private JsonObject attempt(Call call, String paperOrderId) {
        JsonObject order = server.find("examOrders", "paperOrderId", paperOrderId);
        if (order == null || !same(order, "userId", details(call))) throw new Fail("2002", "考试记录不存在");
        return order;
    }

    private static String score(double score) {
        return score == Math.rint(score) ? String.valueOf((long) score) : String.valueOf(score);
    }

    private static Set<String> letters(String choose) {
        Set<String> letters = new TreeSet<>(Arrays.asList(choose == null ? new String[0] : choose.split(",")));
        letters.remove("");
        return letters;
    }

    /** The share of its score an answer earns: all of it when right; half for a multiple choice with some right options and no wrong one. */
    private static double credit(JsonObject question, JsonObject answer) {
        if (answer == null) return 0;
        String right = question.get("correctChoose").getAsString();
        if (question.get("type").getAsInt() == 44) {
            return answer.get("userAnswer").getAsString().trim().equalsIgnoreCase(right.trim()) ? 1 : 0;
        }
        Set<String> rights = letters(right), chosen = letters(answer.get("userChoose").getAsString());
        if (chosen.equals(rights)) return 1;
        return question.get("type").getAsInt() == 22 && !chosen.isEmpty() && rights.containsAll(chosen) ? 0.5 : 0;
    }

    private Object papers(Call call) {
        JsonObject me = details(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.table("examPapers")) {
            JsonObject paper = e.getAsJsonObject().deepCopy();
            List<JsonObject> taken = attemptsOf(me, paper, true);
            double best = 0;
            for (JsonObject order : taken) best = Math.max(best, order.get("paperOrderScore").getAsDouble());
            JsonObject latest = taken.isEmpty() ? null : taken.get(taken.size() - 1);
            paper.addProperty("paperOrderId", latest == null ? "0" : latest.get("paperOrderId").getAsString());
            paper.addProperty("paperOrderStatus", latest == null ? "0" : latest.get("paperOrderStatus").getAsString());
            paper.addProperty("hightScore", score(best));
            rows.add(paper);
        }
        return call.page(rows);
    }

    /** A page of the paper's questions with my answers so far; "-1" starts a new attempt (later pages go on with it). */
    private Object questions(Call call) {
        JsonObject me = details(call);
        JsonObject paper = paper(call.param("paperId"));
        String paperOrderId = call.param("paperOrderId");
        JsonObject order = null;
        if (!"-1".equals(paperOrderId)) {
            order = attempt(call, paperOrderId);
        } else if (number(call, "page", 1) > 1) {
            for (JsonObject open : attemptsOf(me, paper, false)) {
                if ("1".equals(open.get("paperOrderStatus").getAsString())) order = open;
            }
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("paperOrderId", nextId(server.table("examOrders"), "paperOrderId"));
            order.add("paperId", paper.get("paperId"));
            order.add("userId", me.get("userId"));
            order.addProperty("paperOrderStatus", "1");
            order.addProperty("paperOrderScore", "0");
            order.addProperty("createTime", now());
            order.addProperty("updateTime", now());
            order.add("answers", new JsonObject());
            server.table("examOrders").add(order);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject question : questionsOf(paper)) {
            JsonObject answer = order.getAsJsonObject("answers").getAsJsonObject(question.get("id").getAsString());
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "type", "title", "questionScore"}) row.add(field, question.get(field));
            Set<String> chosen = letters(answer == null ? null : answer.get("userChoose").getAsString());
            JsonArray options = new JsonArray();
            for (JsonElement o : question.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject().deepCopy();
                option.addProperty("isSelect", chosen.contains(option.get("optionTitle").getAsString().substring(0, 1)));
                options.add(option);
            }
            row.add("options", options);
            if (answer != null) {
                row.add("userChoose", answer.get("userChoose"));
                row.add("userAnswer", answer.get("userAnswer"));
            }
            rows.add(row);
        }
        JsonObject result = call.page(rows);
        result.add("paperTitle", paper.get("title"));
        result.add("newExamPaperOrderId", order.get("paperOrderId"));
        result.add("paperDurationTimeLimit", paper.get("durationTime"));
        result.add("kaoShiShuoMing", paper.get("kaoShiShuoMing"));
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME);
            boolean open = format.parse(paper.get("startTime").getAsString()).getTime() <= server.now()
                    && server.now() <= format.parse(paper.get("endTime").getAsString()).getTime();
            result.addProperty("isSubmitAllow", open ? "1" : "0");
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** Keeps my answer to one question of an open attempt. */
    private Object answer(Call call) {
        JsonObject order = attempt(call, call.param("paperOrderId"));
        if (!"1".equals(order.get("paperOrderStatus").getAsString())) throw new Fail("2003", "试卷已提交");
        JsonObject question = server.find("examQuestions", "id", call.param("questionId"));
        if (question == null || question.get("paperId").getAsInt() != order.get("paperId").getAsInt()) {
            throw new Fail("2004", "试题不存在");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("userChoose", call.params.getOrDefault("userChoose", ""));
        answer.addProperty("userAnswer", decoded(call, "userAnswer"));
        order.getAsJsonObject("answers").add(question.get("id").getAsString(), answer);
        order.addProperty("updateTime", now());
        JsonObject result = new JsonObject();
        result.add("newExamPaperOrderId", order.get("paperOrderId"));
        return result;
    }

    /** Hands the attempt in: marks each answer against the right one and keeps the score. */
    private Object finish(Call call) {
        JsonObject order = attempt(call, call.param("paperOrderId"));
        if (!"1".equals(order.get("paperOrderStatus").getAsString())) throw new Fail("2003", "试卷已提交");
        double total = 0;
        for (JsonObject question : questionsOf(paper(order.get("paperId").getAsString()))) {
            total += credit(question, order.getAsJsonObject("answers").getAsJsonObject(question.get("id").getAsString()))
                    * question.get("questionScore").getAsDouble();
        }
        order.addProperty("paperOrderStatus", "4");
        order.addProperty("paperOrderScore", score(total));
        order.addProperty("updateTime", now());
        JsonObject result = new JsonObject();
        result.addProperty("paperOrderActualScore", score(total));
        result.addProperty("paperOrderStatus", 4);
        return result;
    }

    /** The paper with my submitted attempts, newest first, and my best score. */
    private Object attempts(Call call) {
        JsonObject paper = paper(call.param("paperId"));
        JsonObject result = new JsonObject();
        for (String field : new String[]{"startTime", "endTime", "durationTime", "paperScore", "passingScore"}) {
            result.add(field, paper.get(field));
        }
        result.add("paperTitle", paper.get("title"));
        JsonArray orderList = new JsonArray();
        double best = 0;
        List<JsonObject> taken = attemptsOf(details(call), paper, true);
        for (int i = taken.size() - 1; i >= 0; i--) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"paperOrderStatus", "paperOrderScore", "updateTime"}) row.add(field, taken.get(i).get(field));
            row.addProperty("paperOrderId", taken.get(i).get("paperOrderId").getAsString());
            orderList.add(row);
            best = Math.max(best, taken.get(i).get("paperOrderScore").getAsDouble());
        }
        result.addProperty("paperOrderStatus", orderList.size() == 0 ? "0" : "4");
        result.addProperty("maxScore", score(best));
        result.add("orderList", orderList);
        return result;
    }

    /** Each question of an attempt with the right answer, mine, and whether mine earned marks. */
    private Object analysis(Call call) {
        JsonObject order = attempt(call, call.param("paperOrderId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject question : questionsOf(paper(order.get("paperId").getAsString()))) {
            JsonObject answer = order.getAsJsonObject("answers").getAsJsonObject(question.get("id").getAsString());
            JsonObject row = new JsonObject();
            row.add("questionTitle", question.get("title"));
            row.add("questionDescription", question.get("questionDescription"));
            row.add("questionType", question.get("type"));
            row.add("correctChoose", question.get("correctChoose"));
            row.addProperty("userChoose", answer == null ? "" : answer.get("userChoose").getAsString());
            row.addProperty("userAnswer", answer == null ? "" : answer.get("userAnswer").getAsString());
            row.addProperty("isUserCorrect", credit(question, answer) > 0 ? "1" : "0");
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("page", call.page(rows));
        result.add("totalScore", order.get("paperOrderScore"));
        result.add("paperOrderStatus", order.get("paperOrderStatus"));
        return result;
    }
}
