/*
 * Runs TokenFetcher against a MockWebServer, both for the token request and for plain request
 * sending. Callback results go into a blocking queue and are polled with a timeout, so a missing
 * callback fails the test instead of hanging it. The module starts with the server's "/im" URL as
 * the token server. PPE is disabled in setup, so only the rules test sees PPE headers.
 */
package app.optional.im;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.concurrent.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenFetcherTest {
    MockWebServer s = new MockWebServer();
    BlockingQueue<String> q = new LinkedBlockingQueue<>();
    /**
     * The server's "/im" URL, used both as the token server base and as the target of sendRequest.
     */
    String u;

    @Before
    public void up() {
        u = s.url("/im").toString();
        StartExample.startModule(u, Collections.singletonList("ws://localhost/ws"));
        // Switched off so PPE headers appear only where a test turns them on.
        ConversationConfig.ppeEnabled = false;
    }

    @After
    public void down() throws Exception {
        s.shutdown();
    }

    String take() throws Exception {
        // Returns null after 10 seconds, so a callback that never comes fails the assertion.
        return q.poll(10, TimeUnit.SECONDS);
    }

    String send() throws Exception {
        // On success the queue gets "status reason body", and on error "status message".
        TokenFetcher.sendRequest(new RequestInfo(u, "text/plain", "hi".getBytes()), new ResponseCallback() {
            public void onSuccess(HttpResponse r, String l, String x, int st) {
                q.add(st + " " + r.getReason() + " " + new String(r.getBody()));
            }

            public void onError(Exception e, String l, String x, int st) {
                q.add(st + " " + e.getMessage());
            }
        });
        return take();
    }

    /** Job 2: the token form POST goes out and the callback gets (uid, token). */
    @Test
    public void fetchToken() throws Exception {
        s.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"token\":\"tk\"}}"));
        TokenFetcher.fetchToken(7, (id, r) -> q.add(id + r.data.token));
        assertEquals("7tk", take());
        RecordedRequest r = s.takeRequest();
        // The token path is appended to the server URL, and the request is a POST.
        assertEquals("POST /im/gsdk/misc/im/get_token HTTP/1.1", r.getRequestLine());
        String b = r.getBody().readUtf8();
        // The form carries the access token "access-1" registered in startModule and the uid as
        // role_id.
        assertTrue(b, b.contains("access_token=access-1") && b.contains("role_id=7"));
    }

    /** Job 2 rules: without a callback nothing is sent; a failure gives (uid, null). */
    @Test
    public void fetchTokenRules() throws Exception {
        TokenFetcher.fetchToken(7, null);
        // Without a callback no request reaches the server within 500 ms.
        assertNull(s.takeRequest(500, TimeUnit.MILLISECONDS));
        s.shutdown();
        TokenFetcher.fetchToken(8, (id, r) -> q.add(id + " " + r));
        // With the server down, the callback gets the uid and a null response.
        assertEquals("8 null", take());
    }

    /** Job 3: the body goes out with Accept and no PPE headers; onSuccess gets status, reason, body. */
    @Test
    public void sendRequest() throws Exception {
        s.enqueue(new MockResponse().setBody("ok"));
        assertEquals("200 OK ok", send());
        RecordedRequest r = s.takeRequest();
        assertEquals("hi", r.getBody().readUtf8());
        // The content type given to RequestInfo goes out as the Accept header.
        assertEquals("text/plain", r.getHeader("Accept"));
        assertNull(r.getHeader("X-Tt-Env"));
    }

    /** Job 3 rules: PPE headers while ppeEnabled; non-2xx gives the server's status; transport failure gives 400. */
    @Test
    public void sendRequestRules() throws Exception {
        ConversationConfig.ppeEnabled = true;
        s.enqueue(new MockResponse().setResponseCode(503));
        // A 503 still reaches onSuccess, with the server's status and reason.
        assertEquals("503 Server Error", send());
        RecordedRequest r = s.takeRequest();
        assertEquals("ppe_im_api", r.getHeader("X-Tt-Env"));
        assertEquals("1", r.getHeader("x-use-ppe"));
        s.shutdown();
        // A transport failure reaches onError with status 400.
        assertTrue(send().startsWith("400 "));
    }
}
