/*
 * Pins how IMModelConverter maps raw IM data (conversations, message cursors, page data, block
 * lists, operation errors) to the IM API models and back. Fixtures are decoded from short JSON
 * strings through the module's shared Gson. Many fields are compared at once as one
 * Arrays.toString string. Every test starts from a fresh module with self uid 7 and shark
 * disabled, so the member fallback and the shark extension keys depend on this setup.
 */
package app.optional.im;

import static app.optional.im.IMModelConverter.*;
import static org.junit.Assert.*;
import com.bytedance.ttgame.module.im.api.model.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMModelConverterTest {
    @Before
    public void up() {
        StartExample.startModule("http://localhost", null);
        // The self uid of 7 decides which single-chat member is picked and which uid a member-less
        // conversation gets in conversation().
        ConversationConfig.SELF_UID = 7;
        // message() switches shark on partway through, so it is reset here to keep each test
        // independent of the others.
        ConversationConfig.sharkEnabled = false;
    }

    /**
     * Gson's fromJson(String) parses leniently, which lets the fixtures use unquoted keys and
     * values and single-quoted strings.
     */
    static <T> T j(String s, Class<T> c) {
        return GsonProvider.gson.fromJson(s, c);
    }

    /**
     * Packs values as "[a, b, ...]" so one assertEquals checks many fields; null prints as "null"
     * and an empty string prints as nothing between the commas.
     */
    static String s(Object... a) {
        return Arrays.toString(a);
    }

    /**
     * Collects the five send-response details that the converter reads from a cursor's localExt,
     * in a fixed order.
     */
    static String sr(MessageCursor c) {
        return s(getSendResponseCheckCode(c), getSendResponseCheckMsg(c), getLogId(c), getSendResponseExtraCode(c), getSendResponseExtraMsg(c));
    }

    /** Job 12: member fallback (own, single-chat self, bare current uid); the map skips null values. */
    @Test
    public void conversation() {
        Map<String, Conversation> in = new HashMap<>();
        // The first character of each fixture is the map key and the whole fixture is spliced
        // after conversationId, so "c" becomes {conversationId:c}.
        for (String c : new String[]{"a,member:{uid:5},singleChatMembers:[{uid:7}]", "b,singleChatMembers:[{uid:9},{uid:7,role:2}]", "c"})
            in.put(c.substring(0, 1), j("{conversationId:" + c + "}", Conversation.class));
        // A null value must be skipped, so only three conversions come back from four entries.
        in.put("d", null);
        Map<String, IMConversation> o = toIMConversationMap(in);
        assertEquals(3, o.size());
        IMMember a = o.get("a").member, b = o.get("b").member, c = o.get("c").member;
        // Trace: a keeps its own member uid 5; b takes the single-chat member whose uid is the
        // self uid 7, with role 2, over uid 9; c has no member, so it gets uid 7, role 0 and its
        // own conversation id.
        assertEquals("[5, 7, 2, 7, 0, c]", s(a.uid, b.uid, b.role, c.uid, c.role, c.conversationId));
    }

    /** Recall round trip, svr/read flags, sender info (own or localExt profile), shark ext only when enabled. */
    @Test
    public void message() {
        // A recall_uid of "x" is not a number and comes out as recallerUserID 0; the user profile
        // is a JSON string nested inside localExt.
        IMMessage m = toIMMessage(j("{content:hi,readStatus:1,ext:{'s:is_recalled':'true','s:recall_uid':x,'s:recall_role':3},"
                + "localExt:{'s:user_profile':'{portrait:p,nickName:n,basicExtInfo:b}'}}", MessageCursor.class));
        IMBasicUserInfo u = m.mIMBasicUserInfo;
        // A recalled message has empty content and its text in recalledContent. An absent
        // svrStatus counts as svrEnabled, and readStatus 1 counts as read.
        assertEquals("[true, true, true, , hi, 0, 3, n, p, b]", s(m.recalled, m.svrEnabled, m.read,
                m.content, m.recalledContent, m.recallerUserID, m.recallerRole, u.getNick_name(), u.getPortrait(), u.getBasic_ext_info()));
        // Changing the recaller and the receiver role before converting back shows that
        // toRawMessage writes the current fields into ext.
        m.recallerUserID = 98;
        m.receiverRoleId = "r";
        MessageCursor r = toRawMessage(m);
        RawSenderInfo i = r.getSenderInfo();
        // The ext map goes through a TreeMap so the key order is stable. Content returns to "hi",
        // recall_uid becomes "98", and a second toIMMessage shows that 98 survives the round trip.
        assertEquals("[hi, 0, 1, {s:is_recalled=true, s:recall_role=3, s:recall_uid=98}, p, n, b, 98]",
                s(r.getContent(), r.getSvrStatus(), r.getReadStatus(), new TreeMap<>(r.getExt()), i.getSenderPortrait(),
                        i.getSenderNickName(), i.getBasicExtInfo(), toIMMessage(r).recallerUserID));
        ConversationConfig.sharkEnabled = true;
        // With shark enabled, receiverRoleId is written under the a:im_shark_recv_role_id ext key.
        assertEquals("r", toRawMessage(m).getExt().get("a:im_shark_recv_role_id"));
        // svrStatus 1 and readStatus 2 give svrEnabled false and read false. An empty stored
        // profile leaves the nickname q from senderInfo.
        m = toIMMessage(j("{content:hi,svrStatus:1,readStatus:2,senderInfo:{nickName:q},localExt:{'s:user_profile':'{}'}}", MessageCursor.class));
        assertEquals("[false, false, false, hi, q]", s(m.recalled, m.svrEnabled, m.read, m.content, m.mIMBasicUserInfo.getNick_name()));
    }

    /** Error code mapping of toIMErrorInfo and toConversationOpResult; send status mapping. */
    @Test
    public void codes() {
        // Pairs of (input status code, expected code). -2002, -1019, -1015 and -1013 become -1003;
        // -1020 becomes -1010; -1017 becomes -1001; -1000 becomes -9999; -1 and 200 become 5; 404
        // and -999 pass through unchanged.
        int[] t = {-2002, -1003, -1019, -1003, -1015, -1003, -1013, -1003, -1020, -1010, -1017, -1001, -1000, -9999, -1, 5, 200, 5, 404, 404, -999, -999};
        for (int k = 0; k < t.length; k += 2) {
            // Arguments are statusCode, status 5, checkCode 6, then checkMsg, extraInfo and logId.
            ConversationOpError e = new ConversationOpError(t[k], 5, 6, "m", "x", "l");
            ConversationOpResult o = toConversationOpResult(e);
            // Both converters map the code the same way. toConversationOpResult copies the other
            // fields unchanged, with checkCode widened to long.
            assertEquals(s(t[k + 1], t[k + 1], 5, 6L, "m", "x", "l"), s(toIMErrorInfo(e).code, o.code, o.status, o.checkCode, o.checkMsg, o.extraInfo, o.logId));
        }
        // Triples of (first argument, second argument, expected status). Codes -3001, -1017 and
        // -1015 give 1, 3 and 2; with 0 first, 0 gives 0 and 1 to 5 give 101 to 105; 6 and a first
        // argument of 1 both fall to 999.
        int[] q = {-3001, 9, 1, -1017, 9, 3, -1015, 9, 2, 0, 0, 0, 0, 1, 101, 0, 2, 102, 0, 3, 103, 0, 4, 104, 0, 5, 105, 0, 6, 999, 1, 0, 999};
        for (int k = 0; k < q.length; k += 3) assertEquals(q[k + 2], mapSendStatus(q[k], q[k + 1]));
    }

    /** Block list, page data, mentioned users, send-response details, user count round trip. */
    @Test
    public void misc() {
        // A result with no users gives an empty list rather than null.
        assertTrue(toIMBlockListInfo(new RawBlockListResult()).userList.isEmpty());
        IMBlockListInfo b = toIMBlockListInfo(j("{users:[{userId:4,createTime:5}]}", RawBlockListResult.class));
        IMMsgPageData p = toIMMsgPageData(j("{conversationId:c,nextCursor:2,messages:[{content:m}]}", PageData.class));
        // PageData without messages gives a null messageList, unlike the empty list of a
        // block-list result.
        assertEquals("[4, 5, c, 2, m, null]", s(b.userList.get(0).userId,
                b.userList.get(0).createTime, p.conversationId, p.nextCursor, p.messageList.get(0).content,
                toIMMsgPageData(new PageData()).messageList));
        MessageCursor c = j("{ext:{},localExt:{'s:send_response_check_code':12,'s:send_response_check_msg':m,'s:log_id':l,"
                + "'s:send_response_extra_code':3,'s:send_response_extra_msg':x}}", MessageCursor.class);
        // The mentioned ids are stored as one comma-joined string, 12 and 34 giving "12,34".
        assertEquals("12,34", withMentionedUsers(c, Arrays.asList(12L, 34L)).getExtValue("s:mentioned_users"));
        // Missing details read as 0 for codes and null for strings.
        assertEquals("[12, m, l, 3, x][0, null, null, 0, null]", sr(c) + sr(new MessageCursor()));
        Conversation r = toRawConversation(toIMConversationUserCount(j("{conversationShortId:5,conversationType:2,memberCount:9}", Conversation.class)));
        assertEquals("[5, 2, 9]", s(r.getConversationShortId(), r.getConversationType(), r.getMemberCount()));
    }
}
