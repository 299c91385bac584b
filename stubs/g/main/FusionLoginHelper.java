// Stand-in for the SDK server's fused user info: the users that the server login has seen.
package g.main;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.util.HashMap;
import java.util.Map;

public class FusionLoginHelper {
    private static final Map<String, FusionUserInfoData> SEEN_USERS = new HashMap<>();

    static void remember(FusionUserInfoData fusionUserInfoData) {
        SEEN_USERS.put(fusionUserInfoData.userId, fusionUserInfoData);
    }

    public static void fetchFusionUserInfo(String userId, ICallback<FusionUserInfoData> callback) {
        FusionUserInfoData fusionUserInfoData = SEEN_USERS.get(userId);
        if (null != fusionUserInfoData) {
            callback.onSuccess(fusionUserInfoData);
        } else {
            callback.onFailed(null);
        }
    }

    public static UserInfoResult toUserInfoResult(FusionUserInfoData fusionUserInfoData, TTUserInfo user) {
        GameSdkConfig.setUniqueId(fusionUserInfoData.uniqueId);
        ExtraData extraData = new ExtraData();
        extraData.setUserId(user.getUserId());
        extraData.setNickName(user.getNickname());
        extraData.setToken(user.getToken());
        extraData.setUserType(user.getUserType());
        UserInfoResult result = AccountRequest.result(0, "success");
        result.data = new UserInfo();
        result.data.setExtraData(extraData);
        return result;
    }
}
