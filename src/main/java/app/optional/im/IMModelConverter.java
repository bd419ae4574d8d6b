/*
 * Maps between the SDK's internal IM records and the public api model classes, mostly field by
 * field, through static methods only. Single-object converters return null for null input. List
 * converters apply them element by element, so a null element becomes a null entry. Message
 * conversion also moves recall data: the content goes into recalledContent on the way out and back
 * on the way in, and the recaller uid and role are kept under ext keys. Error and send results are
 * turned from internal status codes into public codes by small fixed tables.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.SendMessageStatus;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMAttachment;
import com.bytedance.ttgame.module.im.api.model.IMBasicUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationCoreInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversationSettingInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Converts the internal im model classes into the public api model classes and back.
 **/
public class IMModelConverter {

    /**
     * The simple class name, used as the message text or prefix in this class's error logs.
     */
    private static final String TAG = IMModelConverter.class.getSimpleName();

    /**
     * Copies every scalar conversation field and converts the nested last message, mentions, core
     * info, setting info and member. The member is then filled by the fallbacks below, so it is
     * non-null whenever IIMService is registered.
     */
    public static IMConversation toIMConversation(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        IMConversation another = new IMConversation();
        another.conversationId = conversation.getConversationId();
        another.conversationShortId = conversation.getConversationShortId();
        another.conversationType = conversation.getConversationType();
        another.isMember = conversation.isMember();
        another.memberCount = conversation.getMemberCount();
        another.unreadCount = conversation.getUnreadCount();
        another.updatedTime = conversation.getUpdatedTime();
        another.minIndex = conversation.getMinIndex();
        another.readIndex = conversation.getReadIndex();
        another.lastMessageIndex = conversation.getLastMessageIndex();
        another.lastMessageOrderIndex = conversation.getLastMessageOrderIndex();
        another.ticket = conversation.getTicket();
        another.inboxType = conversation.getInboxType();
        another.hasMore = conversation.hasMore();
        another.dissolved = conversation.isDissolved();
        another.draftTime = conversation.getDraftTime();
        another.draftContent = conversation.getDraftContent();
        another.memberIds = conversation.getMemberIds();
        another.lastMessage = toIMMessage(conversation.getLastMessage());
        another.unreadSelfMentionedMessages =
            toIMMessageList(conversation.getUnreadSelfMentionedMessages());
        another.localExt = conversation.getLocalExt();
        another.coreInfo = toIMConversationCoreInfo(conversation.getCoreInfo());
        another.settingInfo = toIMConversationSettingInfo(conversation.getSettingInfo());
        another.member = toIMMember(conversation.getMember());

        // When the conversation has no own member record, the single-chat member list is searched
        // for the first entry whose uid equals ConversationConfig.SELF_UID.
        if (another.member == null && conversation.getSingleChatMembers() != null) {
            for (ConversationMember member : conversation.getSingleChatMembers()) {
                if (member.getUid() == ConversationConfig.SELF_UID) {
                    another.member = toIMMember(member);
                    break;
                }
            }
        }

        // As a last fallback, a minimal member is built from the service's current uid that
        // carries only the uid and conversation id. If the service is not registered, the member
        // stays null.
        if (another.member == null) {
            IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
            if (service != null) {
                another.member = new IMMember(service.getCurrentUid());
                another.member.conversationId = conversation.getConversationId();
            }
        }
        return another;
    }

    /**
     * A plain field copy, with the stick-top, mute and favor flags taken as booleans.
     */
    public static IMConversationSettingInfo toIMConversationSettingInfo(RawConversationSettingInfo conversationSettingInfo) {
        if (conversationSettingInfo == null) {
            return null;
        }
        IMConversationSettingInfo another = new IMConversationSettingInfo();
        another.conversationId = conversationSettingInfo.getConversationId();
        another.version = conversationSettingInfo.getVersion();
        another.stickTop = conversationSettingInfo.isStickTop();
        another.mute = conversationSettingInfo.isMute();
        another.favor = conversationSettingInfo.isFavor();
        another.ext = conversationSettingInfo.getExt();
        return another;
    }

