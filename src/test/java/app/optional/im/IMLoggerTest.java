/*
 * Checks where IMLogger sends lines: Logcat, Timber and the monitor service. Each test replaces
 * the monitor service with a recorder of the event name, the im-g text and the exception.
 */
package app.optional.im;

import static app.optional.im.IMLogger.*;
import static org.junit.Assert.*;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class IMLoggerTest {
    List<String> mon = new ArrayList<>();

    @Before
    public void up() {
        StartExample.startModule("http://localhost", null);
        ShadowLog.clear();
        ModuleManager.INSTANCE.registerService(ISdkMonitorLogService.class,
                (n, j) -> mon.add(n + j.optString("im-g") + "|" + j.optString("exception")));
    }

    static String log(String tag) {
        String s = "";
        // Each Logcat line becomes its priority number and first text line, for example 6boom for
        // an error.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) s += i.type + i.msg.split("\n")[0] + ";";
        return s;
    }

    /** Job 15: an error reaches Logcat (via Timber) and both monitor sinks; debug without report only logs. */
    @Test
    public void errorAndDebug() {
        logError("boom", new RuntimeException("x"));
        logDebug("quiet", false);
        // 6 and 3 are Log.ERROR and Log.DEBUG; the debug line without report never reaches the
        // monitor.
        assertEquals("6boom;3quiet;", log("im-g"));
        assertEquals(Arrays.asList("game_debug_monitorboom|java.lang.RuntimeException: x"), mon);
        assertEquals("4game_debug_monitor {\"im-g\":\"boom\",\"exception\":\"java.lang.RuntimeException: x\"};",
                log("CommonMonitor"));
    }

    /** Without debug, lines go through Timber only; debug (debugMode) or remote log go to Logcat. */
    @Test
    public void routing() {
        // With no Timber tree planted, only the lines IMLogger writes to Logcat itself are seen.
        Timber.uprootAll();
        logDebug("t", false);
        logError("e");
        logDebug("r", true, false);
        SdkContext.getInstance().getChannelOptions().debugMode = true;
        logDebug("d");
        logError("f");
        // Only the remote-log line and the lines after debugMode reach Logcat; the error logged
        // before debugMode reaches only the monitor.
        assertEquals("3r;3d;6f;", log("im-g"));
        assertEquals(Arrays.asList("game_debug_monitore|", "game_debug_monitord|", "game_debug_monitorf|"), mon);
    }
}
