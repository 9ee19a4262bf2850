package com.xiyou.sdk.common.socket;

import com.xiyou.sdk.common.utils.LogUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Replacement for the maker's web socket manager (not served), on Java-WebSocket. Status 1 opens
 * a link to the setting's URL with its headers and connect timeout and opens it again after the
 * reconnect frequency whenever it drops; any other status opens nothing.
 */
public class SocketClientManager {

    private static final int STATUS_ENABLE = 1;

    private static final SocketClientManager instance = new SocketClientManager();

    private final Timer reconnectTimer = new Timer("xiyou-ws-reconnect", true);

    private WebSocketClient wsManager;

    public static SocketClientManager get() {
        return instance;
    }

    public WebSocketClient getWsManager() {
        return wsManager;
    }

    public synchronized void init(int status, final WebSocketSetting setting) {
        if (status != STATUS_ENABLE) {
            LogUtils.d("web socket disabled, status:" + status);
            return;
        }
        wsManager = new WebSocketClient(URI.create(setting.getConnectUrl()), new Draft_6455(),
                setting.getHttpHeaders(), setting.getConnectTimeout()) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                LogUtils.d("web socket open:" + getURI());
            }

            @Override
            public void onMessage(String message) {
                LogUtils.d("web socket message:" + message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                LogUtils.d("web socket closed:" + code + " " + reason);
                reconnectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        reconnect();
                    }
                }, setting.getReconnectFrequency());
            }

            @Override
            public void onError(Exception ex) {
                LogUtils.e(ex);
            }
        };
        wsManager.connect();
    }
}
