/*
 * On module init, stores the sub-module context in a static companion field, then fetches the IM
 * service from ModuleManager and initializes it with the app context and SDK config.
 */
package com.bytedance.ttgame.module.im

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.im.api.IIMService

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        // Assigned before the service starts, so the context can already be read through the
        // companion while it initializes.
        Companion.moduleContext = subModuleContext

        // The cast throws if getService returns null or an implementation other than IMService.
        val imService = ModuleManager.getService(IIMService::class.java) as IMService
        imService.onInit(subModuleContext.appContext, subModuleContext.sdkConfig)
    }
}
