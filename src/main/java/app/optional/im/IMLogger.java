/*
 * Writes IM log lines to logcat or Timber under the tag im-g and forwards them as JSON to two
 * monitoring sinks under the event game_debug_monitor. Debug lines go straight to logcat when
 * remote logging is requested or channel debugMode is on, and through Timber otherwise. Errors are
 * always reported to monitoring, while debug lines are reported only when reportMonitorDebug is
 * true.
 */
package app.optional.im;

import android.util.Log;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

import timber.log.Timber;

public class IMLogger {
    public static void logDebug(String msg) {
        // The single-argument form keeps remote logging off but reports the line to monitoring.
        logDebug(msg, false, true);
    }

    public static void logDebug(String msg, boolean reportMonitorDebug) {
        logDebug(msg, false, reportMonitorDebug);
    }

    public static void logDebug(String msg, boolean enableRemoteLog, boolean reportMonitorDebug) {
        if (enableRemoteLog || isDebugEnabled()) {
            Log.d("im-g", msg);
        } else {
            Timber.tag("im-g").d(msg);
        }
        if (reportMonitorDebug) {
            reportMonitor(msg, null);
        }
    }

    public static void reportDebugMonitor(String msg) {
        reportMonitor(msg, null);
    }

    public static void reportMonitor(String msg, Throwable throwable) {
        JSONObject debugJson = new JSONObject();
        try {
            debugJson.put("im-g", msg);
            if (throwable != null) {
                debugJson.put("exception", throwable.toString());
            }
        } catch (Exception ignore) {
            // ignore
        }
        // The same JSON object goes to both CommonMonitor and the ISdkMonitorLogService from
        // ModuleManager. A failed put only leaves that key out and does not stop the report.
        app.wrapper_commonmonitor.CommonMonitor.monitorCommonLog("game_debug_monitor", debugJson);
        ModuleManager.INSTANCE
                .getService(ISdkMonitorLogService.class)
                .monitorCommonLog("game_debug_monitor", debugJson);
    }

    public static void logError(String msg) {
        logError(msg, null);
    }

    public static void logError(Throwable e) {
        // The fixed text "msg" is used as the message, so the throwable carries all the detail.
        logError("msg", e);
    }

    public static void logError(String msg, Throwable e) {
        if (isDebugEnabled()) {
            Log.e("im-g", msg, e);
        } else {
            Timber.tag("im-g").e(e, msg);
        }
        reportMonitor(msg, e);
    }

    /**
     * True only when channel options exist and debugMode is set.
     */
    public static boolean isDebugEnabled() {
        ChannelOptions channelOption = SdkContext.getInstance().getChannelOptions();
        return channelOption != null
                && channelOption.debugMode;
    }
}
