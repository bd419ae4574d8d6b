package com.bytedance.ttgame.module.im.api.listener;

/**
 * Told when the websocket closes abnormally.
 */
public interface SdkListener {
    void onWSClosedAbnormally();
}
