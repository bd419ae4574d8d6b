package com.bytedance.ttgame.module.im.api;

/**
 * The IM module's service, registered with the host's ModuleManager.
 */
public interface IIMService {
    long getCurrentUid();

    void connectWebSocket();
}
