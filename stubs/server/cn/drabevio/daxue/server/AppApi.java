// Stand-in server: the main screen's endpoints (version check with the APK it offers, interest check with the
// interest page and the route where that page saves the ticked interests, the push channel id).
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.server.StandInServer.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AppApi {

    private final StandInServer server;

    AppApi(StandInServer server) {
        this.server = server;
        server.main("rest/3.6/checkVersion", this::checkVersion);
        server.main("rest/3.6/user/interest/checkInterest", this::checkInterest);
        server.main("rest/userActive/baidu/channelId/add", call -> {
            call.user().addProperty("baiduChannelId", call.param("channelId"));
            return "channelId已保存";
        });
        server.main("standin/interest/save", this::saveInterests);
    }

    /** The newest release of the platform; "need" when it is newer than the version the app sends. */
    private Object checkVersion(Call call) {
        JsonObject latest = null;
        for (JsonElement e : server.table("versions")) {
            JsonObject release = e.getAsJsonObject();
            if (release.get("platform").getAsString().equals(call.param("platform"))
                    && (latest == null || compare(release.get("version").getAsString(), latest.get("version").getAsString()) > 0)) {
                latest = release;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("need", latest != null
                && compare(latest.get("version").getAsString(), String.valueOf(call.header("DAXUE-VERSION"))) > 0);
        if (latest != null) {
            answer.addProperty("version", latest.get("version").getAsString());
            answer.addProperty("content", latest.get("content").getAsString());
            answer.addProperty("type", latest.get("type").getAsInt());
            answer.addProperty("update_url", server.publish(latest.get("apk").getAsString(), apk(latest)));
        }
        return answer;
    }

    /** Compares dotted version numbers ("1.10" after "1.9"); a part that is no number counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    /** The release's package: an archive (as an APK is) holding its version and notes. */
    private static byte[] apk(JsonObject release) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write((release.get("version").getAsString() + "\n" + release.get("content").getAsString())
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Whether the user has chosen interests; the page to choose them from, made from the interests table. */
    private Object checkInterest(Call call) {
        String userId = call.user().get("userId").getAsString();
        JsonObject chosen = server.find("userInterests", "userId", userId);
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>选择兴趣</title></head><body>");
        for (JsonElement e : server.table("interests")) {
            JsonObject interest = e.getAsJsonObject();
            page.append("<label><input type=\"checkbox\" value=\"").append(interest.get("id").getAsInt()).append("\">")
                    .append(interest.get("name").getAsString()).append("</label><br>");
        }
        // 完成 saves the ticked ids for this page's user, then tells the app (prompt) that the page is done.
        page.append("<button onclick=\"var ids = Array.from(document.querySelectorAll('input:checked'))")
                .append(".map(function (i) { return i.value; }).join(',');")
                .append(" fetch('../standin/interest/save?userId=").append(userId).append("&interestIds=' + ids, {method: 'POST'})")
                .append(".then(function () { prompt('interests', ids); })\">完成</button></body></html>");
        JsonObject answer = new JsonObject();
        answer.addProperty("isHaveLike", chosen != null && chosen.getAsJsonArray("interestIds").size() > 0);
        answer.addProperty("selectInterestUrl", server.publish("interest-" + userId + ".html", page.toString().getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    /** The interest page's save: the ticked interest ids (comma-separated) become that user's interests. */
    private Object saveInterests(Call call) {
        JsonObject chosen = server.find("userInterests", "userId", call.param("userId"));
        if (chosen == null) {
            chosen = new JsonObject();
            chosen.addProperty("userId", call.param("userId"));
            server.table("userInterests").add(chosen);
        }
        JsonArray ids = new JsonArray();
        for (String id : call.param("interestIds").split(",")) {
            if (!id.isEmpty()) ids.add(Integer.parseInt(id));
        }
        chosen.add("interestIds", ids);
        return "兴趣已保存";
    }
}
