// Stand-in for the IM SDK's observer of pushed broadcast messages.
package app.optional.im;

public interface BroadcastMsgListener {
    void onBroadcastMsg(PageData pageData);
}
