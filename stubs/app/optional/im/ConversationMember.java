// Stand-in for the IM SDK's conversation member model.
package app.optional.im;

public class ConversationMember {
    private long uid;
    private long sortOrder;
    private int role;
    private String alias;
    private String conversationId;
    private String secUid;
    private int conversationType;

    public long getUid() {
        return uid;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public int getRole() {
        return role;
    }

    public String getAlias() {
        return alias;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getSecUid() {
        return secUid;
    }

    public int getConversationType() {
        return conversationType;
    }
}
