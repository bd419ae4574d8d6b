/*
 * Routes broadcast page data from the IM message manager to one BroadcastModel per conversation
 * id, held in a concurrent map. startReceiveMsg creates a model on demand. When the map goes from
 * empty to non-empty, it registers this object as the broadcast observer on ImMessageManager.
 * removeReceiver and stopReceiveMsg stop a model's polling and drop it. removeBroadcastModel
 * unregisters the observer once the map is empty again, so the observer is attached only while at
 * least one conversation is being received. Poll intervals are static and shared by every caller;
 * the two static switches change only currentPollInterval.
 */
package app.optional.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.listener.BroadcastMsgReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BroadcastReceiveManager 负责管理 BroadcastModel
 * - 管理 receivers，调用 resume、pause，控制主动拉取
 * - 暴露 useMediumPollInterval、useLongPollInterval 接口，调整轮询间隔
 */
public class BroadcastReceiveManager implements BroadcastMsgListener {

    // ======= variable =======

    // poll intervals
    public static long shortPollInterval = 100;
    /**
     * The three interval values are plain public statics, so any code in the process can change
     * them. Models created afterwards see whatever values are current then.
     */
    public static long mediumPollInterval = 2000;
    public static long longPollInterval = 10000;
    /**
     * Starts at the long interval and changes only through useMediumPollInterval and
     * useLongPollInterval, which copy a preset into it. Assigning the preset fields later does not
     * update it.
     */
    public static long currentPollInterval = longPollInterval;

    public static int maxPollCount = 30;

    // ======= single Instance =======

    private static volatile BroadcastReceiveManager instance = null;

    /**
     * Double-checked locking. The volatile field makes the instance built inside the lock visible
     * to threads that take the unlocked fast path, and the second null check stops two threads
     * that both saw null from creating two managers.
     */
    public static BroadcastReceiveManager getInstance() {
        if (instance == null) {
            synchronized (BroadcastReceiveManager.class) {
                if (instance == null) {
                    instance = new BroadcastReceiveManager();
                }
            }
        }
        return instance;
    }

    // ======= private =======

    Handler mainHandler = new Handler(Looper.getMainLooper());

    // conversationId => BroadcastModel
    private Map<String, BroadcastModel> broadcastModels = new ConcurrentHashMap<>();

    /**
     * Private, so getInstance is the only way to obtain the shared manager and its single model
     * map.
     */
    private BroadcastReceiveManager() {
    }

    // ======= interfaces =======

    @Override
    public void onBroadcastMsg(PageData pageData) {
        // Entry point from the IM SDK observer. The payload's conversationId selects the model, so
        // null data or an empty id is logged and dropped.
        if (null == pageData) {
            IMLogger.logError("BroadcastReceiveManager onGetMsg, pageData is null");
            return;
        }

        String conversationId = pageData.conversationId;
        if (TextUtils.isEmpty(conversationId)) {
            IMLogger.logError("BroadcastReceiveManager onGetMsg, conversationId empty, pageData:" + ImUtils.toJson(pageData));
            return;
        }

        // Broadcasts for conversations that have no model, because they were never started or were
        // already stopped, are ignored, not buffered.
        BroadcastModel broadcastModel = broadcastModels.get(conversationId);
        if (null == broadcastModel) {
            IMLogger.logDebug("BroadcastReceiveManager onGetMsg, but no BroadcastModel found");
            return;
        }
        broadcastModel.onBroadcastMsg(pageData);
    }

    /**
     * Starting the same conversation twice reuses the existing model and only adds another
     * receiver. With autoPolling true, polling is restarted from a reset state even when the model
     * already existed.
     */
    public void startReceiveMsg(int inbox, String conversationId, BroadcastMsgReceiver receiver, boolean autoPolling) {
        IMLogger.logDebug("BroadcastReceiveManager startReceiveMsg, inbox:" + inbox
                + ", cid:" + conversationId + ", receiver:" + receiver + ", startAutoPolling:" + autoPolling);

        if (TextUtils.isEmpty(conversationId)) {
            IMLogger.logError("BroadcastReceiveManager startReceiveMsg, conversationId empty");
            return;
        }

        // Checked before the put below, so the observer is added exactly when the first model is
        // about to enter the map. After the put, isEmpty would never be true here.
        if (broadcastModels.isEmpty()) {
            // auto add and remove BroadcastMsgObserver in IMSDK when map is empty
            IMLogger.logDebug("BroadcastReceiveManager startReceiveMsg, imsdk addBroadcastMsgObserver");
            ImMessageManager.getInstance().addBroadcastMsgObserver(this);
        }

        BroadcastModel broadcastModel = broadcastModels.get(conversationId);
        if (null == broadcastModel) {
            broadcastModel = new BroadcastModel(conversationId, inbox);
            broadcastModels.put(conversationId, broadcastModel);
        }

        // resetPolling runs first, so a second start on an existing model begins from a fresh
        // polling state rather than continuing the old one.
        if (autoPolling) {
            broadcastModel.resetPolling();
            broadcastModel.startPolling();
        }
        // The receiver is added whether or not polling was started. With autoPolling false,
        // messages reach it only through pushed broadcasts or a later resume.
        broadcastModel.addReceiver(receiver);
    }

