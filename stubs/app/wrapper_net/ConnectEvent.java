// Stand-in for the host's websocket wrapper: a change of a channel's state.
package app.wrapper_net;

public class ConnectEvent {
    public ConnectState state;

    public ConnectEvent(ConnectState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ConnectEvent{state=" + state + "}";
    }
}
