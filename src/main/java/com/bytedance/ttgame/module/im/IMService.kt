/*
 * Starts the IM module and opens its websocket. onInit keeps the SdkConfig and sets up SdkContext
 * and WsHelper with the application. connectWebSocket then fetches a token for the current uid and
 * connects with the config's ids, keys and hosts. onInit must come first: without a kept config,
 * the connect step logs and returns.
 */
package com.bytedance.ttgame.module.im

import android.app.Application
import android.content.Context
import app.optional.im.ChannelOptions
import app.optional.im.ClientInfo
import app.optional.im.ConversationConfig
import app.optional.im.IMLogger
import app.optional.im.ImUtils
import app.optional.im.SdkContext
import app.optional.im.TokenFetcher
import app.optional.im.WsHelper
import com.bytedance.ttgame.framework.module.spi.SdkConfig
import com.bytedance.ttgame.module.im.api.IIMService

class IMService : IIMService {
    private var sdkConfig: SdkConfig? = null

    fun onInit(context: Context, sdkConfig: SdkConfig) {
        IMLogger.logDebug("IMService onInit, context:$context")
        this.sdkConfig = sdkConfig
        // The cast throws a ClassCastException if the application context isn't an Application.
        val app = context.applicationContext as Application
        SdkContext.getInstance().init(app, ChannelOptions.create())
        WsHelper.getInstance().init(app)
    }

    override fun getCurrentUid(): Long = ConversationConfig.SELF_UID

    /**
     * Fetches an IM token for the current uid, then connects with the game's settings. Without a
     * token nothing is connected.
     */
    override fun connectWebSocket() {
        TokenFetcher.fetchToken(getCurrentUid()) { _, response ->
            val token = response?.data?.token
            // Read once into a local, so the null check holds for the uses below.
            val config = sdkConfig
            // Any one of the four conditions stops the connect: for example, code 1 with a token
            // present still logs and returns.
            if (response == null || response.code != 0 || token == null || config == null) {
                IMLogger.logError("IMService connectWebSocket, no token:" + ImUtils.toJson(response))
                return@fetchToken
            }
            val clientInfo = ClientInfo()
            clientInfo.appId = config.appId
            clientInfo.appKey = config.appKey
            clientInfo.secretKey = config.secretKey
            clientInfo.deviceId = config.deviceId
            clientInfo.installId = config.installId
            clientInfo.hostList = config.hostList
            clientInfo.token = token
            WsHelper.getInstance().connect(config.channelId, clientInfo)
        }
    }
}
