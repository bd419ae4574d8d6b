// Stand-in for the IM SDK's listener of conversation and member events.
package app.optional.im;

import java.util.List;
import java.util.Map;

public interface ConversationListener {
    void onQueryConversation(Map<String, Conversation> list);

    void onDeleteConversation(Conversation conversation);

    void onUpdateConversation(Conversation conversation, int reason);

    void onCreateConversation(Conversation conversation);

    void onDissolveConversation(Conversation conversation);

    void onLeaveConversation(Conversation conversation);

    void onLoadMember(String conversationId, List<ConversationMember> members);

    void onUpdateMembers(List<ConversationMember> members);

    void onAddMembers(List<ConversationMember> members);

    void onRemoveMembers(List<ConversationMember> members);

    void onSilentMember(String conversationId, int status, List<Long> uidList);

    void onSilentConversation(String conversationId, int status);
}
