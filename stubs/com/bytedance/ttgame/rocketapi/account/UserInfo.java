// Stand-in for the SDK's user handed to the game.
package com.bytedance.ttgame.rocketapi.account;

public class UserInfo {
    private ExtraData extraData;

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }
}
