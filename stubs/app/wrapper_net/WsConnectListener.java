// Stand-in for the host's websocket wrapper: what a channel reports to its user.
package app.wrapper_net;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

public interface WsConnectListener {
    /**
     * The JSON names the "channel" id and the "url".
     */
    void onConnectEvent(ConnectEvent connectEvent, JSONObject param);

    void onChannelMessage(WsChannelMsg msg);
}
