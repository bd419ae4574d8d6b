/*
 * Keeps a filtered view of the conversation list for one named data source. Conversations are
 * either all of them, when the name is "dataSource_all", or only those whose inbox type appears in
 * inboxTypes. refreshConversations reloads from ConversationManager and rebuilds the cached id
 * list, and it can also convert each conversation to an IMConversation. The first observer added
 * lazily creates one ConversationListener and registers it with ConversationManager. The listener
 * is unregistered when the observer set becomes empty. The listener turns manager events into
 * observer callbacks, comparing the cached id list before and after a reload to report list
 * changes, and using it to filter member events.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationDataSource {

	/**
	 * Id cache in load order, rebuilt on every refresh. The listener compares snapshots of it to
	 * detect list changes, and containsConversation uses it to filter member events.
	 */
	private List<String> conversationIds = new ArrayList<>();

	/**
	 * Remembers the flag from the last query, so refreshes triggered by the listener reload the
	 * same kind of list the caller last asked for.
	 */
	private boolean allConversations = true;
	private final String dataSourceName;
	private final List<Long> inboxTypes;

	/**
	 * Created on the first addObserver. While it is still null, clear and removeObserver do not
	 * touch the listener.
	 */
	private Set<IIMSimpleConversationObserver> observers;
	/**
	 * At most one listener per data source, guarded by synchronized blocks on this object.
	 */
	private ConversationListener listener;

	public ConversationDataSource(String name, List<Long> inboxTypes) {
		this.dataSourceName = name;
		this.inboxTypes = inboxTypes;
	}

	/**
	 * Clearing the observers makes the set empty, so the listener is also unregistered. If no
	 * observer was ever added, the set is still null and nothing is unregistered.
	 */
	public void clear() {
		IMLogger.logDebug("ConversationDataSource clear");

		conversationIds.clear();
		if (null != observers) {
			observers.clear();
		}
		releaseListenerIfEmpty();
	}

	/**
	 * used to get current conversation list
	 */
	public List<IMConversation> queryConversations(boolean allConversations) {
		// Full refresh: besides returning converted conversations, it replaces the cached ids and
		// stores the flag for later listener-driven reloads.
		return refreshConversations(allConversations, false);
	}

	/**
	 * With justRefreshIds true, only the id cache is rebuilt and the returned list stays empty.
	 * The listener uses this mode because it needs only ids for the before/after comparison.
	 */
	public List<IMConversation> refreshConversations(boolean allConversations, boolean justRefreshIds) {
		this.allConversations = allConversations;

		List<IMConversation> convList = new CopyOnWriteArrayList<>();
		List<Conversation> originList = loadConversations();

		// Cleared before loading results are applied, so after a null load the cache is empty
		// rather than stale. Null entries are skipped and never recorded.
		conversationIds.clear();
		if (null != originList) {
			for (Conversation conversation : originList) {
				if (null != conversation) {
					conversationIds.add(conversation.getConversationId());
					// Ids are recorded for every non-null conversation even when conversion is
					// skipped.
					if (!justRefreshIds) {
						convList.add(IMModelConverter.toIMConversation(conversation));
					}
				}
			}
		}
		return convList;
	}

	/**
	 * The remembered flag picks getAllConversations or getConversations. A null or empty result is
	 * returned as is, so callers can receive null.
	 */
	public List<Conversation> loadConversations() {
		List<Conversation> allConversations = this.allConversations ?
				ConversationManager.getInstance().getAllConversations() : ConversationManager.getInstance().getConversations();
		if (null == allConversations || allConversations.isEmpty()) {
			return allConversations;
		}
		// The "dataSource_all" source skips inbox filtering and returns the manager's list itself,
		// not a copy.
		if (isAllDataSource()) {
			return allConversations;
		}
		List<Conversation> filterList = new CopyOnWriteArrayList<>();
		for (Conversation conversation : allConversations) {
			if (isConversationInSource(conversation)) {
				filterList.add(conversation);
			}
		}
		return filterList;
	}

	/**
	 * Adding the same observer twice keeps one entry, since the set ignores duplicates.
	 * registerListener is a no-op after the first registration.
	 */
	public void addObserver(IIMSimpleConversationObserver observer) {
		if (null == observers) {
			observers = new CopyOnWriteArraySet<>();
		}
		observers.add(observer);
		registerListener();
	}

	public void removeObserver(IIMSimpleConversationObserver observer) {
		if (null != observers) {
			observers.remove(observer);
			releaseListenerIfEmpty();
		}
	}

	/**
	 * Runs only when the set exists and is empty. The listener field is then nulled so a later
	 * addObserver registers a fresh one.
	 */
	private void releaseListenerIfEmpty() {
		if (null != observers && observers.size() == 0) {
			synchronized (this) {
				ConversationManager.getInstance().removeConversationListener(listener);
				this.listener = null;
			}
		}
	}

	/**
	 * Double-checked: the unlocked check skips locking once a listener exists, and the locked
	 * check stops two concurrent first observers from registering two listeners.
	 */
	private void registerListener() {
		if (null != listener) {
			return;
		}
		synchronized (this) {
			if (null != listener) {
				return;
			}

			listener = new ConversationListener() {
				@Override
				public void onQueryConversation(Map<String, Conversation> list) {
					IMLogger.logDebug("onQueryConversation:" +
							(null == list ? null : list.size()) + " in " + dataSourceName);

					// Forces observer notification even when the reloaded ids match the previous
					// ones.
					notifyConversationListChange(true);
				}

				// Snapshots the ids before and after an id-only reload. Both copies are handed to
				// observers, so later refreshes cannot change what they receive.
				private void notifyConversationListChange(boolean forceNotify) {
					List<String> prevIds = new ArrayList<>(conversationIds);
					refreshConversations(allConversations, true);
					List<String> afterIds = new ArrayList<>(conversationIds);

					// The cache is refreshed even when there are no observers, keeping it current
					// for later member-event filtering.
					if (null == observers
							|| observers.isEmpty()) {
						return;
					}
					// List equality is order-sensitive. Example: before [a, b] and after [b, a]
					// are unequal, so a reorder alone notifies observers.
					boolean equals = prevIds.equals(afterIds);
					if (equals && !forceNotify) {
						IMLogger.logDebug("notifyConversationListChange in " + dataSourceName +
								", before equals after, return");
						return;
					}
					IMLogger.logDebug("notifyConversationListChange in " + dataSourceName +
							", before:" + prevIds.size() + ", after:" + afterIds.size());
					for (IIMSimpleConversationObserver observer : observers) {
						// Each observer gets the no-argument callback first, then the one carrying
						// the before and after id lists.
						observer.onConversationListChange();
						observer.onConversationListChange(prevIds, afterIds);
					}
				}

				private void notifyConversationListChange() {
					notifyConversationListChange(false);
				}

				@Override
				public void onDeleteConversation(Conversation conversation) {
					// Events for conversations outside this source's inbox types are ignored
					// before any reload happens.
					if (!isConversationInSource(conversation)) {
						return;
					}

					IMLogger.logDebug("onDeleteConversation:" + conversation.getConversationId()
							+ " in " + dataSourceName);
					notifyConversationListChange();
				}

				@Override
				public void onUpdateConversation(Conversation conversation, int reason) {
					if (!isConversationInSource(conversation)) {
						return;
					}

					IMLogger.logDebug("onUpdateConversation:" + conversation.getConversationId() +
							", reason=" + reason + " in " + dataSourceName);
					// Observers hear about the single conversation on every in-source update,
					// whatever the reason code.
					if (null != observers) {
						for (IIMSimpleConversationObserver observer : observers) {
							observer.onConversationUpdate(conversation.getConversationId());
						}
					}

					// Only reason codes 2, 5 and 9 go on to reload ids and possibly notify a list
					// change. Every other reason stops after the per-conversation update.
					if (reason != 2 && reason != 5 && reason != 9) {
						return;
					}
					notifyConversationListChange();
				}

				@Override
				public void onCreateConversation(Conversation conversation) {
					if (!isConversationInSource(conversation)) {
						return;
					}

					IMLogger.logDebug("onCreateConversation:" + conversation.getConversationId()
							+ " in " + dataSourceName);
					notifyConversationListChange();
				}

				@Override
				public void onDissolveConversation(Conversation conversation) {
					if (!isConversationInSource(conversation)) {
						return;
					}

					IMLogger.logDebug("onDissolveConversation:" + conversation.getConversationId()
							+ " in " + dataSourceName);
					if (null != observers) {
						for (IIMSimpleConversationObserver observer : observers) {
							observer.onConversationUpdate(conversation.getConversationId());
						}
					}
					// Whether a dissolve reloads the list depends on the static ConversationConfig
					// flag. Without it, observers get only the per-conversation update.
					if (ConversationConfig.refreshOnDissolve) {
						notifyConversationListChange();
					}
				}

				@Override
				public void onLeaveConversation(Conversation conversation) {
					if (!isConversationInSource(conversation)) {
						return;
					}

					IMLogger.logDebug("onLeaveConversation:" + conversation.getConversationId() + " in " + dataSourceName);
					if (null != observers) {
						for (IIMSimpleConversationObserver observer : observers) {
							observer.onConversationUpdate(conversation.getConversationId());
						}
					}

					if (ConversationConfig.refreshOnLeave) {
						notifyConversationListChange();
					}
				}

				@Override
				public void onLoadMember(String conversationId, List<ConversationMember> members) {
					IMLogger.logDebug("onLoadMember, cid:" + conversationId + ", list:" +
							(null == members ? null : members.size()) + " in " + dataSourceName);
					// Filtered by the cached ids, not by inbox type, so members of a conversation
					// missing from the last refresh are ignored.
					if (!containsConversation(conversationId)) {
						return;
					}
					if (null != observers) {
						for (IIMSimpleConversationObserver observer : observers) {
							observer.onMemberUpdate(conversationId);
						}
					}
				}

				@Override
				public void onUpdateMembers(List<ConversationMember> members) {
					IMLogger.logDebug("onUpdateMembers, list:" +
							(null == members ? null : members.size()) + " in " + dataSourceName);
					// Member events carry no conversation id of their own, so the first member's
					// id stands for the whole batch. An empty list or a null first member yields
					// null, which containsConversation rejects.
					String conversationId = getFirstMemberConversationId(members);
					if (!containsConversation(conversationId)) {
						return;
					}

					if (null != observers) {
						for (IIMSimpleConversationObserver observer : observers) {
							observer.onMemberUpdate(conversationId);
						}
					}
				}

				@Override
				public void onAddMembers(List<ConversationMember> members) {
					IMLogger.logDebug("onAddMembers, list:" +
							(null == members ? null : members.size()) + " in " + dataSourceName);
					String conversationId = getFirstMemberConversationId(members);
					if (!containsConversation(conversationId)) {
						return;
					}
					if (null != observers) {
						for (IIMSimpleConversationObserver observer : observers) {
							observer.onMemberUpdate(conversationId);
						}
					}
				}

				@Override
				public void onRemoveMembers(List<ConversationMember> members) {
					IMLogger.logDebug("onRemoveMembers, list:" +
							(null == members ? null : members.size()) + " in " + dataSourceName);
					String conversationId = getFirstMemberConversationId(members);
					if (!containsConversation(conversationId)) {
						return;
					}

					if (null != observers) {
						for (IIMSimpleConversationObserver observer : observers) {
							observer.onMemberUpdate(conversationId);
						}
					}
				}

				@Override
				public void onSilentMember(String conversationId, int operation, List<Long> uidList) {
					// Silence events are only logged here and never reach observers.
					IMLogger.logDebug("onSilentMember, cid:" + conversationId + ", status:"
							+ operation + ", silentMembers:" + ImUtils.toJson(uidList));
				}

				@Override
				public void onSilentConversation(String conversationId, int status) {
					IMLogger.logDebug("onSilentConversation, cid:" + conversationId + ", status:" + status);
				}
			};
			ConversationManager.getInstance().addConversationListener(listener);
		}
	}

	/**
	 * An empty or null id returns false before the list lookup.
	 */
	private boolean containsConversation(String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return false;
		}
		return (null != conversationIds && conversationIds.contains(conversationId));
	}

	/**
	 * The data source name alone decides whether filtering applies.
	 */
	private boolean isAllDataSource() {
		return "dataSource_all".equals(dataSourceName);
	}

	private boolean isConversationInSource(Conversation conversation) {
		if (null == conversation) {
			return false;
		}
		if (isAllDataSource()) {
			return true;
		}
		// The cast matters because inboxTypes holds Long values, and an Integer argument to
		// contains would never equal any of them. A null inboxTypes list matches nothing.
		return null != inboxTypes && inboxTypes.contains((long) conversation.getInboxType());
	}

	/**
	 * Logs and returns null when the list is empty or its first entry is null, and callers treat
	 * null as not contained.
	 */
	private static String getFirstMemberConversationId(List<ConversationMember> members) {
		if (null == members || members.isEmpty()) {
			IMLogger.logError("ConversationDataSource getMemberConversationId, list empty");
			return null;
		}
		ConversationMember conversationMember = members.get(0);
		if (null == conversationMember) {
			IMLogger.logError("ConversationDataSource getMemberConversationId, first member null");
			return null;
		}
		return conversationMember.getConversationId();
	}
}
