// Stand-in for the SDK's public entry: hands component look-ups on to ServiceManager, as SdkEngine.
package com.bytedance.ttgame.rocketapi;

import com.bytedance.ttgame.core.SdkEngine;

public class Rocket extends SdkEngine {
    private static final Rocket INSTANCE = new Rocket();

    public static Rocket getInstance() {
        return INSTANCE;
    }
}