    /**
     * A plain field copy of name, description, icon, notice, owners and ext.
     */
    public static IMConversationCoreInfo toIMConversationCoreInfo(RawConversationCoreInfo coreInfo) {
        if (coreInfo == null) {
            return null;
        }
        IMConversationCoreInfo another = new IMConversationCoreInfo();
        another.conversationId = coreInfo.getConversationId();
        another.version = coreInfo.getVersion();
        another.name = coreInfo.getName();
        another.desc = coreInfo.getDesc();
        another.icon = coreInfo.getIcon();
        another.notice = coreInfo.getNotice();
        another.owner = coreInfo.getOwner();
        another.secOwner = coreInfo.getSecOwner();
        another.ext = coreInfo.getExt();
        return another;
    }

    /**
     * Copies the message fields and turns the numeric server and read statuses into booleans.
     * svrEnabled is true only for svr status 0, and read is true only for read status 1, so read
     * status 2 gives read false.
     */
    public static IMMessage toIMMessage(MessageCursor message) {
        if (message == null) {
            return null;
        }
        IMMessage another = new IMMessage();
        another.uuid = message.getUuid();
        another.msgId = message.getMsgId();
        another.msgType = message.getMsgType();
        another.conversationId = message.getConversationId();
        another.conversationShortId = message.getConversationShortId();
        another.conversationType = message.getConversationType();
        another.sender = message.getSender();
        another.secSender = message.getSecSender();
        another.createdAt = message.getCreatedAt();
        another.content = message.getContent();
        another.index = message.getIndex();
        another.orderIndex = message.getOrderIndex();
        another.version = message.getVersion();
        another.deleted = message.isDeleted();
        another.svrEnabled = message.getSvrStatus() == 0;
        another.msgStatus = message.getMsgStatus();
        another.read = message.getReadStatus() == 1;
        another.rowid = message.getRowId();
        another.ext = message.getExt();
        another.localExt = message.getLocalExt();
        another.attachments = toIMAttachmentList(message.getAttachments());
        another.recalled = message.isRecalled();
        // The recaller role and uid come from ext strings, and missing or unparsable values become
        // 0.
        another.recallerRole = parseRecallerRole(message);
        another.recallerUserID = parseRecallUid(message);
        // A recalled message shows empty content, with the original text kept in recalledContent.
        // toRawMessage reverses this.
        if (another.recalled) {
            another.recalledContent = another.content;
            another.content = "";
        }

        RawSenderInfo rawSenderInfo = message.getSenderInfo();
        if (rawSenderInfo == null && another.localExt != null) {
            // 没有senderInfo时，取出localExt中 "s:user_profile" 对应的json字符串并反序列化
            String profileInfoJson =
                another.localExt.get("s:user_profile");
            // If the stored profile JSON yields null, mIMBasicUserInfo is left unset.
            if (profileInfoJson != null) {
                rawSenderInfo = ImUtils.fromJson(profileInfoJson,
                    RawSenderInfo.class);
            }
        }

        if (null != rawSenderInfo) {
            another.mIMBasicUserInfo = toIMBasicUserInfo(rawSenderInfo);
        }
        return another;
    }

    /**
     * Reads s:recall_uid from ext, and an empty value gives 0. A non-numeric value such as "abc"
     * throws NumberFormatException, which is logged and also gives 0.
     */
    private static long parseRecallUid(MessageCursor message) {
        try {
            String recallUid = message.getExtValue("s:recall_uid");
            if (TextUtils.isEmpty(recallUid)) {
                return 0L;
            }
            return Long.parseLong(recallUid);
        } catch (Exception e) {
            IMLogger.logError(TAG, e);
        }
        return 0L;
    }

    /**
     * Parses the s:recall_role key the same way parseRecallUid parses the uid, with 0 for empty or
     * bad values.
     */
    private static long parseRecallerRole(MessageCursor message) {
        try {
            String recallUserRole = message.getExtValue("s:recall_role");
            if (TextUtils.isEmpty(recallUserRole)) {
                return 0L;
            }
            return Long.parseLong(recallUserRole);
        } catch (Exception e) {
            IMLogger.logError(TAG, e);
        }
        return 0L;
    }

