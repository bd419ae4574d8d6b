package com.bytedance.ttgame.module.im.api.model;

import java.util.List;
import java.util.Map;

/**
 * A message as the module's public API shows it.
 */
public class IMMessage {
    public String uuid;
    public long msgId;
    public int msgType;
    public String conversationId;
    public long conversationShortId;
    public int conversationType;
    public long sender;
    public String secSender;
    public long createdAt;
    public String content;
    public long index;
    public long orderIndex;
    public long version;
    public boolean deleted;
    public boolean svrEnabled;
    public int msgStatus;
    public boolean read;
    public long rowid;
    public Map<String, String> ext;
    public Map<String, String> localExt;
    public List<IMAttachment> attachments;
    public boolean recalled;
    public long recallerRole;
    public long recallerUserID;
    /** The content of a recalled message; its content is then empty. */
    public String recalledContent;
    public String receiverRoleId;
    public String receiverSDKOpenId;
    public IMBasicUserInfo mIMBasicUserInfo;
}
