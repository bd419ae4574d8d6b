/*
 * Tracks whether the app is in the background and tells WsHelper when that changes. register
 * stores the Application, seeds the flag from a live foreground check, and installs activity
 * callbacks. Only onActivityStarted and onActivityStopped act: each re-checks the real foreground
 * state and flips the flag once per transition. WsHelper reads the static flag to skip polling
 * while the app is backgrounded.
 */
package app.optional.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.wrapper_utility.AppUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

public class LifecycleHelper {

    /**
     * Written by register and by the lifecycle callbacks on the main thread, and read from
     * WsHelper's polling and handler code.
     */
    private static boolean isBackground = false;
    private static Application application;

    public static boolean isBackground() {
        return isBackground;
    }

    /**
     * Uses the registered Application when it is set, otherwise the main service's app context. A
     * missing context and a failing check both count as not foreground, which makes register start
     * in the background state.
     */
    private static boolean isAppForeground() {
        Context c = application;
        if (c == null) {
            c = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        }
        if (c == null) {
            IMLogger.logError("LifecycleHelper check isAppForeground, context is null");
            return false;
        }
        try {
            return AppUtils.isAppInForeground(c, c.getPackageName());
        } catch (Throwable e) {
            IMLogger.logError("LifecycleHelper check isAppForeground", e);
        }
        return false;
    }

    public static void register(final Application application) {
        LifecycleHelper.application = application;
        // Seeding from a live check means that registering while nothing is visible starts as
        // background. The first onActivityStarted then reports the move to foreground.
        isBackground = !isAppForeground();
        IMLogger.logDebug("LifecycleHelper register, sIsBackground:" + isBackground + ", application:" + application);
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull final Activity activity) {
                    // Both conditions must hold, so moving between two activities while visible
                    // sends nothing. Only a real change from background to foreground calls
                    // onBackForeground.
                    if (isBackground && isAppForeground()) {
                        isBackground = false;
                        IMLogger.logDebug("LifecycleHelper onBackForeground");
                        WsHelper.getInstance().onBackForeground();
                    }
                }

                @Override
                public void onActivityResumed(@NonNull final Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull final Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull final Activity activity) {
                    // Stopping one activity while another remains visible keeps the app in the
                    // foreground. Only the stop that leaves nothing visible triggers
                    // onGoBackground.
                    if (!isBackground && !isAppForeground()) {
                        isBackground = true;
                        IMLogger.logDebug("LifecycleHelper onGoBackground");
                        WsHelper.getInstance().onGoBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull final Activity activity) {

                }
            });
        }
    }
}
