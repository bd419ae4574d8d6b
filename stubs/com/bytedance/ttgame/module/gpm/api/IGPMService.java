// Stand-in for the host's performance monitor service: cost, event and rate reports.
package com.bytedance.ttgame.module.gpm.api;

import java.util.Map;

public interface IGPMService {
    void monitorCost(String key, String tag, long value, Map<String, Object> dims);

    void monitorReport(String event, String tag, Map<String, Object> dims);

    void monitorRateSuccess(String key, String tag, Map<String, Object> dims);

    void monitorRateFailed(String key, String tag, Map<String, Object> dims);
}
