// Stand-in for the IM SDK's conversation model.
package app.optional.im;

import java.util.List;
import java.util.Map;

public class Conversation {
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private boolean isMember;
    private int memberCount;
    private long unreadCount;
    private long updatedTime;
    private long minIndex;
    private long readIndex;
    private long lastMessageIndex;
    private long lastMessageOrderIndex;
    private String ticket;
    private int inboxType;
    private boolean hasMore;
    private boolean dissolved;
    private long draftTime;
    private String draftContent;
    private List<Long> memberIds;
    private MessageCursor lastMessage;
    private List<MessageCursor> unreadSelfMentionedMessages;
    private Map<String, String> localExt;
    private RawConversationCoreInfo coreInfo;
    private RawConversationSettingInfo settingInfo;
    private ConversationMember member;
    private List<ConversationMember> singleChatMembers;

    public String getConversationId() {
        return conversationId;
    }

    public long getConversationShortId() {
        return conversationShortId;
    }

    public void setConversationShortId(long conversationShortId) {
        this.conversationShortId = conversationShortId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public boolean isMember() {
        return isMember;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getMinIndex() {
        return minIndex;
    }

    public long getReadIndex() {
        return readIndex;
    }

    public long getLastMessageIndex() {
        return lastMessageIndex;
    }

    public long getLastMessageOrderIndex() {
        return lastMessageOrderIndex;
    }

    public String getTicket() {
        return ticket;
    }

    public int getInboxType() {
        return inboxType;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isDissolved() {
        return dissolved;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public MessageCursor getLastMessage() {
        return lastMessage;
    }

    public List<MessageCursor> getUnreadSelfMentionedMessages() {
        return unreadSelfMentionedMessages;
    }

    public Map<String, String> getLocalExt() {
        return localExt;
    }

    public RawConversationCoreInfo getCoreInfo() {
        return coreInfo;
    }

    public RawConversationSettingInfo getSettingInfo() {
        return settingInfo;
    }

    public ConversationMember getMember() {
        return member;
    }

    public List<ConversationMember> getSingleChatMembers() {
        return singleChatMembers;
    }
}
