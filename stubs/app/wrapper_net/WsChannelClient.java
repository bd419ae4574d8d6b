// Stand-in for the host's websocket channel service: one OkHttp websocket per channel id, frames as Gson JSON.
package app.wrapper_net;

import android.app.Application;
import android.util.Log;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WsChannelClient {
    private static final String TAG = "WsChannelClient";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
    private static WsConnectListener listener;

    public static void init(Application application, WsConnectListener connectListener) {
        Log.d(TAG, "init, application:" + application);
        NetContext.application = application;
        listener = connectListener;
    }

    /**
     * Opens a websocket to the first url, with the channel's fields and extra params as query
     * parameters. A channel already open under this id is closed and forgotten first.
     */
    public static void connect(ChannelInfo info) {
        String url = info.urls.get(0);
        // HttpUrl knows only http and https; OkHttp upgrades either to a websocket.
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder()
                .addQueryParameter("channel_id", String.valueOf(info.channelId))
                .addQueryParameter("app_id", String.valueOf(info.appId))
                .addQueryParameter("app_key", info.appKey)
                .addQueryParameter("device_id", info.deviceId)
                .addQueryParameter("install_id", String.valueOf(info.installId))
                .addQueryParameter("version_code", String.valueOf(info.versionCode))
                .addQueryParameter("secret_key", info.secretKey);
        if (info.extraParams != null) {
            for (Map.Entry<String, String> entry : info.extraParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).build();
        Channel channel = new Channel(info.channelId, info.urls.get(0));
        Channel old = channels.put(info.channelId, channel);
        if (old != null) {
            old.socket.close(1000, null);
        }
        channel.report(ConnectState.CONNECTING);
        channel.socket = client.newWebSocket(request, channel);
    }

    /**
     * Closes the channel with code 1000 and forgets it; the listener hears DISCONNECTED at once.
     */
    public static void disconnect(int channelId) {
        Channel channel = channels.remove(channelId);
        if (channel != null) {
            channel.socket.close(1000, null);
            channel.report(ConnectState.DISCONNECTED);
        }
    }

    public static boolean isConnected(int channelId) {
        Channel channel = channels.get(channelId);
        return channel != null && channel.open;
    }

    /**
     * Sends the message as one text frame on its channel; dropped when that channel is not open.
     */
    public static void send(WsChannelMsg msg) {
        Channel channel = channels.get(msg.getChannelId());
        if (channel != null && channel.open) {
            channel.socket.send(gson.toJson(msg));
        } else {
            Log.w(TAG, "send dropped, channel " + msg.getChannelId() + " is not open");
        }
    }

    /**
     * One socket. Its events reach the listener only while it is the channel's current socket.
     */
    private static class Channel extends WebSocketListener {
        final int channelId;
        final String url;
        volatile WebSocket socket;
        volatile boolean open;

        Channel(int channelId, String url) {
            this.channelId = channelId;
            this.url = url;
        }

        void report(ConnectState state) {
            JSONObject param = new JSONObject();
            try {
                param.put("channel", channelId);
                param.put("url", url);
            } catch (JSONException e) {
                Log.e(TAG, "report", e);
            }
            if (listener != null) {
                listener.onConnectEvent(new ConnectEvent(state), param);
            }
        }

        private boolean isCurrent() {
            return channels.get(channelId) == this;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (isCurrent()) {
                open = true;
                report(ConnectState.CONNECTED);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (!isCurrent() || listener == null) {
                return;
            }
            WsChannelMsg msg;
            try {
                msg = gson.fromJson(text, WsChannelMsg.class);
            } catch (JsonParseException e) {
                Log.w(TAG, "frame is not a channel message: " + text, e);
                return;
            }
            listener.onChannelMessage(msg);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            open = false;
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            open = false;
            if (channels.remove(channelId, this)) {
                report(ConnectState.DISCONNECTED);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            open = false;
            if (channels.remove(channelId, this)) {
                Log.w(TAG, "channel " + channelId + " failed", t);
                report(ConnectState.FAILED);
            }
        }
    }
}
