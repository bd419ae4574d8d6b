package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * One page of a conversation's messages with the cursors around it.
 */
public class IMMsgPageData {
    public String conversationId;
    public List<IMMessage> messageList;
    public long preCursor;
    public long nextCursor;
}
