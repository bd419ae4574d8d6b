// Stand-in for the host's performance monitor service: writes each report to Logcat.
package com.bytedance.ttgame.module.gpm.api;

import android.util.Log;

import java.util.Map;

/**
 * Each report becomes one info line: kind, tag, key or event, any cost value, then dims.
 */
public class GPMService implements IGPMService {
    private static final String TAG = "GPM";

    @Override
    public void monitorCost(String key, String tag, long value, Map<String, Object> dims) {
        Log.i(TAG, "cost " + tag + " " + key + "=" + value + " " + dims);
    }

    @Override
    public void monitorReport(String event, String tag, Map<String, Object> dims) {
        Log.i(TAG, "event " + tag + " " + event + " " + dims);
    }

    @Override
    public void monitorRateSuccess(String key, String tag, Map<String, Object> dims) {
        Log.i(TAG, "success " + tag + " " + key + " " + dims);
    }

    @Override
    public void monitorRateFailed(String key, String tag, Map<String, Object> dims) {
        Log.i(TAG, "failed " + tag + " " + key + " " + dims);
    }
}
