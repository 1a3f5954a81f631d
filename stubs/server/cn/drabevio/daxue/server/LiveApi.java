// Stand-in server: the live API (anchors, lives, goods, assistant, statistics, replay and its lists), with the
// usrtoken check: the app's "usertoken" header is DES3("usrtoken||time_stamp"), the usrtoken being a live session.
package cn.drabevio.daxue.server;

import cn.drabevio.daxue.server.StandInServer.Call;
import cn.drabevio.daxue.server.StandInServer.Fail;
import cn.drabevio.daxue.utils.DES3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class LiveApi {

    private final StandInServer server;

    LiveApi(StandInServer server) {
        this.server = server;
        server.rooms = new RoomSocket(server, this);
        server.live("v1/User/liveUserCenter", this::userCenter);
        server.live("v1/User/liveAgree", call -> {
            anchor(user(call)).addProperty("live_is_agree", "2");
            JsonObject time = new JsonObject();
            time.addProperty("time", String.valueOf(server.now() / 1000));
            return time;
        });
        server.live("v1/live/createStatus", call -> {
            List<JsonObject> lives = lives(user(call));
            JsonObject status = new JsonObject();
            status.addProperty("status", lives.isEmpty() ? "4" : lives.get(0).get("status").getAsString());
            return status;
        });
        server.live("v1/Cate/getAllList", call -> {
            user(call);
            return server.table("live_classify");
        });
        server.live("v1/live/checkLiveTitle", call -> {
            String title = call.param("live_title");
            for (JsonObject live : lives(user(call))) {
                if (live.get("live_title").getAsString().equals(title)) throw new Fail("1006", "直播标题已存在");
            }
            return new JsonObject();
        });
        server.live("v1/upload/push", call -> {
            user(call);
            JsonObject image = new JsonObject();
            image.addProperty("url", server.upload(call.param("type") + ".png",
                    Base64.getMimeDecoder().decode(call.param("file_base64"))));
            return image;
        });
        server.live("v1/live/create", this::create);
        server.live("v1/live/liveinfo", call -> roomInfo(live(call, call.param("id"))));
        server.live("v1/live/getLiveRoom", call -> roomInfo(live(call, call.param("live_id"))));
        server.live("v1/live/getLiveList", call -> page(lives(user(call)), call).stream().map(this::listItem).toArray());
        server.live("v1/live/liveStart", call -> {
            JsonObject live = live(call, call.param("live_id"));
            if (live.get("status").getAsInt() == 4) throw new Fail("1008", "直播已结束");
            if (live.get("status").getAsInt() == 1) live.addProperty("started", server.now());
            live.addProperty("status", 2);
            return "直播已开始";
        });
        server.live("v1/live/liveEnd", call -> {
            JsonObject live = live(call, call.param("live_id"));
            if (live.get("status").getAsInt() != 4) live.addProperty("ended", server.now());
            live.addProperty("status", 4);
            return "直播已结束";
        });
        server.live("v1/live/liveNotice", call -> {
            JsonObject live = live(call, call.param("live_id"));
            live.addProperty("notice", call.param("content"));
            server.rooms.send(live.get("id").getAsString(), null, message(3, call.param("content"), null));
            return "公告已发布";
        });
        server.live("v1/live/liveSilence", this::silence);
        server.live("v1/live/liveUserSilence", call -> {
            JsonObject status = new JsonObject();
            status.addProperty("status", silenced(live(call, call.param("live_id")), call.param("user_id")) ? "1" : "2");
            return status;
        });
        server.live("v1/live/getGoodsList", call -> {
            live(call, call.param("live_id"));
            String owner = "1".equals(call.param("type")) ? "" : user(call).get("userId").getAsString();
            return page(server.rows("live_goods", g -> g.get("owner").getAsString().equals(owner)
                    && g.get("status").getAsString().equals(call.param("status"))), call);
        });
        server.live("v1/live/createLiveGoods", call -> {
            JsonArray bound = live(call, call.param("live_id")).getAsJsonArray("goods");
            for (JsonElement goods : JsonParser.parseString(call.param("goods")).getAsJsonArray()) {
                JsonElement id = goods.getAsJsonObject().get("id");
                if (server.find("live_goods", "id", id.getAsString()) == null) throw new Fail("1009", "商品不存在");
                if (!bound.contains(id)) bound.add(id);
            }
            return "商品已添加";
        });
        server.live("v1/live/getLiveGoodsList", call -> binding(live(call, call.param("live_id"))));
        server.live("v1/live/delLiveGoods", call -> {
            live(call, call.param("live_id")).getAsJsonArray("goods").remove(new JsonPrimitive(call.param("gid")));
            return "商品已移除";
        });
        server.live("v1/live/pushLiveGoods", call -> {
            String gid = call.param("gid");
            for (JsonObject live : lives(user(call))) {
                if (live.get("status").getAsInt() != 4 && live.getAsJsonArray("goods").contains(new JsonPrimitive(gid))) {
                    JsonObject goods = server.find("live_goods", "id", gid);
                    JsonObject message = message(6, goods.get("live_title").getAsString(), null);
                    message.getAsJsonObject("data").addProperty("money", goods.get("price").getAsDouble());
                    server.rooms.send(live.get("id").getAsString(), null, message);
                    return "商品已推送";
                }
            }
            throw new Fail("1009", "商品不在进行中的直播里");
        });
        server.live("v1/live/getAdmin", call -> assistant(live(call, call.param("live_id"))));
        server.live("v1/live/createAdmin", call -> {
            JsonObject live = live(call, call.param("live_id"));
            JsonObject admin = new JsonObject();
            admin.addProperty("phone", call.param("phone"));
            JsonArray power = new JsonArray();
            for (String id : call.param("power").split(",")) power.add(id);
            admin.add("power", power);
            live.add("admin", admin);
            return assistant(live);
        });
        server.live("v1/live/delAdmin", call -> {
            JsonObject live = live(call, call.param("live_id"));
            JsonElement admin = live.get("admin");
            if (admin == null || admin.isJsonNull() || !admin.getAsJsonObject().get("phone").getAsString().equals(call.param("phone"))) {
                throw new Fail("1010", "该助理不存在");
            }
            live.add("admin", null);
            return "助理已移除";
        });
        server.live("v1/live/liveStatistics", call -> {
            JsonObject live = live(call, call.param("live_id"));
            String id = live.get("id").getAsString();
            JsonObject statistics = new JsonObject();
            long started = live.get("started").getAsLong(), ended = live.get("ended").getAsLong();
            statistics.addProperty("times", started > 0 && ended > started ? (int) ((ended - started) / 1000) : 0);
            statistics.addProperty("fans", String.valueOf(server.rows("live_fans", of(id)).size()));
            statistics.addProperty("reward", sum(server.rows("live_rewards", of(id)), "price"));
            statistics.addProperty("price", sum(server.rows("live_sales", of(id)), "distribution"));
            statistics.addProperty("popularity", live.get("popular").getAsString());
            return statistics;
        });
        server.live("v1/live/lookback", this::lookback);
        server.live("v1/live/getLiveComment", call -> {
            String id = live(call, call.param("live_id")).get("id").getAsString();
            List<String> types = Arrays.asList(call.param("type").split(","));
            return page(server.rows("live_comments", c -> of(id).test(c) && types.contains(c.get("type").getAsString())), call);
        });
        server.live("v1/live/livefocuslist", call -> page(server.rows("live_fans", of(live(call, call.param("live_id")).get("id").getAsString())), call));
        server.live("v1/live/liveFocusAll", call -> {
            JsonObject live = live(call, call.param("live_id"));
            for (JsonObject fan : server.rows("live_fans", of(live.get("id").getAsString()))) fan.addProperty("is_mutual", "2");
            live.addProperty("is_focus_all", "1");
            return "已全部关注";
        });
        server.live("v1/live/liveRewardList", call -> server.rows("live_rewards", of(live(call, call.param("live_id")).get("id").getAsString())));
        server.live("v1/live/profitList", call -> page(server.rows("live_sales", of(live(call, call.param("live_id")).get("id").getAsString())), call));
    }

    /** The user of the live session that the "usertoken" header names; "0403" without one. */
    JsonObject user(Call call) {
        return userOfToken(call.header("usertoken"));
    }

    /** The user of a DES3("usrtoken||time_stamp") value, as the app sends it on the API and the socket. */
    JsonObject userOfToken(String encoded) {
        String token = encoded == null ? "" : DES3.decode(encoded).split("\\|\\|")[0];
        JsonObject session = server.sessions.get(token);
        if (session == null) throw new Fail("0403", "请先登录");
        return server.find("users", "account", session.get("account").getAsString());
    }

    /** The user's anchor record (rights and agreement); one without rights is made on first use. */
    private JsonObject anchor(JsonObject user) {
        String id = user.get("userId").getAsString();
        JsonObject anchor = server.find("live_anchors", "user_id", id);
        if (anchor == null) {
            anchor = new JsonObject();
            anchor.addProperty("user_id", id);
            anchor.addProperty("live_auth", "2");
            anchor.addProperty("live_is_agree", "1");
            server.table("live_anchors").add(anchor);
        }
        return anchor;
    }

    /** The user's lives, newest first. */
    private List<JsonObject> lives(JsonObject user) {
        List<JsonObject> lives = server.rows("lives", l -> l.get("user_id").getAsString().equals(user.get("userId").getAsString()));
        lives.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return lives;
    }

    /** The caller's own live of that id. */
    private JsonObject live(Call call, String id) {
        JsonObject live = server.find("lives", "id", id);
        if (live == null) throw new Fail("1007", "直播不存在");
        if (!live.get("user_id").getAsString().equals(user(call).get("userId").getAsString())) throw new Fail("1007", "无权操作此直播");
        return live;
    }

    private static Predicate<JsonObject> of(String liveId) {
        return row -> row.get("live_id").getAsString().equals(liveId);
    }

    private static List<JsonObject> page(List<JsonObject> rows, Call call) {
        int size = Integer.parseInt(call.param("size")), from = (Integer.parseInt(call.param("page")) - 1) * size;
        return rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + size, rows.size()));
    }

    private static String sum(List<JsonObject> rows, String field) {
        double sum = 0;
        for (JsonObject row : rows) sum += row.get(field).getAsDouble();
        return String.format("%.2f", sum);
    }

    /** A socket message as the app reads it: {data: {type, content, userinfo}}. */
    static JsonObject message(int type, String content, JsonObject userinfo) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("content", content);
        if (userinfo != null) data.add("userinfo", userinfo);
        JsonObject message = new JsonObject();
        message.add("data", data);
        return message;
    }

    private Object userCenter(Call call) {
        JsonObject user = user(call);
        JsonObject anchor = anchor(user);
        JsonObject info = new JsonObject();
        info.addProperty("live_auth", anchor.get("live_auth").getAsString());
        info.addProperty("live_is_agree", anchor.get("live_is_agree").getAsString());
        JsonArray list = new JsonArray();
        for (JsonObject live : lives(user)) list.add(listItem(live));
        info.add("live_list", list);
        return info;
    }

    private JsonObject listItem(JsonObject live) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "live_title", "start_time", "end_time", "charge", "price", "status"}) {
            item.add(field, live.get(field));
        }
        item.addProperty("cover", cover(live));
        return item;
    }

    private JsonObject roomInfo(JsonObject live) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"live_title", "anchor_title", "intro", "cat_id", "charge", "price", "distribution", "can_lookback", "notice", "silence"}) {
            info.add(field, live.get(field));
        }
        JsonObject anchor = server.find("users", "userId", live.get("user_id").getAsString());
        info.addProperty("username", anchor.get("nickname").getAsString());
        info.addProperty("head_portrait", anchor.has("avatar") ? anchor.get("avatar").getAsString() : "");
        info.addProperty("live_cover1", cover(live));
        info.add("format_start_time", live.get("start_time"));
        info.add("format_end_time", live.get("end_time"));
        info.addProperty("pushstream_address", "rtmp" + server.base.substring(4) + "live/" + live.get("id").getAsString());
        info.addProperty("share_qrcode", qrcode(live));
        return info;
    }

    /** Creates a live (no id) or edits the caller's live of that id; answers its id. */
    private Object create(Call call) {
        JsonObject live;
        if (call.params.containsKey("id")) {
            live = live(call, call.param("id"));
        } else {
            live = new JsonObject();
            int id = 0;
            for (JsonElement e : server.table("lives")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            live.addProperty("id", String.valueOf(id + 1));
            live.addProperty("user_id", user(call).get("userId").getAsString());
            live.addProperty("status", 1);
            live.addProperty("notice", "");
            live.addProperty("silence", "1");
            live.add("silenced", new JsonArray());
            live.add("goods", new JsonArray());
            live.add("admin", null);
            live.addProperty("popular", 0);
            live.addProperty("is_focus_all", "2");
            live.addProperty("started", 0);
            live.addProperty("ended", 0);
            live.addProperty("lookback_status", "1");
        }
        for (String field : new String[]{"live_title", "cat_id", "start_time", "end_time", "cover", "charge"}) {
            live.addProperty(field, call.param(field));
        }
        for (String field : new String[]{"anchor_title", "intro", "can_lookback"}) {
            live.addProperty(field, call.params.getOrDefault(field, ""));
        }
        live.addProperty("price", call.params.getOrDefault("price", "0"));
        live.addProperty("distribution", call.params.getOrDefault("distribution", "0"));
        if (!call.params.containsKey("id")) server.table("lives").add(live);
        JsonObject result = new JsonObject();
        result.add("live_id", live.get("id"));
        return result;
    }

    private List<JsonObject> powers(JsonArray chosen) {
        List<JsonObject> powers = new ArrayList<>();
        for (JsonElement e : server.table("live_powers")) {
            JsonObject power = e.getAsJsonObject().deepCopy();
            power.addProperty("isSelect", chosen != null && chosen.contains(power.get("id")));
            powers.add(power);
        }
        return powers;
    }

    /** The assistant (phone and the powers given) and every power, those given selected. */
    private JsonObject assistant(JsonObject live) {
        JsonObject entity = new JsonObject();
        JsonElement admin = live.get("admin");
        JsonArray chosen = admin == null || admin.isJsonNull() ? null : admin.getAsJsonObject().getAsJsonArray("power");
        if (chosen != null) {
            JsonObject user = new JsonObject();
            user.add("phone", admin.getAsJsonObject().get("phone"));
            JsonArray given = new JsonArray();
            for (JsonObject power : powers(chosen)) if (power.get("isSelect").getAsBoolean()) given.add(power);
            user.add("power", given);
            entity.add("user", user);
        }
        entity.add("power", server.gson.toJsonTree(powers(chosen)));
        return entity;
    }

    /** The assistant and the bound goods ({id, info}). */
    private JsonObject binding(JsonObject live) {
        JsonObject entity = assistant(live);
        entity.remove("power");
        JsonArray goods = new JsonArray();
        for (JsonElement id : live.getAsJsonArray("goods")) {
            JsonObject bound = new JsonObject();
            bound.add("id", id);
            bound.add("info", server.find("live_goods", "id", id.getAsString()));
            goods.add(bound);
        }
        entity.add("goods", goods);
        return entity;
    }

    /** Whether that user may not comment in the live. */
    static boolean silenced(JsonObject live, String userId) {
        return live.getAsJsonArray("silenced").contains(new JsonPrimitive(userId));
    }

    /** Forbids or allows a viewer (user_id), or the whole room (empty user_id); the viewer hears of it. */
    private Object silence(Call call) {
        JsonObject live = live(call, call.param("live_id"));
        String userId = call.param("user_id");
        String liveId = live.get("id").getAsString();
        if (userId.isEmpty()) {
            live.addProperty("silence", "2".equals(live.get("silence").getAsString()) ? "1" : "2");
            server.rooms.send(liveId, null, message(8, live.get("silence").getAsString(), null));
        } else if (silenced(live, userId)) {
            live.getAsJsonArray("silenced").remove(new JsonPrimitive(userId));
            server.rooms.send(liveId, userId, message(8, "1", null));
        } else {
            live.getAsJsonArray("silenced").add(userId);
            server.rooms.send(liveId, userId, message(8, "2", null));
        }
        return "ok";
    }

    private Object lookback(Call call) {
        JsonObject live = live(call, call.param("live_id"));
        String id = live.get("id").getAsString();
        JsonObject review = new JsonObject();
        review.add("live_title", live.get("live_title"));
        review.addProperty("live_cover1", cover(live));
        review.add("lookback_status", live.get("lookback_status"));
        review.addProperty("lookback_address", live.has("lookback") ? server.publish("live/" + live.get("lookback").getAsString(), silence()) : "");
        review.addProperty("popular", live.get("popular").getAsString());
        review.addProperty("focus", String.valueOf(server.rows("live_fans", of(id)).size()));
        review.add("is_focus_all", live.get("is_focus_all"));
        review.addProperty("reward", String.valueOf(server.rows("live_rewards", of(id)).size()));
        review.addProperty("rewardSum", sum(server.rows("live_rewards", of(id)), "price"));
        review.addProperty("goodsNum", String.valueOf(server.rows("live_sales", of(id)).size()));
        review.addProperty("goodsPrice", sum(server.rows("live_sales", of(id)), "distribution"));
        return review;
    }

    /** The live's cover address: an upload keeps its own; a seeded cover's name is served as a plain picture. */
    private String cover(JsonObject live) {
        String cover = live.get("cover").getAsString();
        if (cover.startsWith("http")) return cover;
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x228FFF));
        g.fillRect(0, 0, 64, 36);
        return server.publish("live/" + cover, png(image));
    }

    /** The share card's QR code (made by ZXing), served as a PNG: it holds the address where viewers watch the live. */
    private String qrcode(JsonObject live) {
        String id = live.get("id").getAsString();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(server.base + "live/watch/" + id, BarcodeFormat.QR_CODE, 160, 160);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            return server.publish("live/qrcode-" + id + ".png", png(image));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** The recorded replay: one second of silence as a WAV file (8 kHz, 8 bit, mono). */
    private static byte[] silence() {
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        int samples = 8000;
        wav.writeBytes("RIFF".getBytes());
        wav.writeBytes(le(36 + samples, 4));
        wav.writeBytes("WAVEfmt ".getBytes());
        wav.writeBytes(le(16, 4));
        wav.writeBytes(le(1, 2));
        wav.writeBytes(le(1, 2));
        wav.writeBytes(le(8000, 4));
        wav.writeBytes(le(8000, 4));
        wav.writeBytes(le(1, 2));
        wav.writeBytes(le(8, 2));
        wav.writeBytes("data".getBytes());
        wav.writeBytes(le(samples, 4));
        for (int i = 0; i < samples; i++) wav.write(128);
        return wav.toByteArray();
    }

    private static byte[] le(int value, int bytes) {
        byte[] out = new byte[bytes];
        for (int i = 0; i < bytes; i++) out[i] = (byte) (value >> (8 * i));
        return out;
    }
}
