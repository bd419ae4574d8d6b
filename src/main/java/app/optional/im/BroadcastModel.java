/*
 * Keeps one conversation's broadcast state: an index watermark, its receivers and a poll loop's
 * flags. Pushed pages and poll replies both go through onBroadcastMsg. It keeps the messages that
 * pass filterMsg and lie above lastIndex, moves lastIndex and posts them to each receiver on
 * mainHandler. The poll loop reschedules itself: each poll asks for up to maxPollCount messages
 * after lastIndex, and its reply posts the next run. The polling and paused flags halt both poll
 * and schedulePoll.
 */
package app.optional.im;

import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The broadcast puller of one conversation, managed by BroadcastReceiveManager. It delivers
 * messages above its last index to its receivers, from pushes and from its own polls. Polls and
 * deliveries run on BroadcastReceiveManager's mainHandler.
 */
public class BroadcastModel {
    private final String conversationId;
    private final int inbox;
    /**
     * Highest delivered index; starting at 0, a message with index 1 passes. It is volatile so a
     * write is seen by any thread that reads it next.
     */
    private volatile long lastIndex = 0;
    /**
     * Iteration runs over a snapshot, so receivers added or removed while onBroadcastMsg loops
     * don't disturb the loop; adding one receiver twice keeps one entry.
     */
    private final CopyOnWriteArraySet<BroadcastMsgReceiver> receivers = new CopyOnWriteArraySet<>();

    private volatile boolean polling = false;
    private volatile boolean paused = false;

    /**
     * One shared instance, so removeCallbacks in pause, stop, reset and schedulePoll can cancel
     * the pending run.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    public BroadcastModel(String conversationId, int inbox) {
        this.conversationId = conversationId;
        this.inbox = inbox;
    }

    public void addReceiver(BroadcastMsgReceiver receiver) {
        receivers.add(receiver);
    }

    public void removeReceiver(BroadcastMsgReceiver receiver) {
        receivers.remove(receiver);
    }

    public boolean hasReceivers() {
        return !receivers.isEmpty();
    }

    public void clearReceivers() {
        receivers.clear();
    }

    /**
     * Keeps the messages above the last index, moves the last index to the last one kept and posts
     * the kept page to every receiver.
     */
    public void onBroadcastMsg(PageData pageData) {
        PageData page = BroadcastReceiveManager.getInstance().filterMsg(conversationId, pageData);
        List<MessageCursor> kept = new ArrayList<>();
        for (MessageCursor message : page.messages) {
            // The test is strictly greater: with lastIndex 1, a page of indexes 1 and 2 keeps only
            // 2, and a repeat of 1 keeps nothing.
            if (BroadcastReceiveManager.indexOf(message) > lastIndex) {
                kept.add(message);
            }
        }
        if (kept.isEmpty()) {
            return;
        }
        // The watermark takes the last kept message's index, not the largest one, so the page's
        // order sets it.
        lastIndex = BroadcastReceiveManager.indexOf(kept.get(kept.size() - 1));

        PageData keptPage = new PageData();
        keptPage.conversationId = page.conversationId;
        keptPage.messages = kept;
        keptPage.preCursor = page.preCursor;
        keptPage.nextCursor = page.nextCursor;
        final IMMsgPageData data = IMModelConverter.toIMMsgPageData(keptPage);
        for (final BroadcastMsgReceiver receiver : receivers) {
            // Each delivery is its own post, so receivers run after this method has returned.
            BroadcastReceiveManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceiveMsg(data);
                }
            });
        }
    }

    public void startPolling() {
        polling = true;
        schedulePoll(0);
    }

    public void pausePolling() {
        BroadcastReceiveManager.getInstance().mainHandler.removeCallbacks(pollRunnable);
        paused = true;
    }

    public void resumeFrom(long index) {
        // A lower index makes the next poll repeat messages: resuming from 0 after indexes 1 and 2
        // were delivered delivers 1 again.
        lastIndex = index;
        paused = false;
        // Without an earlier startPolling, this only moves the watermark and clears the pause.
        if (polling) {
            schedulePoll(0);
        }
    }

    public void stopPolling() {
        polling = false;
        BroadcastReceiveManager.getInstance().mainHandler.removeCallbacks(pollRunnable);
    }

    public void resetPolling() {
        // Clears the pause but schedules nothing; the loop starts again only through startPolling
        // or resumeFrom.
        paused = false;
        BroadcastReceiveManager.getInstance().mainHandler.removeCallbacks(pollRunnable);
    }

    public long getLastIndex() {
        return lastIndex;
    }

    public void release() {
        stopPolling();
        clearReceivers();
    }

    private void poll() {
        if (!polling || paused) {
            return;
        }
        ImMessageManager.getInstance().loadBroadcastMsg(inbox, conversationId, lastIndex,
                BroadcastReceiveManager.maxPollCount, new ResultCallback<PageData>() {
                    @Override
                    public void onSuccess(PageData page) {
                        // The watermark moves before the next poll is scheduled, so that poll asks
                        // for messages after this page.
                        onBroadcastMsg(page);
                        // A full page means more are waiting, so the next poll comes soon.
                        if (page.messages.size() >= BroadcastReceiveManager.maxPollCount) {
                            // For example, with maxPollCount 1 and one message back, the next poll
                            // follows after shortPollInterval.
                            schedulePoll(BroadcastReceiveManager.shortPollInterval);
                        } else {
                            schedulePoll(BroadcastReceiveManager.currentPollInterval);
                        }
                    }

                    @Override
                    public void onFailure(ConversationOpError error) {
                        IMLogger.logError("BroadcastModel poll failed, cid:" + conversationId
                                + ", error:" + ImUtils.toJson(error));
                        // lastIndex is unchanged, so the retry asks for the same range.
                        schedulePoll(BroadcastReceiveManager.currentPollInterval);
                    }
                });
    }

    /**
     * Replaces any pending poll, so one poll loop runs at a time; nothing is scheduled while
     * stopped or paused.
     */
    private void schedulePoll(long delayMillis) {
        if (!polling || paused) {
            return;
        }
        // Removing first keeps at most one pending run, for example when resumeFrom is called
        // while a poll waits.
        BroadcastReceiveManager.getInstance().mainHandler.removeCallbacks(pollRunnable);
        BroadcastReceiveManager.getInstance().mainHandler.postDelayed(pollRunnable, delayMillis);
    }
}
