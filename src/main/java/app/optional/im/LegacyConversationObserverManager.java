/*
 * Forwards every ConversationManager conversation event to a static set of legacy
 * IIMConversationObserver instances, converting each payload to the API model types. A single
 * listener is registered with the manager the first time an observer is added.
 * removeLegacyObserver only drops observers from the set, so the listener stays registered
 * afterwards.
 */
package app.optional.im;

import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Deprecated
public class LegacyConversationObserverManager {
	/**
	 * Volatile, so a set created under the class lock in addLegacyObserver is visible to listener
	 * callbacks on other threads.
	 */
	private static volatile Set<IIMConversationObserver> legacyObservers;
	/**
	 * Guarded by double-checked locking on the class. Once set, it is not cleared anywhere in this
	 * class.
	 */
	private static ConversationListener legacyListener;

	/**
	 * The unlocked check skips the lock after the first registration, and the locked check
	 * prevents a second listener from being registered.
	 */
	private static void registerLegacyListener() {
		if (null != legacyListener) {
			return;
		}
		synchronized (LegacyConversationObserverManager.class) {
			if (null != legacyListener) {
				return;
			}
			legacyListener = new ConversationListener() {
				@Override
				public void onQueryConversation(Map<String, Conversation> list) {
					IMLogger.logDebug("LegacyObserver onQueryConversation:" + (null == list ? null : ImUtils.toJson(list.keySet())));
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							// The map is converted inside the loop, so each observer receives its
							// own converted copy.
							observer.onQueryIMConversation(IMModelConverter.toIMConversationMap(list));
						}
					}
				}

				@Override
				public void onDeleteConversation(Conversation conversation) {
					IMLogger.logDebug("LegacyObserver onDeleteConversation:" + (null == conversation ? null : conversation.getConversationId()));
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onDeleteIMConversation(IMModelConverter.toIMConversation(conversation));
						}
					}
				}

				@Override
				public void onUpdateConversation(Conversation conversation, int reason) {
					IMLogger.logDebug("LegacyObserver onUpdateConversation:" + (null == conversation ? null : conversation.getConversationId()) + ", reason=" + reason);
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onUpdateIMConversation(IMModelConverter.toIMConversation(conversation));
						}
					}
				}

				@Override
				public void onCreateConversation(Conversation conversation) {
					IMLogger.logDebug("LegacyObserver onCreateConversation:" + (null == conversation ? null : conversation.getConversationId()));
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onCreateIMConversation(IMModelConverter.toIMConversation(conversation));
						}
					}
				}

				@Override
				public void onDissolveConversation(Conversation conversation) {
					IMLogger.logDebug("LegacyObserver onDissolveConversation:" + (null == conversation ? null : conversation.getConversationId()));
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onDissolveIMConversation(IMModelConverter.toIMConversation(conversation));
						}
					}
				}

				@Override
				public void onLeaveConversation(Conversation conversation) {
					IMLogger.logDebug("LegacyObserver onLeaveConversation:" + (null == conversation ? null : conversation.getConversationId()));
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onLeaveIMConversation(IMModelConverter.toIMConversation(conversation));
						}
					}
				}

				@Override
				public void onLoadMember(String conversationId, List<ConversationMember> list) {
					IMLogger.logDebug("LegacyObserver onLoadMember:" + conversationId + ", list:" + (null == list ? null : list.size()));
					// Only this member event skips a null list. The other member events pass null
					// straight to the converter.
					if (null == list) {
						return;
					}
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onLoadMember(conversationId, IMModelConverter.toIMMemberList(list));
						}
					}
				}

				@Override
				public void onUpdateMembers(List<ConversationMember> list) {
					IMLogger.logDebug("LegacyObserver onUpdateMembers, list:" + (null == list ? null : list.size()));
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onUpdateMembers(IMModelConverter.toIMMemberList(list));
						}
					}
				}

				@Override
				public void onAddMembers(List<ConversationMember> list) {
					IMLogger.logDebug("LegacyObserver onAddMembers, list:" + (null == list ? null : list.size()));
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onAddMembers(IMModelConverter.toIMMemberList(list));
						}
					}
				}

				@Override
				public void onRemoveMembers(List<ConversationMember> list) {
					IMLogger.logDebug("LegacyObserver onRemoveMembers, list:" + (null == list ? null : list.size()));
					if (null != legacyObservers) {
						for (IIMConversationObserver observer : legacyObservers) {
							observer.onRemoveMembers(IMModelConverter.toIMMemberList(list));
						}
					}
				}

				// Silence events are received but not forwarded, because the legacy observer
				// interface is given no callback for them here.
				@Override
				public void onSilentMember(String conversationId, int operation, List<Long> uidList) {
				}

				@Override
				public void onSilentConversation(String conversationId, int status) {
				}
			};
			ConversationManager.getInstance().addConversationListener(legacyListener);
		}
	}

	/**
	 * Registers the listener before the set exists, but both steps run under the class lock, so
	 * the listener's null check on the set covers the gap.
	 */
	public static synchronized void addLegacyObserver(IIMConversationObserver observer) {
		registerLegacyListener();
		if (null == legacyObservers) {
			legacyObservers = new CopyOnWriteArraySet<>();
		}
		legacyObservers.add(observer);
	}

	/**
	 * Not synchronized. Removing the last observer leaves the listener registered, and its
	 * callbacks then loop over an empty set.
	 */
	public static void removeLegacyObserver(IIMConversationObserver observer) {
		if (null != legacyObservers) {
			legacyObservers.remove(observer);
		}
	}
}
