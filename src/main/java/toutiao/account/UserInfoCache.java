package toutiao.account;

import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;

// The signed-in user that the poor-network login caches for reportLoginSuccess, in memory.
public class UserInfoCache {
    private static final UserInfoCache INSTANCE = new UserInfoCache();
    private TTUserInfo ttUserInfo;

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    public TTUserInfo getTTUserInfo() {
        return ttUserInfo;
    }

    public void setTTUserInfo(TTUserInfo ttUserInfo) {
        this.ttUserInfo = ttUserInfo;
    }
}
