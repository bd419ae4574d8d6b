// Stand-in for the host's config service: the player's unique id and access token.
package com.bytedance.ttgame.main.internal;

public interface IGameSdkConfigService {
    String getUniqueId();

    String getAccessToken();
}
