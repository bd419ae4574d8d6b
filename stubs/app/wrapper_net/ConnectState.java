// Stand-in for the host's websocket wrapper: the states a channel reports.
package app.wrapper_net;

public enum ConnectState {
    CONNECTING,
    CONNECTED,
    FAILED,
    DISCONNECTED
}
