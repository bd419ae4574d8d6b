// Stand-in for the IM SDK's entry point: holds its settings and applies the JSON events the channel delivers.
package app.optional.im;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SdkContext {
    private static final String TAG = "SdkContext";
    private static final SdkContext INSTANCE = new SdkContext();

    private final Set<WsFailListener> wsFailListeners = new CopyOnWriteArraySet<>();
    private volatile Application application;
    private volatile ChannelOptions channelOptions;
    private volatile boolean active;

    /** One event from the channel: {"event": NAME, ...}; the other keys depend on the name. */
    private static class Event {
        String event;
        Conversation conversation;
        int reason;
        String conversationId;
        List<ConversationMember> members;
        int status;
        List<Long> uids;
        PageData page;
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public void init(Application application, ChannelOptions channelOptions) {
        this.application = application;
        this.channelOptions = channelOptions;
        active = true;
    }

    public Context getContext() {
        return application;
    }

    public ChannelOptions getChannelOptions() {
        return channelOptions;
    }

    public boolean isActive() {
        return active;
    }

    public void addWsFailListener(WsFailListener listener) {
        wsFailListeners.add(listener);
    }

    /** Hands every conversation listener all stored conversations by id. */
    public void syncMsg(int reason) {
        Log.d(TAG, "syncMsg, reason:" + reason);
        ConversationManager manager = ConversationManager.getInstance();
        Map<String, Conversation> conversations = manager.getConversationMap();
        for (ConversationListener listener : manager.listeners) {
            listener.onQueryConversation(conversations);
        }
    }

    /** Applies one JSON event; a payload that cannot be decoded counts as a failed channel. */
    public void dispatchMessage(String encoding, byte[] payload) {
        Event event = null;
        try {
            event = GsonProvider.gson.fromJson(new String(payload, StandardCharsets.UTF_8), Event.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "dispatchMessage, cannot decode, encoding:" + encoding, e);
        }
        if (event == null || !apply(event)) {
            Log.e(TAG, "dispatchMessage, not an event, encoding:" + encoding);
            for (WsFailListener listener : wsFailListeners) {
                listener.onWsFail();
            }
        }
    }

    private boolean apply(Event event) {
        if (event.event == null) {
            return false;
        }
        ConversationManager manager = ConversationManager.getInstance();
        switch (event.event) {
            case "create":
            case "update":
            case "dissolve":
            case "leave":
                if (event.conversation == null) {
                    return false;
                }
                manager.store(event.conversation);
                break;
            case "delete":
                if (event.conversation == null) {
                    return false;
                }
                manager.remove(event.conversation);
                break;
            case "broadcast":
                if (event.page == null) {
                    return false;
                }
                ImMessageManager.getInstance().onBroadcastPage(event.page);
                return true;
            case "load_member":
            case "update_members":
            case "add_members":
            case "remove_members":
            case "silent_member":
            case "silent_conversation":
                break;
            default:
                return false;
        }
        for (ConversationListener listener : manager.listeners) {
            notify(listener, event);
        }
        return true;
    }

    private static void notify(ConversationListener listener, Event event) {
        switch (event.event) {
            case "create":
                listener.onCreateConversation(event.conversation);
                break;
            case "update":
                listener.onUpdateConversation(event.conversation, event.reason);
                break;
            case "dissolve":
                listener.onDissolveConversation(event.conversation);
                break;
            case "leave":
                listener.onLeaveConversation(event.conversation);
                break;
            case "delete":
                listener.onDeleteConversation(event.conversation);
                break;
            case "load_member":
                listener.onLoadMember(event.conversationId, event.members);
                break;
            case "update_members":
                listener.onUpdateMembers(event.members);
                break;
            case "add_members":
                listener.onAddMembers(event.members);
                break;
            case "remove_members":
                listener.onRemoveMembers(event.members);
                break;
            case "silent_member":
                listener.onSilentMember(event.conversationId, event.status, event.uids);
                break;
            default:
                listener.onSilentConversation(event.conversationId, event.status);
                break;
        }
    }
}
