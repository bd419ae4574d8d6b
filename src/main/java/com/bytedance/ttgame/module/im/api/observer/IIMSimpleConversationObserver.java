/*
 * On a list change, the test sees the no-argument method first and then the one with the ids
 * before and after.
 */
package com.bytedance.ttgame.module.im.api.observer;

import java.util.List;

/**
 * Observes the conversation list of a ConversationDataSource.
 */
public interface IIMSimpleConversationObserver {
    void onConversationListChange();

    void onConversationListChange(List<String> beforeIds, List<String> afterIds);

    void onConversationUpdate(String conversationId);

    void onMemberUpdate(String conversationId);
}
