// Stand-in for the host framework's service registry: the host registers its services and the modules' here.
package com.bytedance.ttgame.framework.module.spi

import java.util.concurrent.ConcurrentHashMap

object ModuleManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?

    fun <T : Any> registerService(clazz: Class<T>, service: T) {
        services[clazz] = service
    }
}
