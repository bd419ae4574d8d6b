/*
 * Singleton that wraps WsChannelClient for one WebSocket channel. init must run before connect.
 * connect checks its inputs, stores the channel id and builds a ChannelInfo from ClientInfo plus
 * extra query parameters, including an MD5-derived access key. disconnect, isConnected and
 * sendMessage all reuse that stored id, so they act on the channel last passed to connect, or 0 if
 * connect has never accepted one. Errors thrown by the client are caught and logged rather than
 * passed to callers.
 */
package app.optional.im;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.wrapper_net.ChannelInfo;
import app.wrapper_net.WsChannelClient;
import app.wrapper_net.WsConnectListener;
import app.wrapper_utility.Logger;
import app.wrapper_utility.NetworkHelper;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * WebSocket 链接管理单例类
 */
public class WsConnectionManager {

    private static final String TAG = WsConnectionManager.class.getSimpleName();

    /**
     * Set by connect once validation passes, even if the later client call fails. It stays 0 until
     * then.
     */
    private int channelId;

    /**
     * 单例模式
     */
    private WsConnectionManager() {
    }

    public static WsConnectionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance, even across threads.
     */
    static class SingletonHolder {
        private static final WsConnectionManager INSTANCE = new WsConnectionManager();
    }

    public void init(Application application, WsConnectListener listener) {
        try {
            WsChannelClient.init(application, listener);
        } catch (Throwable t) {
            IMLogger.logError(TAG, t);
        }
    }


    /**
     * Returns 0 when the package lookup throws.
     */
    private int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Throwable t) {
            IMLogger.logError(TAG, t);
        }
        return 0;
    }

    public boolean connect(Context context, int channelId, ClientInfo clientInfo) {
        if (clientInfo == null) {
            Logger.d(TAG, "connectMessageWS, clientInfo is null");
            return false;
        }
        // Rejected ids return before the field is written, so an earlier valid channel id is kept.
        if (channelId <= 0) {
            Logger.d(TAG, "connectMessageWS, channelId should > 0");
            return false;
        }
        this.channelId = channelId;
        Map<String, String> extraParams = new HashMap<>();
        // ne carries the numeric network code from toNetworkType, for example 1 on WIFI.
        extraParams.put("ne", String.valueOf(toNetworkType(NetworkHelper.getNetworkType(context))));
        extraParams.put("token", clientInfo.token);
        // The access key is the MD5 hex of appId, appKey, secretKey and a fixed suffix joined
        // together. Null fields are concatenated as the text "null", and because the suffix keeps
        // the input non-empty, md5Hex does not return null on that account.
        extraParams.put("access_key", buildAccessKey(String.valueOf(clientInfo.appId), clientInfo.appKey, clientInfo.secretKey));
        // The heartbeat interval is fixed here at 30 and does not come from any option object.
        extraParams.put("heartbeat_interval", "30");
        extraParams.put("ttnet_ignore_offline", "1");
        ChannelInfo channelInfo = ChannelInfo.Builder.create(this.channelId)
                // secretKey
                .setSecretKey(clientInfo.secretKey)
                // 设备的install_id
                .setInstallId(clientInfo.installId)
                // 应用的app_id
                .setAppId(clientInfo.appId)
                // 应用的app_key
                .setAppKey(clientInfo.appKey)
                // 设备的device_id
                .setDeviceId(clientInfo.deviceId)
                // 应用的version_code
                .setVersionCode(getVersionCode(context))
                // 长链接接入点
                .setUrls(clientInfo.hostList)
                .setExtraParams(extraParams)
                .build();
        // A true result only means the client accepted the ChannelInfo without throwing. It does
        // not mean the socket is already open.
        try {
            WsChannelClient.connect(channelInfo);
        } catch (Throwable t) {
            IMLogger.logError(TAG, t);
            return false;
        }
        return true;
    }

    public void disconnect() {
        try {
            WsChannelClient.disconnect(channelId);
        } catch (Throwable t) {
            IMLogger.logError(TAG, t);
        }
    }

    /**
     * Reports false both when the channel is down and when the client call throws.
     */
    public boolean isConnected() {
        boolean isWsConnected = false;
        try {
            isWsConnected = WsChannelClient.isConnected(channelId);
        } catch (Throwable t) {
            IMLogger.logError(TAG, t);
        }
        return isWsConnected;
    }

    /**
     * 发送消息
     *
     * @param message message
     */
    public void sendMessage(WsMessage message) {
        // A null message is dropped silently.
        if (message == null) {
            return;
        }
        // When the channel is not connected, the message is logged and discarded, not queued.
        if (isConnected()) {
            try {
                // msgType and seqId are also attached as string entries named cmd and seq_id,
                // through the same two-argument call that the header loop below uses.
                WsChannelMsg.a builder = WsChannelMsg.a.a(channelId)
                        .a(message.getLogId())
                        .b(message.getService())
                        .c(message.getMethod())
                        .a(message.getPayload())
                        .a(message.getPayloadType())
                        .b(message.getRouteKey())
                        .b(message.getSeqId())
                        .a("cmd", String.valueOf(message.getMsgType()))
                        .a("seq_id", String.valueOf(message.getSeqId()));

                Map<String, String> headers = message.getHeaders();
                // add headers
                if (null != headers && !headers.isEmpty()) {
                    Set<Map.Entry<String, String>> entries = headers.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        if (null != entry) {
                            // value值不能为null或者空
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                builder.a(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
                // The no-argument call produces the message to send. A failure while building or
                // sending it is logged and swallowed.
                WsChannelClient.send(builder.a());
            } catch (Throwable t) {
                IMLogger.logError(TAG, t);
            }
        } else {
            IMLogger.logError(TAG + " sendMessage failed, isWsConnected=false");
        }
    }

    private String buildAccessKey(String appId, String appKey, String secretKey) {
        return Md5Util.md5Hex(appId + appKey + secretKey + "YOUR_ACCESS_KEY_SALT");
    }

    /**
     * Maps WIFI to 1, 2G to 2, 3G to 3 and 4G to 4. Any other type, including null, maps to 0.
     */
    private int toNetworkType(NetworkHelper.NetworkType netType) {
        if (netType == NetworkHelper.NetworkType.WIFI) {
            return 1;
        }
        if (netType == NetworkHelper.NetworkType.MOBILE_2G) {
            return 2;
        }
        if (netType == NetworkHelper.NetworkType.MOBILE_3G) {
            return 3;
        }
        if (netType == NetworkHelper.NetworkType.MOBILE_4G) {
            return 4;
        }
        return 0;
    }

}
