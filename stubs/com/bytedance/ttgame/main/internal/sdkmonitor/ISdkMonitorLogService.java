// Stand-in for the host's monitor log service: takes common log events.
package com.bytedance.ttgame.main.internal.sdkmonitor;

import org.json.JSONObject;

public interface ISdkMonitorLogService {
    void monitorCommonLog(String serviceName, JSONObject logExtr);
}
