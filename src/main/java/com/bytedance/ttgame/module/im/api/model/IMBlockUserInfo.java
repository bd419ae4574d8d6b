package com.bytedance.ttgame.module.im.api.model;

/**
 * A blocked user and when the block was made.
 */
public class IMBlockUserInfo {
    public long createTime;
    public long userId;
}
