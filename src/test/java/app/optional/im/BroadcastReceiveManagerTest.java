/*
 * Drives BroadcastReceiveManager through pushed JSON events and the Robolectric main looper.
 * Receivers record their conversation id and message contents into got. chk runs the looper for a
 * given time, then compares and clears that record. Each test starts the module and releases the
 * shared singleton manager, so no model from an earlier test remains.
 */
package app.optional.im;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiveManagerTest {
    static List<String> got = new ArrayList<>();
    BroadcastReceiveManager m = BroadcastReceiveManager.getInstance();
    BroadcastMsgReceiver a = rec("A"), b = rec("B");

    static BroadcastMsgReceiver rec(String n) {
        return p -> {
            String s = n + p.conversationId;
            // A delivery becomes the receiver's name, the conversation id and the contents, for
            // example Ap#1.
            for (IMMessage x : p.messageList) s += x.content;
            got.add(s);
        };
    }

    static void push(String cid, int... idx) {
        String s = "";
        // Each index i becomes a message with index i and content #i; substring(1) drops the
        // leading comma.
        for (int i : idx) s += ",{'index':" + i + ",'content':'#" + i + "','conversationId':'" + cid + "'}";
        StartExample.dispatch("{'event':'broadcast','page':{'conversationId':'" + cid + "','messages':[" + s.substring(1) + "]}}");
    }

    static void chk(long ms, String exp) {
        // Runs the tasks due within ms, so delivery posts and delayed polls inside that window
        // take place.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        assertEquals(exp, got.toString());
        got.clear();
    }

    @Before
    public void s() {
        StartExample.startModule("http://localhost", List.of("ws://localhost/ws"));
        m.release();
    }

    /** Job 9: a push reaches the receiver; only messages above the last index are delivered. */
    @Test
    public void push() {
        m.startReceiveMsg(1, "p", a, false);
        push("p", 1);
        chk(0, "[Ap#1]");
        push("p", 1);
        // Index 1 again is not above the last index, so nothing is delivered.
        chk(0, "[]");
        push("p", 1, 2);
        chk(0, "[Ap#2]");
    }

    /** Polls deliver stored messages, page by page; resume from 0 or the local index; pause. */
    @Test
    public void poll() {
        push("q", 1, 2);
        // With one message per poll, each full page pulls the next page after the short interval.
        BroadcastReceiveManager.maxPollCount = 1;
        m.startReceiveMsg(1, "q", a, true);
        chk(0, "[Aq#1]");
        chk(BroadcastReceiveManager.shortPollInterval, "[Aq#2]");
        m.resume("q", false);
        // Resume with false starts from index 0, so #1 comes again.
        chk(0, "[Aq#1]");
        m.pause("q");
        chk(60000, "[]");
        m.resume("q", true);
        // Resume with true starts from the local index 1, so #2 follows.
        chk(0, "[Aq#2]");
    }

    /** Removing a receiver, stopping, and the model's and IM observer's life with the last one. */
    @Test
    public void receivers() {
        m.startReceiveMsg(1, "o", a, false);
        m.startReceiveMsg(1, "o", b, false);
        m.removeReceiver("o", a);
        push("o", 1);
        chk(0, "[Bo#1]");
        m.stopReceiveMsg("o");
        push("o", 2);
        chk(0, "[]");
        m.startReceiveMsg(1, "o", a, false);
        // The model was dropped on stop, so a new one starts at index 0 and #1 is delivered again.
        push("o", 1);
        chk(0, "[Ao#1]");
        m.removeReceiver("o", a);
        push("o", 2);
        // Removing the last receiver also drops the model, so this push reaches nobody.
        chk(0, "[]");
        m.startReceiveMsg(1, "o", a, false);
        push("o", 1);
        chk(0, "[Ao#1]");
    }

    /** release drops models, pending polls and posted deliveries. */
    @Test
    public void release() {
        push("z", 1);
        m.startReceiveMsg(1, "z", a, true);
        m.startReceiveMsg(1, "y", b, false);
        push("y", 1);
        m.release();
        push("z", 2);
        // Even after 60 seconds, no poll or delivery queued before release runs.
        chk(60000, "[]");
    }
}
