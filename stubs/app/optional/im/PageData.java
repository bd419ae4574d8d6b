// Stand-in for the IM SDK's page of messages with the cursors around it.
package app.optional.im;

import java.util.List;

public class PageData {
    public String conversationId;
    public List<MessageCursor> messages;
    public long preCursor;
    public long nextCursor;
}
