/*
 * Opens a WebSocket to the given URI with the RFC 6455 draft and only logs each lifecycle event.
 * Incoming text is neither kept nor passed on, and onMessage logs the event name without the
 * message content.
 */
package cn.drabevio.daxue.modules.live.push.beautiful;

import cn.drabevio.daxue.utils.LogUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {
    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogUtil.e("onOpen()");
    }

    @Override
    public void onMessage(String message) {
        LogUtil.e("onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.e("onClose()");
    }

    @Override
    public void onError(Exception ex) {
        LogUtil.e("onError()");
    }
}
