/*
 * Reports IM metrics (costs, events and success or failure rates) to the GPM monitoring service
 * under the fixed tag m_img, and builds a network-type dimension for them. Each report looks the
 * service up from ModuleManager on every call. Any Throwable, including one from a null service,
 * is caught and logged through IMLogger instead of reaching the caller. reportRateAndCost pairs a
 * rate with a cost metric whose name is the key plus Cost.
 */
package app.optional.im;

import android.content.Context;

import app.wrapper_utility.NetworkUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import java.util.HashMap;
import java.util.Map;

public class IMMonitor {

    /**
     * Passed as the second argument of every GPM call, grouping all IM metrics under one tag.
     */
    private static final String TAG = "m_img";

    public static void reportCost(String key, long value, Map<String, Object> dims) {
        try {
            IGPMService gpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
            gpmService.monitorCost(key, TAG, value, dims);
        } catch (Throwable throwable) {
            IMLogger.logError(throwable);
        }
    }

    public static void reportEvent(String event, Map<String, Object> dims) {
        try {
            IGPMService gpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
            gpmService.monitorReport(event, TAG, dims);
        } catch (Throwable throwable) {
            IMLogger.logError(throwable);
        }
    }

    /**
     * Records a failed rate and its cost. The dims carry the error's statusCode, status and
     * checkCode, or are null when no error is given.
     */
    public static  void reportErrorCost(String key, ConversationOpError conversationOpError, long costValue) {
        Map<String, Object> dims = null;
        if (conversationOpError != null) {
            dims = new HashMap<>();
            dims.put("statusCode", conversationOpError.getStatusCode());
            dims.put("status", conversationOpError.getStatus());
            dims.put("checkCode", conversationOpError.getCheckCode());
        }
        reportRateAndCost(key, false, costValue, dims);
    }

    public static void reportRateAndCost(String key, boolean isSuccess, long costValue, Map<String, Object> dim) {
        reportRate(key, isSuccess, dim);
        // The cost key is derived from the rate key, so sendMessage becomes sendMessageCost, and
        // both calls share one dimension map.
        reportCost(key + "Cost", costValue, dim);
    }

    public static void reportRate(String key, boolean isSuccess, Map<String, Object> dims) {
        try {
            IGPMService gpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
            if (isSuccess) {
                gpmService.monitorRateSuccess(key, TAG, dims);
            } else {
                gpmService.monitorRateFailed(key, TAG, dims);
            }
        } catch (Throwable throwable) {
            IMLogger.logError(throwable);
        }
    }

    /**
     * Returns a map whose netStatus is -1 for unknown, 0 for none, 1 for WiFi and 2 to 5 for 2G to
     * 5G. Without a context, or if the lookup throws, the map is empty.
     */
    public static Map<String, Object> buildNetworkParams() {
        Map<String, Object> params = new HashMap<>();
        Context context = SdkContext.getInstance().getContext();
        if (context != null) {
            try {
                NetworkUtils.NetworkType netStatus = NetworkUtils.getNetworkType(context);
                int netStatusValue = -1; // 未知
                if (netStatus == NetworkUtils.NetworkType.NONE) { // 无网络
                    netStatusValue = 0;
                } else if (netStatus == NetworkUtils.NetworkType.WIFI) { // WiFi
                    netStatusValue = 1;
                } else if (netStatus == NetworkUtils.NetworkType.MOBILE_2G) { // 2G
                    netStatusValue = 2;
                } else if (netStatus == NetworkUtils.NetworkType.MOBILE_3G) { // 3G
                    netStatusValue = 3;
                } else if (netStatus == NetworkUtils.NetworkType.MOBILE_4G) { // 4G
                    netStatusValue = 4;
                } else if (netStatus == NetworkUtils.NetworkType.MOBILE_5G) { // 5G
                    netStatusValue = 5;
                }
                params.put("netStatus", netStatusValue);
            } catch (Throwable e) {
                IMLogger.logError(e);
            }
        }
        return params;
    }
}
