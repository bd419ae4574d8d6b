// Stand-in for the IM SDK's conversation store: in memory, filled by the events SdkContext applies.
package app.optional.im;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();

    /** By conversation id, in the order they first arrived; guarded by this. */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final Set<ConversationListener> listeners = new CopyOnWriteArraySet<>();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public void addConversationListener(ConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    public synchronized List<Conversation> getAllConversations() {
        return new ArrayList<>(conversations.values());
    }

    /** The conversations the user is a member of and that are not dissolved. */
    public synchronized List<Conversation> getConversations() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.isMember() && !conversation.isDissolved()) {
                list.add(conversation);
            }
        }
        return list;
    }

    synchronized Map<String, Conversation> getConversationMap() {
        return new LinkedHashMap<>(conversations);
    }

    synchronized void store(Conversation conversation) {
        conversations.put(conversation.getConversationId(), conversation);
    }

    synchronized void remove(Conversation conversation) {
        conversations.remove(conversation.getConversationId());
    }
}
