package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;

/**
 * Receives the broadcast messages of a conversation, from pushes and from polls.
 */
public interface BroadcastMsgReceiver {
    void onReceiveMsg(IMMsgPageData pageData);
}
