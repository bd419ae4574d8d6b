/*
 * Checks how ConversationOpCallback turns a result into a ConversationOpResult and a conversation
 * for its listener, and what it reports to the GPM service. A recording service, registered before
 * each test, collects each report as text, and calls matches that text against a pattern.
 */
package app.optional.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationOpCallbackTest {
    RecordingGPMService rec = new RecordingGPMService();
    ConversationOpResult res;
    IMConversation conv;
    ConversationOpCallback cb = new ConversationOpCallback((r, c) -> { res = r; conv = c; });

    void calls(String re) {
        assertTrue(rec.calls.toString(), rec.calls.toString().matches("\\[" + re + "]"));
    }

    @Before
    public void s() {
        StartExample.startModule("http://localhost", List.of("ws://localhost/ws"));
        ModuleManager.INSTANCE.registerService(IGPMService.class, rec);
    }

    /** Job 13: success gives code 0 and the converted conversation, and a timed rate and cost. */
    @Test
    public void success() {
        cb.startTiming("k1");
        cb.onSuccess(GsonProvider.gson.fromJson("{\"conversationId\":\"k1\",\"inboxType\":2}", Conversation.class));
        assertEquals(0, res.code);
        assertEquals("k1", conv.conversationId);
        assertEquals(2, conv.inboxType);
        // A timed success reports a success entry and a numeric cost under the key, with null
        // dims.
        calls("success:k1:m_img:null, cost:k1Cost:m_img:\\d+:null");
    }

    /** Failure maps the code with a null conversation and reports error dims; untimed reports nothing. */
    @Test
    public void failure() {
        cb.startTiming("k2");
        // Set beforehand, so the assertion below shows that failure passes a null conversation.
        conv = new IMConversation();
        cb.onFailure(new ConversationOpError(-1017, 5, 9, "m", "x", "g"));
        // Error code -1017 reaches the listener as -1001, while status 5 is kept.
        assertEquals(-1001, res.code);
        assertEquals(5, res.status);
        assertNull(conv);
        String d = "\\{statusCode=-1017, status=5, checkCode=9}";
        calls("failed:k2:m_img:" + d + ", cost:k2Cost:m_img:\\d+:" + d);
        rec.calls.clear();
        // A callback with no listener and no startTiming reports nothing on failure or success,
        // and the test passes without an exception.
        ConversationOpCallback u = new ConversationOpCallback(null);
        u.onFailure(new ConversationOpError(-1017, 5, 9, "m", "x", "g"));
        u.onSuccess(null);
        assertEquals("[]", rec.calls.toString());
    }
}
