package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * The current user's settings for a conversation.
 */
public class IMConversationSettingInfo {
    public String conversationId;
    public long version;
    public boolean stickTop;
    public boolean mute;
    public boolean favor;
    public Map<String, String> ext;
}
