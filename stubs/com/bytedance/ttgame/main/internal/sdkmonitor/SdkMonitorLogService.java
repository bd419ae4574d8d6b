// Stand-in for the host's monitor log service: writes common log events to Logcat.
package com.bytedance.ttgame.main.internal.sdkmonitor;

import android.util.Log;

import org.json.JSONObject;

public class SdkMonitorLogService implements ISdkMonitorLogService {
    private static final String TAG = "SdkMonitorLog";

    @Override
    public void monitorCommonLog(String serviceName, JSONObject logExtr) {
        Log.i(TAG, serviceName + " " + logExtr);
    }
}
