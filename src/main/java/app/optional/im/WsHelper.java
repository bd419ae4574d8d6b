/*
 * Keeps the IM websocket connected and falls back to HTTP message sync while it is down. A single
 * instance owns a HandlerThread whose handler serializes two delayed messages: MSG_POLLING syncs
 * and reschedules itself until a connection exists, and MSG_CONNECT runs a reconnect. init wires
 * WsConnectionManager events, websocket failure callbacks and LifecycleHelper into this loop.
 * connectByCheck and most event handling act only while inConnectPeriod is set, which connect and
 * innerConnect set and disconnect clears. Background and foreground changes drop or restore the
 * connection and polling.
 */
package app.optional.im;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.wrapper_net.ConnectEvent;
import app.wrapper_net.ConnectState;
import app.wrapper_net.NetContext;
import app.wrapper_net.WsConnectListener;
import app.wrapper_utility.NetworkUtils;

import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.SdkListener;

import java.util.Set;

import org.json.JSONObject;

public class WsHelper implements Handler.Callback {
    private static final int MSG_POLLING = 1;
    /**
     * Set once the constructor has run, so release can avoid creating an instance and its thread
     * just to stop it.
     */
    public static boolean initialized = false;
    private static volatile WsHelper instance = null;
    /**
     * True from connect or innerConnect until disconnect; it gates reconnect checks and the
     * reactions to connection events.
     */
    private boolean inConnectPeriod = false;
    /**
     * Set only by connect in this class. Until it is set, connection events are not recorded into
     * currentState.
     */
    private boolean connectActive = false;
    private ConnectState currentState = ConnectState.DISCONNECTED;
    /**
     * Polling period in milliseconds; 0 or below disables polling.
     */
    private long pollingInterval = 10000;
    /**
     * Time of the last connectByCheck that acted, used to drop repeat checks that arrive within
     * 500 ms.
     */
    private long lastCheckTime = 0;
    private static final int MSG_CONNECT = 2;
    private Handler handler;
    /**
     * Creates the worker thread so that handleMessage, with its syncs and reconnects, runs off the
     * caller's thread.
     */
    private WsHelper() {
        HandlerThread thread = new HandlerThread("WSHelper-Thread");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        initialized = true;
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create one instance
     * and one worker thread.
     */
    public static WsHelper getInstance() {
        if (instance == null) {
            synchronized (WsHelper.class) {
                if (instance == null) {
                    instance = new WsHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        // Each tick syncs over HTTP and then asks for a connection. The next tick is scheduled
        // only if polling is enabled, the socket is still not connected and the app is in the
        // foreground. With the default 10000 ms, the first tick comes 5000 ms after startPolling
        // and the following ones every 10000 ms.
        if (msg.what == MSG_POLLING) {
            IMLogger.logDebug("WSHelper handleMessage:MSG_POLLING, has same msg:" + handler.hasMessages(MSG_POLLING));
            syncMsg(4);
            if (pollingInterval > 0 && !tryConnect(false) && !LifecycleHelper.isBackground()) {
                handler.sendEmptyMessageDelayed(MSG_POLLING, pollingInterval);
            }
        } else if (msg.what == MSG_CONNECT) {
            IMLogger.logDebug("WSHelper handleMessage:MSG_CONNECT");
                innerConnect();
        }
        return true;
    }

    /**
     * Skips the sync while the network is unavailable, so an offline polling tick only
     * reschedules.
     */
    public void syncMsg(int syncType) {
        boolean connected = NetworkUtils.isNetworkAvailable(getContext());
        IMLogger.logDebug("WSHelper syncMsg, reason:" + syncType + ", netAvailable:" + connected);
        if (connected == false) {
            return;
        }
        SdkContext.getInstance().syncMsg(syncType);
    }

        /**
         * Converts seconds to milliseconds by truncation; for example 2.5 gives 2500, while 0.0004
         * gives 0 and so stops polling. A positive value restarts polling only if the socket is
         * not connected and a connect period is active.
         */
        public void setPollingIntervalSeconds(final double seconds) {
            pollingInterval = (long)(seconds * 1000);
            IMLogger.logDebug("WSHelper setPollingIntervalSeconds, seconds:" + seconds + ", interval:" + pollingInterval);
            if (pollingInterval <= 0) {
                stopPolling();
            } else {
                if (!tryConnect(false)) {
                    if (inConnectPeriod) {
                        startPolling();
                    }
                }
            }
        }
    /**
     * Cleared on the first connected event and reset to true by stopAll.
     */
    private boolean firstConnected = true;

    /**
     * Start time of the current connecting attempt, used for connectWSCost; it stays 0 until a
     * CONNECTING event is seen.
     */
    private long connectStartTime;
    /**
     * Must run before connect, because it registers the failure listener, lifecycle tracking and
     * connection listener that drive all later state changes.
     */
    public void init(Application app) {
        IMLogger.logDebug("WSHelper init, application:" + app);
        SdkContext.getInstance().addWsFailListener(new WsFailListener() {
            @Override
            public boolean onWsFail() {
                // A reported websocket failure resumes polling and schedules a reconnect.
                IMLogger.logDebug("WSHelper onWsFailDetected");
                startPolling();
                refreshConnection();
                return false;
            }
        });
        LifecycleHelper.register(app);
        WsConnectionManager.getInstance().init(app, new WsConnectListener() {
            @Override
            public void onConnectEvent(ConnectEvent connectEvent, JSONObject param) {
                    IMLogger.logDebug("WSHelper onReceiveConnectEvent, connectEvent:" + connectEvent + ", connectJson:" + param + ", sCurrentState:" + currentState + ", sInConnectPeriod:" + inConnectPeriod);
                if (connectEvent == null) {
                    return;
                }
                // While a connection is wanted, entering CONNECTING starts the timer. Leaving
                // CONNECTED for any other state resumes polling and notifies listeners. Reaching
                // CONNECTED from another state stops polling and syncs once to catch up. FAILED
                // straight after CONNECTING is reported. For example, CONNECTING then CONNECTED
                // 800 ms later reports a cost of 800.
                if (inConnectPeriod) {
                    if (currentState != ConnectState.CONNECTING && connectEvent.state == ConnectState.CONNECTING) {
                        connectStartTime = System.currentTimeMillis();
                        IMMonitor.reportEvent("connectWS", null);
                    }
                    if (currentState == ConnectState.CONNECTED) {
                        if (connectEvent.state != ConnectState.CONNECTED) {
                            IMLogger.logDebug("WSHelper ws closed abnormally");
                            startPolling();
                            notifyWsClosedAbnormally();
                            IMMonitor.reportEvent("connectionBreak", IMMonitor.buildNetworkParams());
                        }
                    } else if (connectEvent.state == ConnectState.CONNECTED) {
                        IMLogger.logDebug("WSHelper ws connected, mFirstConnected:" + firstConnected);
                        stopPolling();
                        if (firstConnected) {
                            firstConnected = false;
                        }
                        syncMsg(4);
                        IMMonitor.reportEvent("connectWSSuccess", IMMonitor.buildNetworkParams());
                        if (connectStartTime > 0) {
                            IMMonitor.reportCost("connectWSCost", System.currentTimeMillis() - connectStartTime, null);
                        }
                    } else if (connectEvent.state == ConnectState.FAILED && currentState == ConnectState.CONNECTING) {
                        IMMonitor.reportEvent("connectWSFail", IMMonitor.buildNetworkParams());
                    }
                }
                // currentState is updated only after the checks above, so they compare against the
                // previous state.
                if (connectActive) {
                    currentState = connectEvent.state;
                }
            }

            @Override
            public void onChannelMessage(WsChannelMsg msg) {
                if (msg != null) {
                    SdkContext.getInstance().dispatchMessage(msg.getPayloadEncoding(), msg.getPayload());
                    // An incoming message shows the channel works, so pending polling ticks are
                    // dropped quietly, without the stopPolling log.
                    removePollingMessages(false);
                }
            }
        });
    }

    /**
     * Notifies the configured IMBehavior first, then each non-null SdkListener.
     */
    private void notifyWsClosedAbnormally() {
        final IMBehavior behavior = ConversationConfig.getImBehavior();
        if (behavior != null) {
            behavior.onWSClosedAbnormally();
        }
        final Set<SdkListener> listeners = ConversationConfig.getSdkListeners();
        if (listeners != null && !listeners.isEmpty()) {
            for (SdkListener listener : listeners) {
                if (listener != null) {
                    listener.onWSClosedAbnormally();
                }
            }
        }
    }

    public static boolean connectIfNeeded() {
        return tryConnect(true);
    }

    /**
     * Returns whether the socket was already connected. When it is not, a reconnect may start but
     * false is still returned. Exceptions are swallowed and also give false, which handleMessage
     * treats as not connected, so polling continues.
     */
    public static boolean tryConnect(boolean fromUser) {
        try {
            boolean connected = WsConnectionManager.getInstance().isConnected();
            if (!connected) {
                getInstance().connectByCheck(fromUser);
            }
            return connected;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Throttled to one action per 500 ms; checks at 0, 300 and 600 ms act only at 0 and 600. A
     * user-triggered check also restarts polling before reconnecting.
     */
    private void connectByCheck(boolean fromUser) {
        if (!inConnectPeriod) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCheckTime > 500) {
                    IMLogger.logDebug("WSHelper connectByCheck");
            lastCheckTime = currentTime;
            if (fromUser) {
                startPolling();
            }
            refreshConnection();
        }
    }

    /**
     * Kept by connect; innerConnect reuses them only when channelId is positive and clientInfo is
     * non-null.
     */
    private int channelId;
    private ClientInfo clientInfo;
        /**
         * Stores the parameters for later reconnects and connects at once. Returns whatever
         * WsConnectionManager.connect reports.
         */
        public boolean connect(int channelId, ClientInfo clientInfo) {
            IMLogger.logDebug("WSHelper connect");
        connectActive = true;
        inConnectPeriod = true;
        this.channelId = channelId;
        this.clientInfo = clientInfo;
        return performConnect();
    }

    private boolean performConnect() {
        Context context = getContext();
        IMLogger.logDebug("WSHelper performConnect, context:" + context + ", mChannelId:" + channelId);
        return WsConnectionManager.getInstance().connect(context, channelId, clientInfo);
    }

    /**
     * Runs on the worker thread from MSG_CONNECT. With stored parameters it reconnects directly;
     * otherwise it asks the IM service to open the websocket and logs any error.
     */
    private void innerConnect() {
        IMLogger.logDebug("WSHelper innerConnect, mChannelId:" + channelId + ", mClientInfo:" + clientInfo);
        inConnectPeriod = true;
        if (channelId > 0 && clientInfo != null) {
            performConnect();
        } else {
            try {
                final IIMService service = ModuleManager.INSTANCE.getService(IIMService.class);
                if (service != null) {
                    service.connectWebSocket();
                }
            } catch (Throwable e) {
                IMLogger.logError(e);
            }
        }
    }

    /**
     * Prefers the network layer's context and falls back to the app context. The result can be
     * null if both are unavailable.
     */
    private Context getContext() {
        Context context = NetContext.getContext();
        if (context == null) {
            try {
                context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
            } catch (Throwable e) {
                IMLogger.logError(e);
            }
        }
        return context;
    }

        public static void sendMessage(WsMessage message) {
        WsConnectionManager.getInstance().sendMessage(message);
    }

    /**
     * Leaving the connect period stops connectByCheck from reconnecting and keeps the event
     * handler from treating this close as abnormal.
     */
    public void disconnect() {
        IMLogger.logDebug("WSHelper disconnect");
        inConnectPeriod = false;
        WsConnectionManager.getInstance().disconnect();
    }

        /**
         * synchronized so that the hasMessages check and the post happen as one step, leaving at
         * most one pending tick. The first tick is posted at half the interval. Nothing happens
         * while in the background or with polling disabled.
         */
        public synchronized void startPolling() {
        if (pollingInterval <= 0 || LifecycleHelper.isBackground()) {
            return;
        }
        IMLogger.logDebug("WSHelper try startPolling, sPollingInterval:" + pollingInterval);
        if (!handler.hasMessages(MSG_POLLING)) {
            IMLogger.logDebug("WSHelper startPolling, sendEmptyMessageDelayed");
            handler.sendEmptyMessageDelayed(MSG_POLLING, pollingInterval / 2);
        }
        BroadcastReceiveManager.useMediumPollInterval();
    }

    private void stopPolling() {
        removePollingMessages(true);
    }

    /**
     * Also switches BroadcastReceiveManager to its long interval, undoing the medium interval set
     * by startPolling.
     */
    private void removePollingMessages(boolean log) {
        if (log) {
            IMLogger.logDebug("WSHelper stopPolling");
        }
        handler.removeMessages(MSG_POLLING);
        BroadcastReceiveManager.useLongPollInterval();
    }

    /**
     * Clears both pending message types and resets firstConnected, but leaves the connection
     * itself as it is.
     */
    private void stopAll() {
        IMLogger.logDebug("WSHelper stopAll");
        removePollingMessages(false);
        handler.removeMessages(MSG_CONNECT);
        firstConnected = true;
    }

    /**
     * Acts only if the singleton already exists.
     */
    public static void release() {
        IMLogger.logDebug("WSHelper release");
        if (initialized) {
            getInstance().stopAll();
        }
    }

        /**
         * A connection in CONNECTING is left alone; otherwise it is dropped first, which clears
         * inConnectPeriod until innerConnect sets it again. Any pending reconnect is replaced by
         * one 1000 ms later, so rapid calls collapse into a single reconnect.
         */
        public void refreshConnection() {
            IMLogger.logDebug("WSHelper refreshConnection, mCurrentState:" + currentState);
        if (currentState != ConnectState.CONNECTING) {
            disconnect();
        }
                handler.removeMessages(MSG_CONNECT);
        handler.sendEmptyMessageDelayed(MSG_CONNECT, 1000);
    }

    /**
     * Only while the SDK context is active: drops the socket and any pending reconnect. Polling
     * ticks already posted still run, but handleMessage does not reschedule them while in the
     * background.
     */
    public void onGoBackground() {
        if (SdkContext.getInstance().isActive()) {
            disconnect();
            handler.removeMessages(MSG_CONNECT);
        }
    }

    /**
     * Catches up with a sync, resumes polling and schedules a reconnect, in that order.
     */
    public void onBackForeground() {
        if (SdkContext.getInstance().isActive()) {
            syncMsg(4);
            startPolling();
            refreshConnection();
        }
    }
}
