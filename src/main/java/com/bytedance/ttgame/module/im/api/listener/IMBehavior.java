package com.bytedance.ttgame.module.im.api.listener;

/**
 * The game's hook into the module's connection behaviour.
 */
public interface IMBehavior {
    void onWSClosedAbnormally();
}
