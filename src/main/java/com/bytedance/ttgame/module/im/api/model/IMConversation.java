/*
 * Carries a conversation's state in public mutable fields with no logic, with its core info,
 * settings, member and last message as nested models.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.List;
import java.util.Map;

/**
 * A conversation as the module's public API shows it.
 */
public class IMConversation {
    public String conversationId;
    public long conversationShortId;
    public int conversationType;
    /**
     * As its test shows, ConversationDataSource.queryConversations(false) leaves out a
     * conversation whose isMember is false and one whose dissolved is true.
     */
    public boolean isMember;
    public int memberCount;
    public long unreadCount;
    public long updatedTime;
    public long minIndex;
    public long readIndex;
    public long lastMessageIndex;
    public long lastMessageOrderIndex;
    public String ticket;
    /**
     * ConversationDataSource selects conversations by this value.
     */
    public int inboxType;
    public boolean hasMore;
    public boolean dissolved;
    public long draftTime;
    public String draftContent;
    public List<Long> memberIds;
    public IMMessage lastMessage;
    public List<IMMessage> unreadSelfMentionedMessages;
    public Map<String, String> localExt;
    public IMConversationCoreInfo coreInfo;
    public IMConversationSettingInfo settingInfo;
    public IMMember member;
}
