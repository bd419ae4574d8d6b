// Stand-in for the host's config service: holds the unique id and access token the host is handed.
package com.bytedance.ttgame.main.internal;

public class GameSdkConfigService implements IGameSdkConfigService {
    private final String uniqueId;
    private final String accessToken;

    public GameSdkConfigService(String uniqueId, String accessToken) {
        this.uniqueId = uniqueId;
        this.accessToken = accessToken;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }
}