    /**
     * Called only after the model's polling has been stopped. Unregistering the SDK observer once
     * the map empties mirrors the registration in startReceiveMsg.
     */
    private void removeBroadcastModel(String conversationId) {
        IMLogger.logDebug("BroadcastReceiveManager removeBroadcastModel, cid:" + conversationId);

        if (TextUtils.isEmpty(conversationId)) {
            IMLogger.logError("BroadcastReceiveManager removeBroadcastModel, conversationId empty");
            return ;
        }

        // called when BroadcastModel stopPolling
        broadcastModels.remove(conversationId);

        // no BroadcastModel exists
        if (broadcastModels.isEmpty()) {
            // auto add and remove BroadcastMsgObserver in IMSDK when map is empty
            IMLogger.logDebug("BroadcastReceiveManager removeBroadcastModel, imsdk removeBroadcastMsgObserver");
            ImMessageManager.getInstance().removeBroadcastMsgObserver(this);
        }
    }

    public void removeReceiver(String conversationId, BroadcastMsgReceiver receiver){
        IMLogger.logDebug("BroadcastReceiveManager removeReceiver, cid:" + conversationId + ", receiver:" + receiver);

        if (TextUtils.isEmpty(conversationId)) {
            IMLogger.logError("BroadcastReceiveManager removeReceiver, conversationId empty");
            return;
        }

        BroadcastModel broadcastModel = broadcastModels.get(conversationId);
        if (null == broadcastModel) {
            IMLogger.logError("BroadcastReceiveManager removeReceiver, broadcastModel null");
            return ;
        }

        // The model survives while any receiver remains. Removing the last one stops polling and
        // removes the model, which may also unregister the SDK observer.
        broadcastModel.removeReceiver(receiver);
        // no receivers
        if (!broadcastModel.hasReceivers()) {
            broadcastModel.stopPolling();
            removeBroadcastModel(conversationId);
        }
    }

    /**
     * Unlike removeReceiver, this drops every receiver at once, then stops polling and removes the
     * model regardless of how many receivers it had.
     */
    public void stopReceiveMsg(String conversationId){
        IMLogger.logDebug("BroadcastReceiveManager stopReceiveMsg, cid:" + conversationId);

        if (TextUtils.isEmpty(conversationId)) {
            IMLogger.logError("BroadcastReceiveManager stopReceiveMsg, conversationId empty");
            return;
        }

        BroadcastModel broadcastModel = broadcastModels.get(conversationId);
        if (null == broadcastModel) {
            IMLogger.logError("BroadcastReceiveManager stopReceiveMsg, broadcastModel null");
            return ;
        }

        broadcastModel.stopPolling();
        broadcastModel.clearReceivers();
        removeBroadcastModel(conversationId);
    }


    /**
     * Example: with startFromLocalIndex false, polling resumes from 0. With it true and the
     * model's last index at 57, polling resumes from 57.
     */
    public void resume(String conversationId, boolean startFromLocalIndex){
        IMLogger.logDebug("BroadcastReceiveManager resume, cid:" + conversationId + ", fromLast:" + startFromLocalIndex);

        if (TextUtils.isEmpty(conversationId)) {
            IMLogger.logError("BroadcastReceiveManager resume, conversationId empty");
            return ;
        }

        BroadcastModel broadcastModel = broadcastModels.get(conversationId);
        if (null == broadcastModel) {
            IMLogger.logError("BroadcastReceiveManager resume, broadcastModel null");
            return ;
        }

        // startFromLocalIndex 为 true 时从 local 索引开始拉取，否则从 0 开始
        long startIndex = 0;
        // getLastIndex is read from the model itself, so the value reflects what that model has
        // recorded so far.
        if (startFromLocalIndex) {
            startIndex = broadcastModel.getLastIndex();
        }
        broadcastModel.resumeFrom(startIndex);
    }

    public void pause(String conversationId) {
        IMLogger.logDebug("BroadcastReceiveManager pause, cid:" + conversationId);

        if (TextUtils.isEmpty(conversationId)) {
            IMLogger.logError("BroadcastReceiveManager pause, conversationId empty");
            return ;
        }

        BroadcastModel broadcastModel = broadcastModels.get(conversationId);
        if (null == broadcastModel) {
            IMLogger.logError("BroadcastReceiveManager pause, broadcastModel null");
            return ;
        }

        // Pausing keeps the model and its receivers in the map, so broadcasts pushed through
        // onBroadcastMsg are still forwarded and resume can continue later.
        broadcastModel.pausePolling();
    }

    // do nothing except check net connection
    public PageData filterMsg(String conversationId, PageData pageData) {
        // The page data is passed back unchanged; the only side effect is asking WsHelper to
        // connect when needed.
        WsHelper.connectIfNeeded();
        return pageData;
    }


    public static long indexOf(MessageCursor messageCursor) {
        // A null cursor maps to index 0, the same start point resume uses when not continuing from
        // the local index.
        return null == messageCursor ? 0 : messageCursor.getIndex();
    }


    /**
     * Releases every model and empties the map without going through removeBroadcastModel. The SDK
     * observer is therefore removed directly here, whether or not it was registered.
     */
    public void release() {
        IMLogger.logDebug("BroadcastReceiveManager release");

        for (BroadcastModel broadcastModel : broadcastModels.values()) {
            if (null != broadcastModel) {
                broadcastModel.release();
            }
        }
        broadcastModels.clear();
        ImMessageManager.getInstance().removeBroadcastMsgObserver(this);

        if (null != mainHandler) {
            // A null token removes all pending callbacks and messages posted to this main-thread
            // handler.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Affects every model, because the interval is a single static value.
     */
    public static void useMediumPollInterval() {
        currentPollInterval = mediumPollInterval;
    }

    public static void useLongPollInterval() {
        currentPollInterval = longPollInterval;
    }
}
