// Stand-in for the IM SDK's message store: keeps pushed broadcast messages in memory and pages them out.
package app.optional.im;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImMessageManager {
    private static final ImMessageManager INSTANCE = new ImMessageManager();

    /** Each conversation's broadcast messages by index; guarded by this. */
    private final Map<String, TreeMap<Long, MessageCursor>> broadcastMsgs = new HashMap<>();
    private final Set<BroadcastMsgListener> observers = new CopyOnWriteArraySet<>();

    public static ImMessageManager getInstance() {
        return INSTANCE;
    }

    public void addBroadcastMsgObserver(BroadcastMsgListener observer) {
        observers.add(observer);
    }

    public void removeBroadcastMsgObserver(BroadcastMsgListener observer) {
        observers.remove(observer);
    }

    /**
     * Answers at once with up to count stored messages above fromIndex, in index order.
     * preCursor is fromIndex; nextCursor is the last index given, or fromIndex when none.
     */
    public void loadBroadcastMsg(int inbox, String conversationId, long fromIndex, int count,
                                 ResultCallback<PageData> callback) {
        PageData page = new PageData();
        page.conversationId = conversationId;
        page.messages = new ArrayList<>();
        page.preCursor = fromIndex;
        page.nextCursor = fromIndex;
        synchronized (this) {
            TreeMap<Long, MessageCursor> stored = broadcastMsgs.get(conversationId);
            if (stored != null) {
                for (MessageCursor message : stored.tailMap(fromIndex, false).values()) {
                    if (page.messages.size() >= count) {
                        break;
                    }
                    page.messages.add(message);
                    page.nextCursor = message.getIndex();
                }
            }
        }
        callback.onSuccess(page);
    }

    /** Stores a pushed page's messages under its conversation, then hands the page to every observer. */
    void onBroadcastPage(PageData page) {
        synchronized (this) {
            TreeMap<Long, MessageCursor> stored = broadcastMsgs.get(page.conversationId);
            if (stored == null) {
                stored = new TreeMap<>();
                broadcastMsgs.put(page.conversationId, stored);
            }
            if (page.messages != null) {
                for (MessageCursor message : page.messages) {
                    stored.put(message.getIndex(), message);
                }
            }
        }
        for (BroadcastMsgListener observer : observers) {
            observer.onBroadcastMsg(page);
        }
    }
}