    /**
     * Inverse of toIMMessage. The booleans go back to numeric codes: deleted becomes 1 or 0, svr
     * status becomes 0 when enabled and 1 otherwise, and read becomes 1 or 0.
     */
    public static MessageCursor toRawMessage(IMMessage message) {
        if (message == null) {
            return null;
        }
        MessageCursor another = new MessageCursor();
        another.setUuid(message.uuid);
        another.setMsgId(message.msgId);
        another.setMsgType(message.msgType);
        another.setConversationId(message.conversationId);
        another.setConversationShortId(message.conversationShortId);
        another.setConversationType(message.conversationType);
        another.setSender(message.sender);
        another.setSecSender(message.secSender);
        another.setCreatedAt(message.createdAt);
        // A recalled message sends its original text, because toIMMessage moved it out of content
        // into recalledContent.
        another.setContent(message.recalled ? message.recalledContent : message.content);
        another.setIndex(message.index);
        another.setOrderIndex(message.orderIndex);
        another.setVersion(message.version);
        another.setDeleted(message.deleted ? 1 : 0);
        another.setSvrStatus(message.svrEnabled ? 0 : 1);
        another.setMsgStatus(message.msgStatus);
        another.setReadStatus(message.read ? 1 : 0);
        another.setRowId(message.rowid);

        // 消息体的shark字段
        Map<String, String> ext = ImUtils.addSharkParams(
            message.ext, message.conversationType, message.receiverRoleId,
            message.receiverSDKOpenId);
        // The recall markers are added to the map returned by addSharkParams, so they travel in
        // the same ext as the shark params. Nothing is added when that map is null or the message
        // is not recalled.
        putRecallExt(message, ext);
        another.setExt(ext);

        // 本地扩展字段
        another.setLocalExt(message.localExt);
        another.setAttachments(toRawAttachmentList(message.attachments));

        // Sender info is rebuilt only when basic user info is present, and is passed to
        // RawSenderInfo in the order portrait, nick name, ext.
        if (message.mIMBasicUserInfo != null) {
            RawSenderInfo senderInfo = new RawSenderInfo(message.mIMBasicUserInfo.getPortrait(),
                message.mIMBasicUserInfo.getNick_name(),
                message.mIMBasicUserInfo.getBasic_ext_info());
            another.setSenderInfo(senderInfo);
        }
        return another;
    }

    /**
     * Writes s:is_recalled, s:recall_uid and s:recall_role so that parseRecallUid and
     * parseRecallerRole can read them back. For example, recallerUserID 42 is stored as the string
     * "42".
     */
    private static void putRecallExt(IMMessage message, Map<String, String> ext) {
        if (ext == null) {
            return;
        }
        if (message.recalled) {
            ext.put("s:is_recalled", "true");
            ext.put("s:recall_uid", String.valueOf(message.recallerUserID));
            ext.put("s:recall_role", String.valueOf(message.recallerRole));
        }
    }

    /**
     * Returns a CopyOnWriteArrayList, so iteration is not disturbed by later additions. The list
     * has the same size and order as the input.
     */
    public static List<IMMessage> toIMMessageList(List<MessageCursor> messages) {
        if (messages == null) {
            return null;
        }
        List<IMMessage> anotherList = new CopyOnWriteArrayList<>();
        for (MessageCursor message : messages) {
            anotherList.add(toIMMessage(message));
        }
        return anotherList;
    }

    /**
     * Copies uid, sort order, role, alias, conversation id, sec uid and conversation type.
     */
    public static IMMember toIMMember(ConversationMember member) {
        if (member == null) {
            return null;
        }
        IMMember another = new IMMember(member.getUid());
        another.sortOrder = member.getSortOrder();
        another.role = member.getRole();
        another.alias = member.getAlias();
        another.conversationId = member.getConversationId();
        another.secUid = member.getSecUid();
        another.conversationType = member.getConversationType();
        return another;
    }

    /**
     * Builds a ConcurrentHashMap, which rejects null keys and values. Entries with a null key or
     * value are therefore skipped instead of converted.
     */
    public static Map<String, IMConversation> toIMConversationMap(Map<String, Conversation> conversationMap) {
        if (conversationMap == null) {
            return null;
        }
        Map<String, IMConversation> anotherMap = new ConcurrentHashMap<>();
        for (Map.Entry<String, Conversation> entry : conversationMap.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            anotherMap.put(entry.getKey(), toIMConversation(entry.getValue()));
        }
        return anotherMap;
    }

    /**
     * Converts element by element into a CopyOnWriteArrayList, so null members give null entries.
     */
    public static List<IMMember> toIMMemberList(List<ConversationMember> members) {
        if (members == null) {
            return null;
        }
        List<IMMember> anotherList = new CopyOnWriteArrayList<>();
        for (ConversationMember member : members) {
            anotherList.add(toIMMember(member));
        }
        return anotherList;
    }

