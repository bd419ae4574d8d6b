package app.optional.im;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.spi.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.SubModuleContext;
import com.bytedance.ttgame.main.internal.GameSdkConfigService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.RetrofitService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService;
import com.bytedance.ttgame.module.gpm.api.GPMService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;
import com.bytedance.ttgame.module.im.IMService;
import com.bytedance.ttgame.module.im.Lifecycle;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.LocationCommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * The start: does the host's part (its services, the IM service, then the module's Lifecycle) and
 * shows that the module is up. Run with {@code mvn -B test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * The host's part, reused by the tests: registers the host services and IMService, then loads
     * the module with a game config whose token server and websocket hosts are the given ones.
     */
    public static SdkConfig startModule(String serverUrl, List<String> hostList) {
        Application app = RuntimeEnvironment.getApplication();
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
        ModuleManager.INSTANCE.registerService(IMainInternalService.class, new MainInternalService(app));
        ModuleManager.INSTANCE.registerService(IGameSdkConfigService.class, new GameSdkConfigService("unique-1", "access-1"));
        ModuleManager.INSTANCE.registerService(IRetrofitService.class, new RetrofitService());
        ModuleManager.INSTANCE.registerService(ISdkMonitorLogService.class, new SdkMonitorLogService());
        ModuleManager.INSTANCE.registerService(IGPMService.class, new GPMService());
        ModuleManager.INSTANCE.registerService(ILocationCommonService.class, new LocationCommonService());
        ModuleManager.INSTANCE.registerService(IIMService.class, new IMService());
        TokenFetcher.serverUrl = serverUrl;
        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.appId = 1234;
        sdkConfig.appKey = "app-key";
        sdkConfig.secretKey = "secret";
        sdkConfig.deviceId = "device-1";
        sdkConfig.installId = 42;
        sdkConfig.channelId = 7;
        sdkConfig.hostList = hostList;
        new Lifecycle().onInit(new SubModuleContext(app, sdkConfig));
        return sdkConfig;
    }

    /** Hands one IM event to the module as a socket frame's payload would; ' stands for ". */
    static void dispatch(String json) {
        SdkContext.getInstance().dispatchMessage("json", json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        startModule("http://localhost", Collections.singletonList("ws://localhost/ws"));
        boolean up = SdkContext.getInstance().isActive() && WsHelper.initialized;
        System.out.println("IM module up: " + up);
        assertTrue(up);
    }
}
