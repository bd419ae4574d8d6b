// Stand-in for the IM SDK's message model.
package app.optional.im;

import java.util.List;
import java.util.Map;

public class MessageCursor {
    private String uuid;
    private long msgId;
    private int msgType;
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private long sender;
    private String secSender;
    private long createdAt;
    private String content;
    private long index;
    private long orderIndex;
    private long version;
    private int deleted;
    private int svrStatus;
    private int msgStatus;
    private int readStatus;
    private long rowId;
    private Map<String, String> ext;
    private Map<String, String> localExt;
    private List<RawAttachment> attachments;
    private RawSenderInfo senderInfo;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationShortId() {
        return conversationShortId;
    }

    public void setConversationShortId(long conversationShortId) {
        this.conversationShortId = conversationShortId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public String getSecSender() {
        return secSender;
    }

    public void setSecSender(String secSender) {
        this.secSender = secSender;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(long orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getSvrStatus() {
        return svrStatus;
    }

    public void setSvrStatus(int svrStatus) {
        this.svrStatus = svrStatus;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public Map<String, String> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, String> localExt) {
        this.localExt = localExt;
    }

    public List<RawAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<RawAttachment> attachments) {
        this.attachments = attachments;
    }

    public RawSenderInfo getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(RawSenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    /** True when the deleted flag is 1. */
    public boolean isDeleted() {
        return deleted == 1;
    }

    /** True when ext "s:is_recalled" is "true". */
    public boolean isRecalled() {
        return "true".equals(getExtValue("s:is_recalled"));
    }

    public String getExtValue(String key) {
        return ext == null ? null : ext.get(key);
    }

    public String getLocalExtValue(String key) {
        return localExt == null ? null : localExt.get(key);
    }
}
