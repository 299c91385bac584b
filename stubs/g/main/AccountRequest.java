// Stand-in for the SDK server's login and logout requests, kept in memory.
package g.main;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AccountRequest {
    private static final String TAG = "AccountRequest";
    private final HashMap<String, Object> data;

    public AccountRequest() {
        this(new HashMap<>());
    }

    public AccountRequest(HashMap<String, Object> data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public void login(Activity activity, LoginParams params, IAccountCallback<UserInfoResult> callback, boolean poorNetwork) {
        Log.i(TAG, "login channel " + params.getChannelId() + " user " + params.getUserId() + " type " + params.getUserType()
                + " quote " + params.isQuoteLogin() + " poorNetwork " + poorNetwork + " data " + params.getData());
        ConnectivityManager connectivityManager = (ConnectivityManager) SdkCoreData.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager.getActiveNetworkInfo()) {
            callback.onFailed(result(-3000, "no network"));
            return;
        }
        String uniqueId = UUID.nameUUIDFromBytes((params.getChannelId() + "/" + params.getUserId())
                .getBytes(StandardCharsets.UTF_8)).toString();
        GameSdkConfig.setUniqueId(uniqueId);
        GameSdkConfig.setsUserId(params.getUserId());
        FusionLoginHelper.remember(new FusionUserInfoData(String.valueOf(params.getUserId()), uniqueId));

        ExtraData extraData = new ExtraData();
        extraData.setUserId((long) data.get("userId"));
        extraData.setNickName((String) data.get("nickName"));
        extraData.setAvatarUrl((String) data.get("avatarUrl"));
        extraData.setToken((String) data.get("token"));
        extraData.setUserType((int) data.get("userType"));
        extraData.setBound((boolean) data.get("isBound"));
        extraData.setLoginTime((long) data.get("loginTime"));
        extraData.setHasPwd((boolean) data.get("hasPwd"));
        extraData.setMobile((String) data.get("mobile"));
        extraData.setBindInfos((List<ExtraBindData>) data.get("i18n_bind_infos"));
        UserInfoResult result = result(0, "success");
        result.data = new UserInfo();
        result.data.setExtraData(extraData);
        callback.onSuccess(result);
    }

    public void logout(Context context, HashMap<String, Object> data, IAccountCallback<UserInfoResult> callback) {
        Log.i(TAG, "logout channel " + data.get("channel_id"));
        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onFailed(result(-1, "not login"));
            return;
        }
        GameSdkConfig.resetUserInfo();
        callback.onSuccess(result(0, "success"));
    }

    static UserInfoResult result(int code, String message) {
        UserInfoResult result = new UserInfoResult();
        result.code = code;
        result.message = message;
        return result;
    }
}
