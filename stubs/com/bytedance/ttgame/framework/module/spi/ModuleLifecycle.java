// Stand-in for the host framework's module entry point, which the host calls on each module it loads.
package com.bytedance.ttgame.framework.module.spi;

public interface ModuleLifecycle {
    void onInit(SubModuleContext subModuleContext);
}
