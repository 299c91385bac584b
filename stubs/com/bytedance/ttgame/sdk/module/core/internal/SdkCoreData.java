// Stand-in for the SDK's core data: the application context and config handed in at init.
package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;

public class SdkCoreData {
    private static final SdkCoreData INSTANCE = new SdkCoreData();
    private Context appContext;
    private SdkConfig config;

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    // The SDK's init: a signed-out state and freshly loaded modules.
    public void init(Context appContext, SdkConfig config) {
        this.appContext = appContext;
        this.config = config;
        GameSdkConfig.resetUserInfo();
        ServiceManager.get().loadModules();
    }

    public Context getAppContext() {
        return appContext;
    }

    public SdkConfig getConfig() {
        return config;
    }
}
