/*
 * Drives WsHelper against a MockWebServer that serves the token and then a websocket upgrade, so
 * connecting, sending, receiving and polling all run end to end. q collects conversation-listener
 * events and module callbacks. sq collects what the server side of the socket sees. tick advances
 * Robolectric's clock and runs WsHelper's own handler, so delayed polls fire at chosen times.
 * Teardown releases and disconnects WsHelper before shutting the server down.
 */
package app.optional.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.google.gson.Gson;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WsChannelTest {
    MockWebServer s = new MockWebServer();
    /**
     * q gets client-side events, and sq gets the server socket, its received text frames and close
     * codes.
     */
    BlockingQueue<Object> q = new LinkedBlockingQueue<>(), sq = new LinkedBlockingQueue<>();

    static void listen(BlockingQueue<Object> q) {
        ConversationManager.getInstance().addConversationListener((ConversationListener) Proxy.newProxyInstance(
                WsChannelTest.class.getClassLoader(), new Class<?>[]{ConversationListener.class}, (p, m, a) -> {
                    // Object methods such as equals and hashCode are answered by the queue, so the
                    // proxy can be kept in a listener collection.
                    if (m.getDeclaringClass() == Object.class) return m.invoke(q, a);
                    // Records the method name, plus the conversation id when the first argument is
                    // a Conversation.
                    q.add(m.getName() + (a[0] instanceof Conversation ? ((Conversation) a[0]).getConversationId() : ""));
                    return null;
                }));
    }

    static void tick(long ms) throws Exception {
        // The handler is private, so it is reached by reflection to run its looper.
        Field f = WsHelper.class.getDeclaredField("handler");
        f.setAccessible(true);
        ShadowSystemClock.advanceBy(ms, TimeUnit.MILLISECONDS);
        // Only tasks due by the advanced clock run, which makes delayed polls deterministic.
        shadowOf(((Handler) f.get(WsHelper.getInstance())).getLooper()).idle();
    }

    @Before
    public void up() {
        // The token server and the single websocket host both point at the mock server.
        StartExample.startModule(s.url("/").toString(), Collections.singletonList(s.url("/ws").toString()));
        listen(q);
    }

    @After
    public void down() throws Exception {
        WsHelper.release();
        WsHelper.getInstance().disconnect();
        s.shutdown();
    }

    Object take(BlockingQueue<Object> b) throws Exception {
        return b.poll(10, TimeUnit.SECONDS);
    }

    WebSocket open() throws Exception {
        // Enqueued before the upgrade because the token request is made first.
        s.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"token\":\"tk\"}}"));
        s.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            public void onOpen(WebSocket w, Response r) {
                sq.add(w);
            }

            public void onMessage(WebSocket w, String t) {
                sq.add(t);
            }

            public void onClosing(WebSocket w, int c, String r) {
                // Answers a client close with 1000 and records the code the client sent.
                w.close(1000, null);
                sq.add(c);
            }
        }));
        ModuleManager.INSTANCE.getService(IIMService.class).connectWebSocket();
        // The first client event after connecting is a conversation query.
        assertEquals("onQueryConversation", take(q));
        return (WebSocket) take(sq);
    }

    /** Job 4: the socket opens with access_key, ne, token, heartbeat; CONNECTED stops polling and syncs; a server close polls and tells IMBehavior and SdkListeners. */
    @Test
    public void connect() throws Exception {
        ConversationConfig.setImBehavior(() -> q.add("behavior"));
        ConversationConfig.getSdkListeners().add(() -> q.add("sdk"));
        // Polling starts before connecting so the test can show that CONNECTED stops it.
        WsHelper.getInstance().startPolling();
        WebSocket w = open();
        tick(60000);
        // With polling stopped, 60 seconds pass with no query.
        assertNull(q.poll());
        // The first request is the token fetch, and the second is the upgrade whose URL carries
        // the parameters.
        s.takeRequest();
        HttpUrl u = s.takeRequest().getRequestUrl();
        // access_key is the MD5 of appId, appKey and secretKey concatenated with the salt.
        assertEquals(Md5Util.md5Hex("1234app-keysecretYOUR_ACCESS_KEY_SALT"), u.queryParameter("access_key"));
        assertEquals("2", u.queryParameter("ne"));
        assertEquals("tk", u.queryParameter("token"));
        assertEquals("30", u.queryParameter("heartbeat_interval"));
        // A close from the server side, with code 1001.
        w.close(1001, null);
        assertEquals("behavior", take(q));
        assertEquals("sdk", take(q));
        tick(5000);
        // Five seconds after the close a poll runs and queries conversations again.
        assertEquals("onQueryConversation", q.poll());
    }

    /** Job 5: a message goes out with its fields, cmd, seq_id and non-empty headers; unconnected it is dropped. */
    @Test
    public void send() throws Exception {
        open();
        WsMessage m = new WsMessage(5, 6, 7, 8, "pb", "rk", "hi".getBytes(), 9);
        m.putHeader("a", "1");
        // An empty header value is left out of the frame, while cmd and seq_id are added as
        // headers.
        m.putHeader("b", "");
        WsHelper.sendMessage(m);
        String t = (String) take(sq);
        // The frame shows seqId 5, logId 6, service 7 and method 8 from the constructor, and the
        // payload "hi" as the byte array [104,105].
        assertTrue(t, t.startsWith("{\"channelId\":7,\"logId\":6,\"service\":7,\"method\":8,\"seqId\":5,\"routeKey\":\"rk\",\"payloadEncoding\":\"pb\",\"payload\":[104,105]"));
        assertEquals("{a=1, cmd=9, seq_id=5}", new TreeMap<>((Map<?, ?>) new Gson().fromJson(t, Map.class).get("headers")).toString());
        WsHelper.getInstance().disconnect();
        // A client disconnect reaches the server as close code 1000.
        assertEquals(1000, take(sq));
        WsHelper.sendMessage(m);
        // Sent while not connected, the message never reaches the server.
        assertNull(sq.poll(500, TimeUnit.MILLISECONDS));
    }

    /** Job 6: a server frame reaches SdkContext, a listener hears onCreateConversation, and the pending poll is dropped. */
    @Test
    public void receive() throws Exception {
        WebSocket w = open();
        WsHelper.getInstance().startPolling();
        String e = "{\"event\":\"create\",\"conversation\":{\"conversationId\":\"0:1:42\",\"inboxType\":0,\"isMember\":true}}";
        for (int i = 0; i < 2; i++) {
            // The event goes out as a Gson-serialized WsChannelMsg, as the server side would send
            // it.
            w.send(new Gson().toJson(WsChannelMsg.a.a(7).a("json").a(e.getBytes()).a()));
            // Sending the same frame twice shows that each repeated frame is delivered, not just
            // the first.
            assertEquals("onCreateConversation0:1:42", take(q));
        }
        tick(60000);
        // The poll started after connecting was dropped when frames arrived, so 60 seconds pass
        // with no query.
        assertNull(q.poll());
    }
}
