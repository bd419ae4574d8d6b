/*
 * Holds the module's settings as static fields shared by the whole process; the host or game
 * writes them, and module code reads them when it needs them. The listener set is handed out live,
 * so listeners added through getSdkListeners are seen by every later iteration.
 */
package app.optional.im;

import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The module's settings, set by the host or the game.
 */
public class ConversationConfig {
    /**
     * Returned by IMService.getCurrentUid and used for its token fetch.
     */
    public static long SELF_UID;
    public static boolean sharkEnabled;
    public static boolean ppeEnabled;
    public static boolean refreshOnDissolve;
    public static boolean refreshOnLeave;
    public static String serverId;
    public static String senderRoleId;

    private static IMBehavior imBehavior;
    private static final CopyOnWriteArraySet<SdkListener> sdkListeners = new CopyOnWriteArraySet<>();

    public static IMBehavior getImBehavior() {
        return imBehavior;
    }

    public static void setImBehavior(IMBehavior behavior) {
        imBehavior = behavior;
    }

    /**
     * The live set; callers add to it.
     */
    public static CopyOnWriteArraySet<SdkListener> getSdkListeners() {
        return sdkListeners;
    }
}
