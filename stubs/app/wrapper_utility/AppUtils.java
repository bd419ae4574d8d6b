// Stand-in for the utility wrapper's app helpers: whether the app runs in the foreground.
package app.wrapper_utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {
    /** True when a running process named packageName has foreground importance. */
    public static boolean isAppInForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
