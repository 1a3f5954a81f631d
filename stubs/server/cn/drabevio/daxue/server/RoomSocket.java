// Stand-in server: the live-room WebSocket. A client joins a room (type 2) with the live's id and its
// DES3("usrtoken||time_stamp"); comments (4), rewards (5) and purchases (10) reach everyone in that room and
// are kept for the live's lists and statistics; a forbidden viewer's comments stop and only they hear why (8).
package cn.drabevio.daxue.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RoomSocket extends WebSocketServer {

    private final StandInServer server;
    private final LiveApi api;
    /** Each client in a room: {live_id, userinfo {user_id, nickname, type}}. */
    private final Map<WebSocket, JsonObject> members = new ConcurrentHashMap<>();

    RoomSocket(StandInServer server, LiveApi api) {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
        this.server = server;
        this.api = api;
    }

    /** Sends the message to everyone in the live's room, or only to that user's clients there. */
    void send(String liveId, String userId, JsonObject message) {
        String text = server.gson.toJson(message);
        members.forEach((conn, member) -> {
            if (member.get("live_id").getAsString().equals(liveId) && conn.isOpen() && (userId == null
                    || member.getAsJsonObject("userinfo").get("user_id").getAsString().equals(userId))) {
                conn.send(text);
            }
        });
    }

    @Override
    public void onStart() {
        synchronized (this) {
            server.started = true;
            notifyAll();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (server) {
            try {
                handle(conn, JsonParser.parseString(text).getAsJsonObject());
            } catch (RuntimeException e) {
                System.out.println("room socket: " + e + " for " + text);
            }
        }
    }

    private void handle(WebSocket conn, JsonObject in) {
        int type = in.get("type").getAsInt();
        if (type == 1) return;
        JsonObject user = api.userOfToken(in.get("user_id").getAsString());
        String liveId = in.get("live_id").getAsString();
        JsonObject live = server.find("lives", "id", liveId);
        String userId = user.get("userId").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("user_id", userId);
        info.addProperty("nickname", user.get("nickname").getAsString());
        info.addProperty("type", live.get("user_id").getAsString().equals(userId) ? "3" : isAssistant(live, user) ? "4" : "1");
        if (type == 2) {
            JsonObject member = new JsonObject();
            member.addProperty("live_id", liveId);
            member.add("userinfo", info);
            members.put(conn, member);
            if (!"3".equals(info.get("type").getAsString())) live.addProperty("popular", live.get("popular").getAsInt() + 1);
            if ("1".equals(info.get("type").getAsString()) && server.rows("live_fans", f -> f.get("live_id").getAsString().equals(liveId)
                    && f.get("user_id").getAsString().equals(userId)).isEmpty()) {
                JsonObject fan = new JsonObject();
                fan.addProperty("live_id", liveId);
                fan.addProperty("user_id", userId);
                fan.addProperty("username", user.get("nickname").getAsString());
                fan.addProperty("head_portrait_url", "");
                fan.addProperty("is_mutual", "1");
                server.table("live_fans").add(fan);
            }
            send(liveId, null, LiveApi.message(2, " 进入直播间", info));
            return;
        }
        JsonObject member = members.get(conn);
        if (member == null || !member.get("live_id").getAsString().equals(liveId)) return;
        String content = in.has("content") ? in.get("content").getAsString() : "";
        JsonObject row = new JsonObject();
        row.addProperty("live_id", liveId);
        row.addProperty("user_id", userId);
        if (type == 4) {
            if (LiveApi.silenced(live, userId) || "1".equals(info.get("type").getAsString()) && "2".equals(live.get("silence").getAsString())) {
                conn.send(server.gson.toJson(LiveApi.message(8, "2", null)));
                return;
            }
            row.addProperty("username", user.get("nickname").getAsString());
            row.addProperty("content", content);
            row.add("type", info.get("type"));
            server.table("live_comments").add(row);
            send(liveId, null, LiveApi.message(4, content, info));
        } else if (type == 5) {
            double money = in.get("money").getAsDouble();
            row.addProperty("username", user.get("nickname").getAsString());
            row.addProperty("head_portrait", "");
            row.addProperty("price", String.format("%.2f", money));
            server.table("live_rewards").add(row);
            JsonObject message = LiveApi.message(5, "", info);
            message.getAsJsonObject("data").addProperty("money", money);
            send(liveId, null, message);
        } else if (type == 10) {
            JsonObject goods = server.find("live_goods", "id", content);
            if (goods == null || !live.getAsJsonArray("goods").contains(goods.get("id"))) return;
            row.addProperty("nickname", user.get("nickname").getAsString());
            row.addProperty("username", user.get("nickname").getAsString());
            row.addProperty("head_portrait", "");
            row.add("title", goods.get("live_title"));
            row.add("price", goods.get("price"));
            row.add("distribution", goods.get("distribution"));
            server.table("live_sales").add(row);
            send(liveId, null, LiveApi.message(10, goods.get("live_title").getAsString(), info));
        }
    }

    private static boolean isAssistant(JsonObject live, JsonObject user) {
        return live.get("admin") != null && !live.get("admin").isJsonNull()
                && live.getAsJsonObject("admin").get("phone").getAsString().equals(user.get("account").getAsString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        members.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
