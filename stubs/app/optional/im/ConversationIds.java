// Stand-in for the IM SDK's conversation id helper.
package app.optional.im;

public class ConversationIds {

    /** The uid after the last ':' of a conversation id, e.g. "0:1:42" gives 42. */
    public static long toUid(String conversationId) {
        int i = conversationId.lastIndexOf(':');
        if (i < 0) {
            throw new IllegalArgumentException("not a conversation id: " + conversationId);
        }
        return Long.parseLong(conversationId.substring(i + 1));
    }
}
