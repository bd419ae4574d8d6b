// Stand-in for the common monitor wrapper: writes common log events to Logcat.
package app.wrapper_commonmonitor;

import android.util.Log;

import org.json.JSONObject;

public class CommonMonitor {
    private static final String TAG = "CommonMonitor";

    public static void monitorCommonLog(String serviceName, JSONObject logExtr) {
        Log.i(TAG, serviceName + " " + logExtr);
    }
}
