package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMConversation;

/**
 * Gets the result of a conversation operation; the conversation is null on failure.
 */
public interface ConversationOpListener {
    void onResult(ConversationOpResult result, IMConversation conversation);
}
