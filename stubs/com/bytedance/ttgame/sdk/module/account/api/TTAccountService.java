// Stand-in for the SDK's sign-in service: accounts, history, binds and succession codes in memory; panels show nothing.
package com.bytedance.ttgame.sdk.module.account.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import g.main.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TTAccountService implements ITTAccountService {
    // The visitor's login type; every other type is a platform.
    public static final int VISITOR = 1;
    // User ids stay unique across SDK inits, as the accounts' server issues them.
    private static long nextUserId = 1;
    private final Map<Integer, TTUserInfo> accounts = new HashMap<>();
    // Most recent first.
    private final List<TTUserInfo> history = new ArrayList<>();
    private final Map<String, TTSuccessionCodeInfo> successionCodes = new HashMap<>();

    @Override
    public void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback) {
        signIn(history.isEmpty() ? account(VISITOR) : history.get(0), "panel", callback);
    }

    @Override
    public void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback) {
        TTUserInfo visitor = current();
        if (null == visitor) {
            fail(callback, "not login");
            return;
        }
        // The panel offers the first platform that the visitor has not bound.
        int platform = VISITOR + 1;
        while (null != bindInfo(visitor, platform)) {
            platform++;
        }
        TTUserInfo platformAccount = accounts.get(platform);
        if (null != platformAccount) {
            platformAccount.bindType = 0;
            signIn(platformAccount, "bind", callback);
        } else {
            bind(visitor, platform);
            visitor.bindType = platform;
            visitor.bindStatus = 1;
            callback.onSuccess(result(0, "success", visitor));
        }
    }

    @Override
    public void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback) {
        TTUserInfo current = current();
        for (TTUserInfo user : history) {
            if (user != current) {
                signIn(user, "switch", callback);
                return;
            }
        }
        fail(callback, "no other account");
    }

    @Override
    public void loginWithoutUI(Context context, int type, ICallback<TTUserInfoResult> callback) {
        signIn(account(type), "no_ui", callback);
    }

    @Override
    public void lastAccountLogin(ICallback<TTUserInfoResult> callback) {
        signIn(latest(), "last_account", callback);
    }

    @Override
    public void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback) {
        if (isAutoLogin()) {
            signIn(latest(), "auto", callback);
        } else {
            fail(callback, "auto login off");
        }
    }

    @Override
    public void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback) {
        signIn(latest(), "poor_network", callback);
    }

    @Override
    public void switchAccountWithoutUI(UserInfoData userInfoData, ICallback<TTUserInfoResult> callback) {
        signIn(inHistory(userInfoData), "switch", callback);
    }

    @Override
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        List<UserInfoData> entries = new ArrayList<>();
        for (TTUserInfo user : history) {
            UserInfoData entry = new UserInfoData();
            entry.userId = user.userId;
            entries.add(entry);
        }
        callback.onSuccess(entries);
    }

    @Override
    public void deleteHistoryAccount(UserInfoData userInfoData, ICallback<Boolean> callback) {
        if (history.remove(inHistory(userInfoData))) {
            callback.onSuccess(true);
        } else {
            callback.onFailed(false);
        }
    }

    @Override
    public boolean isAutoLogin() {
        return !history.isEmpty()
                && PreferenceUtils.getBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
    }

    @Override
    public boolean isLogin() {
        return null != current();
    }

    @Override
    public void authBindWithoutUI(Context context, int type, ICallback<TTUserInfoResult> callback) {
        TTUserInfo user = current();
        if (null == user) {
            fail(callback, "not login");
            return;
        }
        bind(user, type);
        callback.onSuccess(result(0, "success", user));
    }

    @Override
    public void connectAccount(Activity activity, int connectType, ICallback<TTUserInfoResult> callback) {
        authBindWithoutUI(activity, connectType, callback);
    }

    @Override
    public void unBindWithoutUI(Context context, int type, ICallback<TTUserInfoResult> callback) {
        TTUserInfo user = current();
        if (null == user) {
            fail(callback, "not login");
            return;
        }
        user.connect_infos.remove(bindInfo(user, type));
        callback.onSuccess(result(0, "success", user));
    }

    @Override
    public void forceRebindWithoutUI(Context context, int bindType, int userType, ICallback<TTUserInfoResult> callback) {
        if (null != current()) {
            for (TTUserInfo account : accounts.values()) {
                account.connect_infos.remove(bindInfo(account, bindType));
            }
        }
        authBindWithoutUI(context, bindType, callback);
    }

    @Override
    public void createSuccessionCode(ICallback<TTSuccessionCodeResult> callback) {
        TTUserInfo user = current();
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        if (null == user) {
            result.code = -1;
            result.message = "not login";
            callback.onFailed(result);
            return;
        }
        result.data = new TTSuccessionCodeInfo(String.valueOf(user.userId), UUID.randomUUID().toString().substring(0, 8));
        successionCodes.put(result.data.succession_id, result.data);
        result.message = "success";
        callback.onSuccess(result);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Context context, TTSuccessionCodeInfo successionCodeInfo, ICallback<TTUserInfoResult> callback) {
        TTSuccessionCodeInfo issued = null == successionCodeInfo ? null : successionCodes.get(successionCodeInfo.succession_id);
        if (null == issued || !issued.succession_code.equals(successionCodeInfo.succession_code)) {
            fail(callback, "wrong succession code");
            return;
        }
        signIn(find(Long.parseLong(issued.succession_id)), "succession", callback);
    }

    private TTUserInfo account(int type) {
        TTUserInfo user = accounts.get(type);
        if (null == user) {
            user = new TTUserInfo();
            user.userId = nextUserId++;
            user.token = UUID.randomUUID().toString();
            user.nickname = "user" + user.userId;
            user.userType = type;
            accounts.put(type, user);
        }
        return user;
    }

    private TTUserInfo current() {
        return TextUtils.isEmpty(GameSdkConfig.getUniqueId()) ? null : find(GameSdkConfig.getsUserId());
    }

    private TTUserInfo find(long userId) {
        for (TTUserInfo user : accounts.values()) {
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    private TTUserInfo latest() {
        return history.isEmpty() ? null : history.get(0);
    }

    private TTUserInfo inHistory(UserInfoData userInfoData) {
        for (TTUserInfo user : history) {
            if (user.userId == userInfoData.userId) {
                return user;
            }
        }
        return null;
    }

    private static TTBindInfo bindInfo(TTUserInfo user, int type) {
        for (TTBindInfo bindInfo : user.connect_infos) {
            if (bindInfo.user_type == type) {
                return bindInfo;
            }
        }
        return null;
    }

    private static void bind(TTUserInfo user, int type) {
        if (null == bindInfo(user, type)) {
            TTBindInfo bindInfo = new TTBindInfo();
            bindInfo.user_type = type;
            bindInfo.userId = user.userId;
            bindInfo.nickname = user.nickname;
            user.connect_infos.add(bindInfo);
        }
    }

    private void signIn(TTUserInfo user, String loginWay, ICallback<TTUserInfoResult> callback) {
        if (null == user) {
            fail(callback, "no account");
            return;
        }
        history.remove(user);
        history.add(0, user);
        user.loginTime = System.currentTimeMillis();
        GameSdkConfig.setLoginWay(loginWay);
        callback.onSuccess(result(0, "success", user));
    }

    private static void fail(ICallback<TTUserInfoResult> callback, String message) {
        callback.onFailed(result(-1, message, null));
    }

    private static TTUserInfoResult result(int code, String message, TTUserInfo user) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.code = code;
        result.message = message;
        result.data = user;
        return result;
    }
}
