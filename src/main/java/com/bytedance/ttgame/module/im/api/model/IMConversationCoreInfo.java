package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * A conversation's name, description, icon, notice and owner.
 */
public class IMConversationCoreInfo {
    public String conversationId;
    public long version;
    public String name;
    public String desc;
    public String icon;
    public String notice;
    public long owner;
    public String secOwner;
    public Map<String, String> ext;
}
