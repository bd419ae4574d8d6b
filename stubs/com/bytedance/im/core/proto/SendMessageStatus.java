// Stand-in for the IM SDK's protocol enum of message send results.
package com.bytedance.im.core.proto;

public enum SendMessageStatus {
    SEND_SUCCEED(0),
    USER_NOT_IN_CONVERSATION(1),
    CHECK_CONV_NOT_PASS(2),
    CHECK_MSG_NOT_PASS(3),
    CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE(4),
    USER_HAS_BEEN_BLOCKED(5);

    private final int value;

    SendMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
