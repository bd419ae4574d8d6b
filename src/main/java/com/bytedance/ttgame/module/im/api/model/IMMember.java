/*
 * Describes one member of a conversation; the constructor sets only uid and leaves the other
 * fields at their defaults for callers to fill.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * A member of a conversation.
 */
public class IMMember {
    public long uid;
    public long sortOrder;
    public int role;
    public String alias;
    public String conversationId;
    public String secUid;
    public int conversationType;

    public IMMember(long uid) {
        this.uid = uid;
    }
}
