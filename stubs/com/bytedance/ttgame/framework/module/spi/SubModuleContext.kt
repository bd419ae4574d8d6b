// Stand-in for the host framework's context, handed to each module it loads.
package com.bytedance.ttgame.framework.module.spi

import android.content.Context

class SubModuleContext(val appContext: Context, val sdkConfig: SdkConfig)
