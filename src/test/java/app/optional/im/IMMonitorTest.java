/*
 * Checks that IMMonitor's report helpers forward each report to the registered IGPMService under
 * the tag "m_img". It also pins how error costs get their extra keys and dimensions and how
 * buildNetworkParams encodes the active network. A last check shows that a throwing monitor
 * service is logged through ISdkMonitorLogService rather than thrown. Test services are registered
 * in ModuleManager after startModule, so the helpers reach them instead of the defaults.
 */
package app.optional.im;

import static app.optional.im.IMMonitor.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.net.*;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class IMMonitorTest {
    @Before
    public void up() {
        StartExample.startModule("http://localhost", null);
    }

    /** Job 14: every report reaches IGPMService under "m_img" with its dims. */
    @Test
    public void reports() {
        RecordingGPMService rec = new RecordingGPMService();
        // Registered after startModule, so the reports reach the recorder and not the default
        // GPMService.
        ModuleManager.INSTANCE.registerService(IGPMService.class, rec);
        Map<String, Object> d = Collections.singletonMap("a", 1);
        reportCost("k", 5, d);
        reportEvent("e", d);
        // A rate report with success true gives a success call and then a cost call under the key
        // plus "Cost".
        reportRateAndCost("r", true, 7, d);
        // An error cost gives a failure and then a cost, both with dimensions built from the
        // error's statusCode, status and checkCode.
        reportErrorCost("x", new ConversationOpError(-1017, 3, 4, "m", "i", "l"), 9);
        // With a null error both calls are still made, with null dimensions.
        reportErrorCost("y", null, 1);
        String e = "{statusCode=-1017, status=3, checkCode=4}";
        assertEquals(Arrays.asList("cost:k:m_img:5:{a=1}", "event:e:m_img:{a=1}", "success:r:m_img:{a=1}",
                "cost:rCost:m_img:7:{a=1}", "failed:x:m_img:" + e, "cost:xCost:m_img:9:" + e, "failed:y:m_img:null",
                "cost:yCost:m_img:1:null"), rec.calls);
    }

    /** netStatus follows the active network; a throwing IGPMService is logged, never thrown. */
    @Test
    public void networkAndFailure() {
        ShadowConnectivityManager cm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // The test environment's default active network gives netStatus 2, a connected Wi-Fi
        // network gives 1, and no active network gives 0.
        assertEquals(2, buildNetworkParams().get("netStatus"));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, buildNetworkParams().get("netStatus"));
        cm.setActiveNetworkInfo(null);
        assertEquals(0, buildNetworkParams().get("netStatus"));
        List<String> logs = new ArrayList<>();
        // Each logged failure's "exception" field is kept so the count and the message can be
        // checked.
        ModuleManager.INSTANCE.registerService(ISdkMonitorLogService.class, (n, j) -> logs.add(j.optString("exception")));
        // Every call on this service throws.
        ModuleManager.INSTANCE.registerService(IGPMService.class, (IGPMService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IGPMService.class}, (p, m, a) -> { throw new IllegalStateException("down"); }));
        reportEvent("e", null);
        reportRateAndCost("r", true, 1, null);
        // One event call plus the two calls of a rate-and-cost report give three logged
        // exceptions, and none reaches the test.
        assertEquals(Collections.nCopies(3, "java.lang.IllegalStateException: down"), logs);
    }
}
