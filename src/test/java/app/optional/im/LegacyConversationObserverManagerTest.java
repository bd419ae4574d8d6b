/*
 * Feeds IM events through StartExample.dispatch as socket payloads would arrive, and records which
 * callback of a registered legacy IIMConversationObserver each one reaches. Each callback is
 * written as a short code followed by the converted fields. The check helper dispatches, compares
 * and then clears the record, so each step sees only its own callbacks. Ending with removal shows
 * that events stop reaching the observer once it is unregistered.
 */
package app.optional.im;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegacyConversationObserverManagerTest {
    /**
     * One code per callback, in arrival order.
     */
    List<String> ev = new ArrayList<>();
    IIMConversationObserver o = new IIMConversationObserver() {
        // Reads conversation "l2", so the query map must hold l2 or this callback throws.
        public void onQueryIMConversation(Map<String, IMConversation> m) { ev.add("Q" + m.get("l2").inboxType); }
        public void onDeleteIMConversation(IMConversation c) { ev.add("D" + c.conversationId); }
        public void onUpdateIMConversation(IMConversation c) { ev.add("U" + c.conversationId); }
        public void onCreateIMConversation(IMConversation c) { ev.add("C" + c.conversationId + c.inboxType + c.isMember); }
        public void onDissolveIMConversation(IMConversation c) { ev.add("X" + c.conversationId); }
        public void onLeaveIMConversation(IMConversation c) { ev.add("L" + c.conversationId); }
        public void onLoadMember(String id, List<IMMember> m) { ev.add("LM" + id + m.get(0).uid); }
        public void onUpdateMembers(List<IMMember> m) { ev.add("UM" + m.get(0).uid); }
        public void onAddMembers(List<IMMember> m) { ev.add("AM" + m.get(0).uid); }
        public void onRemoveMembers(List<IMMember> m) { ev.add("RM" + m.get(0).uid); }
    };

    /**
     * Clearing after the comparison keeps callbacks from one step out of the next.
     */
    void chk(String e, String rest, String exp) {
        StartExample.dispatch("{'event':'" + e + "'," + rest + "}");
        assertEquals(exp, ev.toString());
        ev.clear();
    }

    @Before
    public void s() {
        StartExample.startModule("http://localhost", List.of("ws://localhost/ws"));
        // Each test instance registers its own observer with its own event list.
        LegacyConversationObserverManager.addLegacyObserver(o);
    }

    /** Job 11: a legacy observer gets the converted conversation of a create event. */
    @Test
    public void create() {
        // The converted conversation keeps inboxType 1 and isMember true, so the code is
        // "Cl11true".
        chk("create", "'conversation':{'conversationId':'l1','inboxType':1,'isMember':true}", "[Cl11true]");
    }

    /** Each conversation and member event, the query, a null load_member list, and removal. */
    @Test
    public void events() {
        String v = "'conversation':{'conversationId':'l2','inboxType':2}";
        chk("update", v + ",'reason':3", "[Ul2]");
        chk("dissolve", v, "[Xl2]");
        chk("leave", v, "[Ll2]");
        // syncMsg(4) triggers the query callback directly, and it has already run when the next
        // line checks, with l2 at inboxType 2 in the map.
        SdkContext.getInstance().syncMsg(4);
        assertEquals("[Q2]", ev.toString());
        ev.clear();
        chk("delete", v, "[Dl2]");
        String m = "'members':[{'uid':7}]";
        chk("load_member", "'conversationId':'l2'," + m, "[LMl27]");
        // A load_member event without a members list calls no observer method.
        chk("load_member", "'conversationId':'l2'", "[]");
        chk("update_members", m, "[UM7]");
        chk("add_members", m, "[AM7]");
        chk("remove_members", m, "[RM7]");
        LegacyConversationObserverManager.removeLegacyObserver(o);
        // Once removed, the observer hears nothing even for a create event.
        chk("create", v, "[]");
    }
}