    /**
     * Logs the raw error as JSON on every conversion. It then derives the public code from
     * statusCode and status through mapErrorCode and copies the remaining fields.
     */
    public static IMErrorInfo toIMErrorInfo(ConversationOpError error) {
        if (error == null) {
            return null;
        }
        IMLogger.logError(TAG + " convert, error:" + ImUtils.toJson(error));
        IMErrorInfo errorInfo = new IMErrorInfo();
        errorInfo.code = mapErrorCode(error.getStatusCode(), error.getStatus());
        errorInfo.status = error.getStatus();
        errorInfo.extraInfo = error.getExtraInfo();
        errorInfo.checkCode = error.getCheckCode();
        errorInfo.checkMsg = error.getCheckMsg();
        errorInfo.logId = error.getLogId();
        return errorInfo;
    }

    /**
     * Codes at or below -1000 are client codes. -2002, -1019, -1015 and -1013 become -1003, -1020
     * becomes -1010, -1017 becomes -1001, and any other becomes -9999. Above that range, an
     * unknown-error code or 200 defers to the server status, so (200, 7) gives 7. Any other code,
     * such as 500, passes through unchanged.
     */
    private static int mapErrorCode(int rawStatusCode, int status) {
        if (rawStatusCode <= -1000) {
            switch(rawStatusCode) {
                case -2002:
                case -1019:
                case -1015:
                case -1013:
                    return -1003;
                case -1020:
                    return -1010;
                case -1017:
                    return -1001;
                default:
                break;
            }
            return -9999;
        }
        else if (rawStatusCode == IMConstants.ErrorCodes.UNKNOWN_ERROR || rawStatusCode == 200) {
            return status;
        } else {
            return rawStatusCode;
        }
    }

    /**
     * Sets only the code and message text, and all other error fields keep their defaults.
     */
    public static IMErrorInfo buildErrorInfo(int errorCode, String errorMessage) {
        IMErrorInfo errorInfo = new IMErrorInfo();
        errorInfo.code = errorCode;
        errorInfo.extraInfo = errorMessage; //错误信息
        return errorInfo;
    }

    public static IMAttachment toIMAttachment(RawAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        IMAttachment another = new IMAttachment();
        another.msgUuid = attachment.getMsgUuid();
        another.localPath = attachment.getLocalPath();
        another.remoteUrl = attachment.getRemoteUrl();
        another.length = attachment.getLength();
        another.type = attachment.getType();
        another.index = attachment.getIndex();
        another.uploadProgress = attachment.getUploadProgress();
        another.ext = attachment.getExt();
        another.status = attachment.getStatus();
        another.hash = attachment.getHash();
        another.displayType = attachment.getDisplayType();
        another.mimeType = attachment.getMimeType();
        return another;
    }

    /**
     * Unlike the other converters this one has no null check, so blockListResult must be non-null.
     * A null user list still yields an empty list.
     */
    public static IMBlockListInfo toIMBlockListInfo(RawBlockListResult blockListResult){
        IMBlockListInfo blockInfo = new IMBlockListInfo();
        blockInfo.hasMore = blockListResult.hasMore;
        blockInfo.nextCursor = blockListResult.nextCursor;
        blockInfo.userList = toIMBlockUserList(blockListResult.users);
        return blockInfo;
    }

    /**
     * Copies only createTime and userId for each user into a new ArrayList.
     */
    private static List<IMBlockUserInfo> toIMBlockUserList(List<RawBlockUser> rawBlockUserList) {
        List<IMBlockUserInfo> blockUserInfoList = new ArrayList<>();

        if (rawBlockUserList != null) {
            for (RawBlockUser user: rawBlockUserList) {
                IMBlockUserInfo blockUserInfo = new IMBlockUserInfo();
                blockUserInfo.createTime = user.createTime;
                blockUserInfo.userId = user.userId;
                blockUserInfoList.add(blockUserInfo);
            }
        }

        return blockUserInfoList;
    }

