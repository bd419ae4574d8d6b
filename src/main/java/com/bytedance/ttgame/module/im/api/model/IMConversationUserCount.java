package com.bytedance.ttgame.module.im.api.model;

/**
 * The member count of a conversation.
 */
public class IMConversationUserCount {
    public long conversationShortId;
    public int conversationType;
    public int count;
}
