/*
 * Adapts a ResultCallback<Conversation> to a ConversationOpListener, converting the conversation
 * or error into the API model types. It reports the elapsed time to IMMonitor only when
 * startTiming was called before the result arrived.
 */
package app.optional.im;

import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;

public class ConversationOpCallback implements ResultCallback<Conversation> {

	private ConversationOpListener listener;

	// 记录耗时，便于监控上报。此处假设一次只有一个操作
	private long startTimeMillis;
	private String conversationId;

	public ConversationOpCallback(ConversationOpListener listener) {
		this.listener = listener;
	}

	/**
	 * One start time and id are kept per instance, so a second call overwrites the first and the
	 * later result is timed from it.
	 */
	public void startTiming(String conversationId) {
		startTimeMillis = System.currentTimeMillis();
		this.conversationId = conversationId;
	}

	@Override
	public void onSuccess(Conversation conversation) {
		if (null != listener) {
			// Success is reported with code 0.
			listener.onResult(new ConversationOpResult(0), IMModelConverter.toIMConversation(conversation));
		}

		if (hasValidTiming()) {
			IMMonitor.reportRateAndCost(conversationId, true, System.currentTimeMillis() - startTimeMillis, null);
		}

	}

	@Override
	public void onFailure(ConversationOpError error) {
		ConversationOpResult opResult = IMModelConverter.toConversationOpResult(error);
		if (null != listener) {
			listener.onResult(opResult,null);
		}

		if (hasValidTiming()) {
			IMMonitor.reportErrorCost(conversationId, error, System.currentTimeMillis() - startTimeMillis);
		}
	}

	private boolean hasValidTiming() {
		// Both values are unset until startTiming runs, so results delivered without timing are
		// not reported.
		return null != conversationId && startTimeMillis > 0;
	}
}
