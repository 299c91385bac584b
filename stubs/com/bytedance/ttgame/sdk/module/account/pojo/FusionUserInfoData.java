// Stand-in for the SDK server's fused user info: the unique id it issued to a user.
package com.bytedance.ttgame.sdk.module.account.pojo;

public class FusionUserInfoData {
    public final String userId;
    public final String uniqueId;

    public FusionUserInfoData(String userId, String uniqueId) {
        this.userId = userId;
        this.uniqueId = uniqueId;
    }
}