    /**
     * Same shape as toIMMessageList: null input gives null, otherwise a CopyOnWriteArrayList in
     * input order.
     */
    public static List<IMAttachment> toIMAttachmentList(List<RawAttachment> attachments) {
        if (attachments == null) {
            return null;
        }
        List<IMAttachment> anotherList = new CopyOnWriteArrayList<>();
        for (RawAttachment attachment : attachments) {
            anotherList.add(toIMAttachment(attachment));
        }
        return anotherList;
    }

    /**
     * Has no null check, and toIMMessage calls it only with a non-null sender info. The
     * IMBasicUserInfo constructor takes nick name first, then portrait, then ext.
     */
    public static IMBasicUserInfo toIMBasicUserInfo(RawSenderInfo rawSenderInfo) {
        return new IMBasicUserInfo(rawSenderInfo.getSenderNickName(),
            rawSenderInfo.getSenderPortrait(), rawSenderInfo.getBasicExtInfo());
    }

    /**
     * Field-for-field inverse of toIMAttachment.
     */
    public static RawAttachment toRawAttachment(IMAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        RawAttachment another = new RawAttachment();
        another.setMsgUuid(attachment.msgUuid);
        another.setLocalPath(attachment.localPath);
        another.setRemoteUrl(attachment.remoteUrl);
        another.setLength(attachment.length);
        another.setType(attachment.type);
        another.setIndex(attachment.index);
        another.setUploadProgress(attachment.uploadProgress);
        another.setExt(attachment.ext);
        another.setStatus(attachment.status);
        another.setHash(attachment.hash);
        another.setDisplayType(attachment.displayType);
        another.setMimeType(attachment.mimeType);
        return another;
    }

    public static List<RawAttachment> toRawAttachmentList(List<IMAttachment> attachments) {
        if (attachments == null) {
            return null;
        }
        List<RawAttachment> anotherList = new CopyOnWriteArrayList<>();
        for (IMAttachment attachment : attachments) {
            anotherList.add(toRawAttachment(attachment));
        }
        return anotherList;
    }

    /**
     * Changes and returns the same message. The ids are joined with commas into ext key
     * s:mentioned_users, so [3, 7] gives "3,7". A null or empty list leaves the message untouched.
     */
    public static MessageCursor withMentionedUsers(MessageCursor message, List<Long> mentionedUserIds) {
        if (mentionedUserIds == null || mentionedUserIds.isEmpty()) {
            return message;
        } else {
            String mentionedUsersStr = CollectionUtils.join(mentionedUserIds, ",");
            message.getExt().put("s:mentioned_users", mentionedUsersStr);
            return message;
        }
    }

    /**
     * Translates a send call's internal code: -3001 gives 1, -1017 gives 3 and -1015 gives 2. Code
     * 0 defers to the server send status through mapSendStatusCode, and anything else gives 999.
     */
    public static int mapSendStatus(int internalCode, int internalStatus) {
        switch (internalCode) {
            case -3001:
                return 1;
            case -1017:
                return 3;
            case -1015:
                return 2;
            case 0:
                return mapSendStatusCode(internalStatus);
            default:
                return 999;
        }
    }

    /**
     * Maps SendMessageStatus values to public codes: success gives 0, the five rejection statuses
     * give 101 to 105 in the order tested, and any other value gives 999.
     */
    public static int mapSendStatusCode(int internalStatusCode) {
        if (internalStatusCode == SendMessageStatus.SEND_SUCCEED.getValue()) {
            return 0;
        } else if (internalStatusCode == SendMessageStatus.USER_NOT_IN_CONVERSATION.getValue()) {
            return 101;
        } else if (internalStatusCode == SendMessageStatus.CHECK_CONV_NOT_PASS.getValue()) {
            return 102;
        } else if (internalStatusCode == SendMessageStatus.CHECK_MSG_NOT_PASS.getValue()) {
            return 103;
        } else if (internalStatusCode == SendMessageStatus.CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE.getValue()) {
            return 104;
        } else if (internalStatusCode == SendMessageStatus.USER_HAS_BEEN_BLOCKED.getValue()) {
            return 105;
        } else {
            return 999;
        }
    }

    /**
     * Reads s:send_response_check_code from localExt through ImUtils.toLong, and returns 0 when
     * the message or its localExt is null.
     */
    public static long getSendResponseCheckCode(MessageCursor message) {
        long result = 0;
        if (message != null && message.getLocalExt() != null) {
            result = ImUtils.toLong(
                message.getLocalExtValue("s:send_response_check_code"));
        }
        return result;
    }

