// Stand-in for the SDK's engine: hands component look-ups on to ServiceManager.
package com.bytedance.ttgame.core;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;

public class SdkEngine {
    private static final SdkEngine INSTANCE = new SdkEngine();

    public static SdkEngine getInstance() {
        return INSTANCE;
    }

    public Object getComponent(Class<?> clazz) {
        return ServiceManager.get().getService(clazz);
    }
}
