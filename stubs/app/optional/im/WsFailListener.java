// Stand-in for the IM SDK's listener told when the channel fails.
package app.optional.im;

public interface WsFailListener {
    boolean onWsFail();
}