    /**
     * Each string getter below reads one localExt key and returns null when the message or its
     * localExt is null.
     */
    public static String getSendResponseCheckMsg(MessageCursor message) {
        String result = null;
        if (message != null && message.getLocalExt() != null) {
            result = message.getLocalExtValue("s:send_response_check_msg");
        }
        return result;
    }

    public static String getLogId (MessageCursor message) {
        String result = null;
        if (message != null && message.getLocalExt() != null) {
            result = message.getLocalExtValue("s:log_id");
        }
        return result;
    }

    /**
     * Same as the check-code getter, but for s:send_response_extra_code converted by
     * ImUtils.toInt.
     */
    public static int getSendResponseExtraCode(MessageCursor message) {
        int result = 0;
        if (message != null && message.getLocalExt() != null) {
            result = ImUtils.toInt(message.getLocalExtValue("s:send_response_extra_code"));
        }
        return result;
    }

    public static String getSendResponseExtraMsg(MessageCursor message) {
        String result = null;
        if (message != null && message.getLocalExt() != null) {
            result = message.getLocalExtValue("s:send_response_extra_msg");
        }
        return result;
    }

    /**
     * Uses the same code mapping as toIMErrorInfo, so conversation operations and messages report
     * matching codes. The constructor takes status, check code, check message and extra info, and
     * code is assigned afterwards.
     */
    public static ConversationOpResult toConversationOpResult(ConversationOpError error) {
        if (error == null) {
            return null;
        } else {
            IMLogger.logError(TAG + " errorToConversationOpResult, error:" + ImUtils.toJson(error));

            ConversationOpResult conversationOp = new ConversationOpResult(error.getStatus(), error.getCheckCode(), error.getCheckMsg(), error.getExtraInfo());
            conversationOp.code = mapErrorCode(error.getStatusCode(), error.getStatus()); // 与message一致
            conversationOp.logId = error.getLogId();
            return conversationOp;
        }
    }

    /**
     * Keeps only the short id, type and member count, the three fields that toRawConversation
     * restores.
     */
    public static IMConversationUserCount toIMConversationUserCount(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        IMConversationUserCount imConversationUserCount = new IMConversationUserCount();
        imConversationUserCount.conversationShortId = conversation.getConversationShortId();
        imConversationUserCount.conversationType = conversation.getConversationType();
        imConversationUserCount.count = conversation.getMemberCount();
        return imConversationUserCount;
    }

    /**
     * Converts into a plain ArrayList, and null conversations give null entries.
     */
    public static List<IMConversationUserCount> toIMConversationUserCountList(List<Conversation> conversations) {
        if (conversations == null) {
            return null;
        }
        List<IMConversationUserCount> imConversationUserCounts = new ArrayList<>();
        for (Conversation conversation: conversations) {
            imConversationUserCounts.add(toIMConversationUserCount(conversation));
        }
        return imConversationUserCounts;
    }

    /**
     * Builds a Conversation with just those three fields set, while all others keep the
     * Conversation defaults.
     */
    public static Conversation toRawConversation(IMConversationUserCount imConversationUserCount) {
        if (imConversationUserCount == null) {
            return null;
        }
        Conversation conversation = new Conversation();
        conversation.setConversationShortId(imConversationUserCount.conversationShortId);
        conversation.setConversationType(imConversationUserCount.conversationType);
        conversation.setMemberCount(imConversationUserCount.count);
        return conversation;
    }

    public static List<Conversation> toRawConversationList(List<IMConversationUserCount> imConversationUserCounts) {
        if (imConversationUserCounts == null) {
            return null;
        }

        List<Conversation> conversations = new ArrayList<>();
        for (IMConversationUserCount imConversationUserCount: imConversationUserCounts) {
            conversations.add(toRawConversation(imConversationUserCount));
        }
        return conversations;
    }

    /**
     * Converts the page's messages through toIMMessageList and copies both cursors and the
     * conversation id unchanged.
     */
    public static IMMsgPageData toIMMsgPageData(PageData pageData) {
        if (pageData == null) {
            return null;
        }
        IMMsgPageData data = new IMMsgPageData();
        data.messageList = toIMMessageList(pageData.messages);
        data.preCursor = pageData.preCursor;
        data.nextCursor = pageData.nextCursor;
        data.conversationId = pageData.conversationId;
        return data;
    }
}
