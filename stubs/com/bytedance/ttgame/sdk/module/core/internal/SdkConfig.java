// Stand-in for the SDK's config, which the game hands in at init.
package com.bytedance.ttgame.sdk.module.core.internal;

public class SdkConfig {
    private final String channelOp;

    public SdkConfig(String channelOp) {
        this.channelOp = channelOp;
    }

    public String getChannelOp() {
        return channelOp;
    }
}
