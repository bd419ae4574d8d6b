/*
 * Robolectric tests of WsHelper's polling, reconnect timing and app lifecycle handling, run
 * against a MockWebServer the module is started with. The tests expect listener calls such as
 * onQueryConversation to show up in q by name. WsChannelTest.tick moves time forward in amounts
 * that the Javadoc timings read as milliseconds. Each connection attempt shows up as a request the
 * server records.
 */
package app.optional.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import java.util.*;
import java.util.concurrent.*;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.optional.im")
public class WsHelperTest {
    MockWebServer s = new MockWebServer();
    BlockingQueue<Object> q = new LinkedBlockingQueue<>();
    WsHelper h = WsHelper.getInstance();

    /**
     * Fail-fast makes the server answer with an error at once when no response is queued, so
     * upgrade attempts end quickly but are still recorded for takeRequest.
     */
    @Before
    public void up() {
        ((QueueDispatcher) s.getDispatcher()).setFailFast(true);
        StartExample.startModule(s.url("/").toString(), null);
        WsChannelTest.listen(q);
    }

    @After
    public void down() throws Exception {
        WsHelper.release();
        h.disconnect();
        s.shutdown();
    }

    /**
     * With nothing queued, this attempt gets the fail-fast error, but it still counts as a
     * request.
     */
    void connect() throws Exception {
        ClientInfo c = new ClientInfo();
        c.hostList = Collections.singletonList(s.url("/ws").toString());
        h.connect(7, c);
        assertNotNull(take());
    }

    /**
     * Waits up to 10 s of real time and gives null if no request came.
     */
    Object take() throws Exception {
        return s.takeRequest(10, TimeUnit.SECONDS);
    }

    /**
     * Makes Robolectric's ActivityManager report this package as the only running process, with
     * the given importance.
     */
    void front(int importance) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        p.importance = importance;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** Job 7: a poll syncs after half the interval, re-arms at the full interval; interval 0 stops polling. */
    @Test
    public void polling() throws Exception {
        h.setPollingIntervalSeconds(2);
        h.startPolling();
        // With a 2 s interval, nothing comes at 999 ms, a sync comes at 1000 ms (half the
        // interval), and the next one comes 2000 ms after that.
        WsChannelTest.tick(999);
        assertNull(q.poll());
        WsChannelTest.tick(1);
        assertEquals("onQueryConversation", q.poll());
        WsChannelTest.tick(1999);
        assertNull(q.poll());
        WsChannelTest.tick(1);
        assertEquals("onQueryConversation", q.poll());
        h.setPollingIntervalSeconds(0);
        WsChannelTest.tick(60000);
        assertNull(q.poll());
    }

    /** Job 7 rules: refreshConnection reconnects once, 1 s after the last call; connectIfNeeded acts at most once per 500 ms. */
    @Test
    public void reconnect() throws Exception {
        connect();
        h.refreshConnection();
        // The second call comes 600 ms in, so 999 ms after it nothing has come yet; the 300 ms
        // real-time wait gives any early attempt time to arrive.
        WsChannelTest.tick(600);
        h.refreshConnection();
        WsChannelTest.tick(999);
        assertNull(s.takeRequest(300, TimeUnit.MILLISECONDS));
        WsChannelTest.tick(1);
        assertNotNull(take());
        WsHelper.connectIfNeeded();
        WsChannelTest.tick(300);
        connect();
        // This call comes 300 ms after the previous one, inside the 500 ms window; the test only
        // checks that an attempt is seen within the next 700 ms.
        WsHelper.connectIfNeeded();
        WsChannelTest.tick(700);
        assertNotNull(take());
        WsChannelTest.tick(200);
        // This call comes 900 ms (700 + 200) after the last one, outside the window.
        WsHelper.connectIfNeeded();
        WsChannelTest.tick(1000);
        assertNotNull(take());
    }

    /** Job 8: stopping the last activity in the background disconnects; starting it in front syncs and reconnects. */
    @Test
    public void lifecycle() throws Exception {
        // This one queued upgrade lets the connect succeed; the listener answers the client's
        // close with code 1000.
        s.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            public void onClosing(WebSocket w, int c, String r) {
                w.close(1000, null);
            }
        }));
        connect();
        assertEquals("onQueryConversation", q.poll(10, TimeUnit.SECONDS));
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        // The test expects both background state and a dropped connection once the last activity
        // stops while the process reads as cached.
        front(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        a.stop();
        assertTrue(LifecycleHelper.isBackground());
        assertFalse(WsConnectionManager.getInstance().isConnected());
        // Back in the foreground, a sync comes at once and a reconnect attempt comes after 1000
        // ms.
        front(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        a.restart();
        assertFalse(LifecycleHelper.isBackground());
        assertEquals("onQueryConversation", q.poll());
        WsChannelTest.tick(1000);
        assertNotNull(take());
    }
}
