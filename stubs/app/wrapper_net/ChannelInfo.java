// Stand-in for the host's websocket wrapper: where and as whom a channel connects.
package app.wrapper_net;

import java.util.List;
import java.util.Map;

public class ChannelInfo {
    int channelId;
    String secretKey;
    int installId;
    int appId;
    String appKey;
    String deviceId;
    int versionCode;
    List<String> urls;
    Map<String, String> extraParams;

    public static class Builder {
        private final ChannelInfo info = new ChannelInfo();

        public static Builder create(int channelId) {
            Builder builder = new Builder();
            builder.info.channelId = channelId;
            return builder;
        }

        public Builder setSecretKey(String secretKey) {
            info.secretKey = secretKey;
            return this;
        }

        public Builder setInstallId(int installId) {
            info.installId = installId;
            return this;
        }

        public Builder setAppId(int appId) {
            info.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            info.appKey = appKey;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            info.deviceId = deviceId;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            info.versionCode = versionCode;
            return this;
        }

        public Builder setUrls(List<String> urls) {
            info.urls = urls;
            return this;
        }

        public Builder setExtraParams(Map<String, String> extraParams) {
            info.extraParams = extraParams;
            return this;
        }

        public ChannelInfo build() {
            return info;
        }
    }
}
