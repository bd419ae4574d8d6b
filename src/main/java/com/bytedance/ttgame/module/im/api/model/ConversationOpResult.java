/*
 * The two constructors fill different fields. The first sets only code; the second sets status and
 * the check details and leaves code at 0, the success value.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * The result of a conversation operation; code 0 is success.
 */
public class ConversationOpResult {
    public int code;
    public int status;
    public long checkCode;
    public String checkMsg;
    public String extraInfo;
    public String logId;

    public ConversationOpResult(int code) {
        this.code = code;
    }

    public ConversationOpResult(int status, long checkCode, String checkMsg, String extraInfo) {
        this.status = status;
        this.checkCode = checkCode;
        this.checkMsg = checkMsg;
        this.extraInfo = extraInfo;
    }
}
