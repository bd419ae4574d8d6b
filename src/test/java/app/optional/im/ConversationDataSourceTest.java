/*
 * Feeds conversation and member events as JSON through StartExample.dispatch, and checks what a
 * ConversationDataSource returns and tells its observers. The observer writes each callback into
 * ev as a short code: L for a plain list change, before>after for the detailed one, and U or M
 * plus the id. chk dispatches one event, then compares and clears ev.
 */
package app.optional.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationDataSourceTest {
    List<String> ev = new ArrayList<>();
    IIMSimpleConversationObserver o = new IIMSimpleConversationObserver() {
        public void onConversationListChange() { ev.add("L"); }
        public void onConversationListChange(List<String> b, List<String> a) { ev.add(b + ">" + a); }
        public void onConversationUpdate(String c) { ev.add("U" + c); }
        public void onMemberUpdate(String c) { ev.add("M" + c); }
    };

    static String c(String e, int r, String id, int in) {
        // An id ending in '-' gives a dissolved conversation; otherwise isMember is false only for
        // an id ending in 'x'.
        return "{'event':'" + e + "','reason':" + r + ",'conversation':{'conversationId':'" + id + "','inboxType':" + in + "," + (id.endsWith("-") ? "'dissolved':true" : "'isMember':" + !id.endsWith("x")) + "}}";
    }

    void chk(String json, String exp) {
        StartExample.dispatch(json);
        assertEquals(exp, ev.toString());
        ev.clear();
    }

    static List<String> ids(List<IMConversation> l) {
        List<String> r = new ArrayList<>();
        // Id and inbox are joined, so a1 means conversation a in inbox 1.
        for (IMConversation x : l) r.add(x.conversationId + x.inboxType);
        return r;
    }

    @Before
    public void s() {
        StartExample.startModule("http://localhost", List.of("ws://localhost/ws"));
    }

    /** Job 10: a source gives the converted conversations of its inboxes; dataSource_all gives all. */
    @Test
    public void query() {
        for (String j : new String[] {c("create", 0, "a", 1), c("create", 0, "ax", 1), c("create", 0, "a-", 1), c("create", 0, "b", 2)}) StartExample.dispatch(j);
        ConversationDataSource d = new ConversationDataSource("d", List.of(1L));
        // With true, all three inbox 1 conversations come back, and b in inbox 2 doesn't.
        assertEquals("[a1, ax1, a-1]", ids(d.queryConversations(true)).toString());
        // With false, ax (not a member) and a- (dissolved) are left out.
        assertEquals("[a1]", ids(d.queryConversations(false)).toString());
        assertTrue(ids(new ConversationDataSource("dataSource_all", List.of(1L)).queryConversations(true)).containsAll(List.of("a1", "ax1", "a-1", "b2")));
    }

    /** Observers hear list changes, updates and member updates by the class's rules. */
    @Test
    public void observers() {
        ConversationDataSource d = new ConversationDataSource("d", List.of(3L));
        d.addObserver(o);
        chk(c("create", 0, "c1", 3), "[L, []>[c1]]");
        // Update with reason 2 on a conversation not in the list reports it and adds it; reasons 5
        // and 9 below do the same.
        chk(c("update", 2, "c2", 3), "[Uc2, L, [c1]>[c1, c2]]");
        chk(c("delete", 0, "c2", 3), "[L, [c1, c2]>[c1]]");
        chk(c("update", 5, "c2", 3), "[Uc2, L, [c1]>[c1, c2]]");
        chk(c("delete", 0, "c2", 3), "[L, [c1, c2]>[c1]]");
        chk(c("update", 9, "c2", 3), "[Uc2, L, [c1]>[c1, c2]]");
        // Reason 1 only reports the update; c3 stays out of the list.
        chk(c("update", 1, "c3", 3), "[Uc3]");
        chk(c("dissolve", 0, "c4", 3), "[Uc4]");
        // Dissolve and leave only report the update while the refresh flags are off.
        chk(c("leave", 0, "c5", 3), "[Uc5]");
        ConversationConfig.refreshOnDissolve = true;
        // With refreshOnDissolve set, the list is rebuilt and picks up c3, c4 and c5, which were
        // stored but not listed.
        chk(c("dissolve", 0, "c6", 3), "[Uc6, L, [c1, c2]>[c1, c2, c3, c4, c5, c6]]");
        ConversationConfig.refreshOnLeave = true;
        chk(c("leave", 0, "c7", 3), "[Uc7, L, [c1, c2, c3, c4, c5, c6]>[c1, c2, c3, c4, c5, c6, c7]]");
        // Inbox 4 is not the source's, so nothing is heard.
        chk(c("create", 0, "e1", 4), "[]");
        String m = "','members':[{'uid':1,'conversationId':'";
        // Member events for a conversation outside the list are not reported.
        chk("{'event':'add_members" + m + "c8'}]}", "[]");
        chk("{'event':'add_members" + m + "c1'}]}", "[Mc1]");
        chk("{'event':'update_members" + m + "c1'}]}", "[Mc1]");
        chk("{'event':'remove_members" + m + "c1'}]}", "[Mc1]");
        chk("{'event':'load_member','conversationId':'c1" + m + "c1'}]}", "[Mc1]");
        chk("{'event':'load_member','conversationId':'c8" + m + "c8'}]}", "[]");
        d.removeObserver(o);
        // After removeObserver, nothing is recorded.
        chk(c("create", 0, "c9", 3), "[]");
    }
}
