// Stand-in for the host framework's game settings, handed to each module it loads.
package com.bytedance.ttgame.framework.module.spi;

import java.util.List;

public class SdkConfig {
    public int appId;
    public String appKey;
    public String secretKey;
    public String deviceId;
    public int installId;
    public int channelId;
    public List<String> hostList;
}
