// Stand-in for the SDK's sign-in service interface; TTAccountService implements it.
package com.bytedance.ttgame.sdk.module.account.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.List;

public interface ITTAccountService {
    void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback);

    void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback);

    void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback);

    void loginWithoutUI(Context context, int type, ICallback<TTUserInfoResult> callback);

    void lastAccountLogin(ICallback<TTUserInfoResult> callback);

    void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback);

    void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback);

    void switchAccountWithoutUI(UserInfoData userInfoData, ICallback<TTUserInfoResult> callback);

    void getHistoryAccounts(ICallback<List<UserInfoData>> callback);

    void deleteHistoryAccount(UserInfoData userInfoData, ICallback<Boolean> callback);

    boolean isAutoLogin();

    boolean isLogin();

    void authBindWithoutUI(Context context, int type, ICallback<TTUserInfoResult> callback);

    void connectAccount(Activity activity, int connectType, ICallback<TTUserInfoResult> callback);

    void unBindWithoutUI(Context context, int type, ICallback<TTUserInfoResult> callback);

    void forceRebindWithoutUI(Context context, int bindType, int userType, ICallback<TTUserInfoResult> callback);

    void createSuccessionCode(ICallback<TTSuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Context context, TTSuccessionCodeInfo successionCodeInfo, ICallback<TTUserInfoResult> callback);
}
