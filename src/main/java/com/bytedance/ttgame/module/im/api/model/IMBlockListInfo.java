package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * One page of a block list.
 */
public class IMBlockListInfo {
    public boolean hasMore;
    public long nextCursor;
    public List<IMBlockUserInfo> userList;
}
