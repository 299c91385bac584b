/*
 * Connects the game-facing account calls to an account service component. Each public method looks
 * that service up, opens a panel or starts a login, bind, switch or history operation on it, and
 * turns the service's TTUserInfoResult into the UserInfoResult the caller receives. Successful
 * logins pass through handleLoginResult and handleLoginData. These pack the user's fields into a
 * map and a LoginParams and let AccountRequest.login finish the session and answer the caller. The
 * shared mStartTime is set when most login flows start and is read by their callbacks to report
 * durations through LoginMetrics. The poor-network auto-login also keeps poorNetworkLogin and
 * currentUser across its nested callbacks and clears them whenever it answers.
 */
package toutiao.account;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import g.main.AccountRequest;
import g.main.FusionLoginHelper;
import g.main.LoginReporter;
import g.main.LoginParams;
import g.main.LoginMetrics;
import g.main.LoginResultBuilder;
import g.main.PreferenceUtils;
import g.main.SessionResetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no reference to the account service; every method fetches ITTAccountService from SdkEngine
 * again, so each call uses whatever component the engine holds at that moment.
 */
public class AccountManager {
    /**
     * Set true only when the poor-network service call succeeds. While true, reportLoginSuccess
     * skips its plain login-time report and the fusion failure path reports through
     * reportLoginWayFailure. Every answer of that flow and the end of reportLoginSuccess set it
     * back to false.
     */
    private boolean poorNetworkLogin;
    /**
     * Holds the user from the poor-network service result. A later failure with code -3000 can
     * then fetch fusion info for that user id. Each branch that answers the caller sets it back to
     * null.
     */
    private TTUserInfo currentUser = null;

    /**
     * Opens the login panel. On success it reports the elapsed time and hands the result to
     * handleLoginResult, which runs the server login before the caller hears anything. On failure
     * it reports metrics only when a result object exists.
     */
    public void login(final Context context, final IAccountCallback<UserInfoResult> callback) {
        // The start time is taken before the panel opens, so the time the user spends in the panel
        // counts. Example: uptime 10000 at start and 13500 at success reports 3500 ms.
        mStartTime = SystemClock.uptimeMillis();
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .openLoginPanel(
                context, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                        // Elapsed milliseconds are read when the callback fires, measured against
                        // whatever mStartTime holds at that moment.
                        int loginTime = (int) (SystemClock.uptimeMillis() -mStartTime);
                        LoginMetrics.reportLoginTime(loginTime);
                        // The context is cast to Activity here, so this flow expects an Activity
                        // context; the Activity goes on to AccountRequest.login.
                        handleLoginResult((Activity) context, ttLoginResult, callback);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                        // A null failure result has no code or message to report, so only the
                        // callback fires, with code -1 and message "fail" from toFailedResult.
                        if (null != ttLoginResult) {
                            int loginTime = (int) (SystemClock.uptimeMillis()-mStartTime);
                            LoginMetrics.reportLoginFailure(ttLoginResult.code, ttLoginResult.message, loginTime);
                        }
                        callback.onFailed(toFailedResult(ttLoginResult));
                    }
                });
        ((ISecureService) Rocket.getInstance().getComponent(ISecureService.class)).reportNow("login");
    }

    /**
     * Sends only the channel id and hands the caller's callback straight to AccountRequest.logout;
     * no field of this class is changed here.
     */
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        AccountRequest accountRequest = new AccountRequest();
        HashMap<String, Object> data = new HashMap<>();
        // Falls back to a fixed literal when the SDK config is not loaded yet. handleLoginData
        // uses the same fallback, so login and logout send the same channel id.
        data.put("channel_id", SdkCoreData.getInstance().getConfig() != null ? SdkCoreData.getInstance().getConfig().getChannelOp() : "bsdkintl");
        accountRequest.logout(context, data, callback);
    }

    /**
     * Opens the visitor bind panel. The handling depends on the returned bind type, and the method
     * returns 0 whatever the outcome.
     */
    public int bindUser(final Context context, final IAccountCallback<UserInfoResult> callback) {
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .openVisitorBindPanel(
                        context,
                        new ICallback<TTUserInfoResult>() {
                            @Override
                            public void onSuccess(@Nullable TTUserInfoResult result) {
                                // Bind type 0, or no data at all, is treated like a login and goes
                                // through the full server login. Any other bind type, for example
                                // 2, returns only code, message and ExtraData with bind status and
                                // type 2, with no server login.
                                if (result == null || result.data == null || result.data.getBindType() == 0) {
                                    handleLoginResult((Activity) context, result, callback);
                                } else {
                                    callback.onSuccess(toUserInfoResult(result));
                                }
                            }

                            @Override
                            public void onFailed(@Nullable TTUserInfoResult result) {
                                // Failures mirror the success split: bind type 0 or no data gives
                                // the generic failure (the service's code and message, or -1 and
                                // "fail"), while a nonzero bind type still carries bind status and
                                // type in ExtraData.
                                if (result == null || result.data == null || result.data.getBindType() == 0) {
                                    callback.onFailed(toFailedResult(result));
                                } else {
                                    callback.onFailed(toUserInfoResult(result));
                                }
                            }
                        });
        return 0;
    }

    /**
     * A single start timestamp shared by login, switchLogin, loginWithoutUI, autoLoginWithoutUI,
     * autoLoginWithPoorNetwork, loginNoUIWithSuccessionCode and lastAccountLogin. Each of these
     * overwrites it, and callbacks read it when they fire, not when their flow started.
     */
    private long mStartTime;

    /**
     * Login state comes only from the unique id stored in GameSdkConfig. TextUtils.isEmpty treats
     * null and "" alike, so both count as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(GameSdkConfig.getUniqueId());
    }

    /**
     * Copies code and message and always attaches a UserInfo with an ExtraData. When the service
     * result has no data, that ExtraData keeps its defaults. The argument itself must be non-null
     * because its fields are read directly; bindUser calls this only after checking that.
     */
    private UserInfoResult toUserInfoResult(TTUserInfoResult ttUserInfoResult) {
        UserInfoResult userInfoResult = new UserInfoResult();
        userInfoResult.code = ttUserInfoResult.code;
        userInfoResult.message = ttUserInfoResult.message;
        UserInfo data = new UserInfo();
        ExtraData extraData = new ExtraData();
        if (ttUserInfoResult.data != null) {
            extraData.setBindStatus(ttUserInfoResult.data.getBindStatus());
            extraData.setBindType(ttUserInfoResult.data.getBindType());
        }
        data.setExtraData(extraData);
        userInfoResult.data = data;
        return userInfoResult;
    }

    /**
     * Stored user info and session are reset before the panel opens, so the reset stands whatever
     * the panel's outcome.
     */
    public void switchLogin(final Context context, final ISwitchCallback<UserInfoResult> callback) {
        GameSdkConfig.resetUserInfo();

        SessionResetHelper.reset();
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService accountService =
                (ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class);
        // Adapts the caller's ISwitchCallback to the IAccountCallback that handleLoginResult
        // needs, and absorbs a null caller callback on both paths.
        IAccountCallback<UserInfoResult> loginCallback = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                if (null != callback) {
                    callback.onFailed(result);
                }
            }
        };

        accountService.openSwitchAccountPanel(context, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                // Login time is reported even when the caller's callback is null, because the null
                // check lives only inside the wrapper.
                LoginMetrics.reportLoginTime((int) (SystemClock.uptimeMillis() -mStartTime));
                handleLoginResult((Activity) context, ttLoginResult, loginCallback);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                // With a null callback the failure is dropped completely, metrics included.
                if (null != callback) {
                    if (null != ttLoginResult) {
                        int loginTime = (int) (SystemClock.uptimeMillis()-mStartTime);
                        LoginMetrics.reportLoginFailure(ttLoginResult.code, ttLoginResult.message, loginTime);
                    }
                    callback.onFailed(toFailedResult(ttLoginResult));
                }
            }
        });
    }

    /**
     * Always passes false for the poor-network flag; only autoLoginWithPoorNetwork calls
     * handleLoginData with true.
     */
    private void handleLoginResult(Activity activity, TTUserInfoResult ttLoginResult, IAccountCallback<UserInfoResult> callback) {
        handleLoginData(activity, ttLoginResult, callback, false);
    }

    /**
     * A null result or null data fails at once with -1 and "fail". Otherwise it builds two inputs
     * for the server login: a map of profile fields passed to the AccountRequest constructor, and
     * a LoginParams with channel, user type, user id and a JSON string. AccountRequest.login then
     * answers the callback.
     */
    private void handleLoginData(Activity activity, TTUserInfoResult ttLoginResult, IAccountCallback<UserInfoResult> callback, boolean isPoorNetworkLogin) {
        if (ttLoginResult == null || ttLoginResult.data == null) {
            callback.onFailed(toFailedResult(null));
        } else {
            HashMap<String, Object> data = new HashMap<>();
            data.put("userId", ttLoginResult.data.getUserId());
            data.put("nickName", ttLoginResult.data.getNickname());
            data.put("avatarUrl", ttLoginResult.data.getAvatarUrl());
            data.put("token", ttLoginResult.data.getToken());
            data.put("userType", ttLoginResult.data.getUserType());
            data.put("isBound", ttLoginResult.data.isBound());
            data.put("loginTime", ttLoginResult.data.getLoginTime());
            data.put("hasPwd", ttLoginResult.data.hasPwd);
            data.put("mobile", ttLoginResult.data.getMobile());
            // Bind infos are converted entry by entry, and a null entry becomes a null element
            // because toExtraBindData returns null. A null list leaves out the "i18n_bind_infos"
            // key entirely instead of sending an empty list.
            if (ttLoginResult.data.getConnect_infos() != null) {
                List<ExtraBindData> dataList = new ArrayList<>();
                for (int i = 0; i < ttLoginResult.data.getConnect_infos().size(); i++) {
                    dataList.add(toExtraBindData(ttLoginResult.data.getConnect_infos().get(i)));
                }
                data.put("i18n_bind_infos", dataList);
            }
            AccountRequest accountRequest = new AccountRequest(data);

            LoginParams loginParams = new LoginParams();
            loginParams.setChannelId(SdkCoreData.getInstance().getConfig() != null ? SdkCoreData.getInstance().getConfig().getChannelOp() : "bsdkintl");
            loginParams.setUserType(ttLoginResult.data.getUserType());
            loginParams.setUserId(ttLoginResult.data.getUserId());
            // The user id is written as a string. Example: id 12345 and token "t" give
            // {"user_id":"12345","token":"t"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(ttLoginResult.data.getUserId()));
                jsonObject.put("token", ttLoginResult.data.getToken());
                loginParams.setData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The quote-login flag is set only in i18n flavor builds when the stored login way
            // equals "quote"; otherwise LoginParams keeps its default.
            if (FlavorUtilKt.isI18nFlavor() && "quote".equals(GameSdkConfig.getLoginWay())) {
                loginParams.setQuoteLogin(true);
            }
            // The Activity is null for every no-UI flow; only login, bindUser and switchLogin pass
            // a real one.
            accountRequest.login(activity, loginParams, callback, isPoorNetworkLogin);
        }
    }

    /**
     * A null bind info gives null. Otherwise four fields are copied, with the same names on both
     * types.
     */
    private ExtraBindData toExtraBindData(TTBindInfo bindInfo) {
        ExtraBindData extraBindData = null;
        if (bindInfo != null) {
            extraBindData = new ExtraBindData();
            extraBindData.user_type = bindInfo.user_type;
            extraBindData.userId = bindInfo.userId;
            extraBindData.nickname = bindInfo.nickname;
            extraBindData.avatar_url = bindInfo.avatar_url;
        }
        return extraBindData;
    }

    /**
     * Result data is never set here. A null input gives code -1 and message "fail"; otherwise code
     * and message are copied as they are.
     */
    private UserInfoResult toFailedResult(TTUserInfoResult result) {
        UserInfoResult loginResult = new UserInfoResult();
        if (result != null) {
            loginResult.message = result.message;
            loginResult.code = result.code;
        } else {
            loginResult.message = "fail";
            loginResult.code = -1;
        }
        return loginResult;
    }

    /**
     * The login type goes to the service unchanged. On success a null Activity is passed on, so
     * AccountRequest.login gets no Activity in this flow.
     */
    public void loginWithoutUI(Context context, int type, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .loginWithoutUI(context, type, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                        int loginTime = (int) (SystemClock.uptimeMillis() -mStartTime);
                        LoginMetrics.reportLoginTime(loginTime);
                        handleLoginResult(null, ttLoginResult, callback);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                        if (null != callback) {
                            if (null != ttLoginResult) {
                                int loginTime = (int) (SystemClock.uptimeMillis()-mStartTime);
                                LoginMetrics.reportLoginFailure(ttLoginResult.code, ttLoginResult.message, loginTime);
                            }
                            callback.onFailed(toFailedResult(ttLoginResult));
                        }
                    }
                });
        ((ISecureService) Rocket.getInstance().getComponent(ISecureService.class)).reportNow("login");
    }

    /**
     * Plain delegation; the caller's callback gets the service's list unchanged.
     */
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .getHistoryAccounts(callback);
    }

    /**
     * Fetches the history first, then asks the service to delete matching entries, passing the
     * caller's callback on so the service answers it.
     */
    public void deleteHistoryAccount(final long userId, final ICallback<Boolean> callback) {
        final ITTAccountService accountService =
                (ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class);
        getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> userInfoDataList) {
                // A null callback stops here before anything happens, including the auto-login
                // preference update for an empty history.
                if (callback == null) {
                    return;
                }
                if (null == userInfoDataList || 0 == userInfoDataList.size()) {
                    callback.onFailed(false);
                    // For an empty or null history the auto-login preference is switched off after
                    // the caller is told of the failure.
                    PreferenceUtils.putBoolean("is_auto_login", false,
                            SdkCoreData.getInstance().getAppContext());
                } else {
                    // Every history entry matching the id is deleted, so duplicates each trigger a
                    // delete call and possibly several callbacks; no match fails with false.
                    boolean found = false;
                    for (int index = 0; index < userInfoDataList.size(); index++) {
                        if (null != userInfoDataList.get(index) &&
                                userInfoDataList.get(index).userId == userId) {
                            found = true;
                            accountService.deleteHistoryAccount(userInfoDataList.get(index), callback);
                        }
                    }
                    if (!found) {
                        callback.onFailed(false);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfoDataList) {
                // A failed history fetch is reported as false, the same value as "not found".
                if (callback != null) {
                    callback.onFailed(false);
                }
            }
        });
    }

    /**
     * Resets stored user info and session before the lookup, so a missing account still leaves the
     * user logged out. Unlike the login flows it sets no start time and reports no metrics. Empty
     * history, no match or a fetch failure all answer onFailed(null), not a result with a code.
     */
    public void switchAccount(final long userId, final IAccountCallback<UserInfoResult> callback) {
        GameSdkConfig.resetUserInfo();

        SessionResetHelper.reset();
        getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> userInfoDataList) {
                if (callback == null) {
                    return;
                }
                if (null == userInfoDataList || 0 == userInfoDataList.size()) {
                    callback.onFailed(null);
                } else {
                    UserInfoData userInfoData = null;
                    // Takes the first entry with a matching id and stops, while
                    // deleteHistoryAccount acts on every match.
                    for (int index = 0; index < userInfoDataList.size(); index++) {
                        if (null != userInfoDataList.get(index) &&
                                userInfoDataList.get(index).userId == userId) {
                            userInfoData = userInfoDataList.get(index);
                            break;
                        }
                    }
                    if (null != userInfoData) {
                        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                                .switchAccountWithoutUI(userInfoData, new ICallback<TTUserInfoResult>() {
                                    @Override
                                    public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                                        // A successful switch still goes through
                                        // handleLoginResult, so the server login runs for the
                                        // switched account.
                                        handleLoginResult(null, ttLoginResult, callback);
                                    }

                                    @Override
                                    public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                                        callback.onFailed(toFailedResult(ttLoginResult));
                                    }
                                });
                    } else {
                        callback.onFailed(null);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfoDataList) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Asks the service directly; the "is_auto_login" preference written elsewhere in this class is
     * not read here.
     */
    public boolean isAutoLogin() {
        return ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .isAutoLogin();
    }

    /**
     * A null callback makes success do nothing at all: no metrics and no server login.
     */
    public void autoLoginWithoutUI(final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .autoLoginWithoutUI(new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                        if (callback != null) {
                            int loginTime = (int) (SystemClock.uptimeMillis() -mStartTime);
                            LoginMetrics.reportLoginTime(loginTime);
                            handleLoginResult(null, ttLoginResult, callback);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                        if (null != callback) {
                            if (null != ttLoginResult) {
                                int loginTime = (int) (SystemClock.uptimeMillis() -mStartTime);
                                LoginMetrics.reportLoginFailure(ttLoginResult.code, ttLoginResult.message, loginTime);
                            }
                            callback.onFailed(toFailedResult(ttLoginResult));
                        }
                    }
                });
    }

    /**
     * Starts the service's poor-network auto-login. On service success it stores the user in
     * currentUser, sets poorNetworkLogin and runs handleLoginData with true into the wrapper
     * below. The wrapper turns server results into PeerNetworkUserInfoResult. On code -3000 with a
     * known user it tries the fusion lookup before deciding between success and a full reset.
     */
    public void autoLoginWithPoorNetwork(final Activity activity, final IAccountCallback<PeerNetworkUserInfoResult> callback) {
        final IAccountCallback<UserInfoResult> poorNetworkLoginCallback = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                // currentUser is cleared first, then the caller is answered with "" as the first
                // builder argument; the fusion path passes GameSdkConfig.getUniqueId() there
                // instead.
                currentUser = null;
                callback.onSuccess(LoginResultBuilder.build("", result));

                PreferenceUtils.putBoolean("is_auto_login", true,
                        SdkCoreData.getInstance().getAppContext());
                poorNetworkLogin = false;
            }

            @Override
            public void onFailed(@Nullable final UserInfoResult result) {
                // All three conditions are required. For example, code -3000 when the service
                // returned no user data leaves currentUser null, so the else branch fails and
                // resets.
                if (result != null && (result.code == -3000) && currentUser != null) {
                    // The user id is turned into a string by concatenation with an empty string.
                    FusionLoginHelper.fetchFusionUserInfo(currentUser.getUserId() + "", new ICallback<FusionUserInfoData>() {
                        @Override
                        public void onSuccess(@Nullable FusionUserInfoData fusionUserInfoData) {
                            // Both the conversion and the cache store read currentUser, so they
                            // must run before it is cleared. reportLoginSuccess later reads the
                            // user back from UserInfoCache.
                            final UserInfoResult userInfoResult = FusionLoginHelper.toUserInfoResult(fusionUserInfoData, currentUser);
                            UserInfoCache.getInstance().setTTUserInfo(currentUser);
                            currentUser = null;
                            // The callback runs on the current thread when that is already the
                            // main thread, when there is no Activity, or when the Activity is
                            // finishing. Otherwise it is posted to the UI thread.
                            if (Looper.getMainLooper() == Looper.myLooper() || activity == null || activity.isFinishing()) {
                                callback.onSuccess(LoginResultBuilder.build(GameSdkConfig.getUniqueId(), userInfoResult));
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(LoginResultBuilder.build(GameSdkConfig.getUniqueId(), userInfoResult));
                                    }
                                });
                            }
                            // The preference write and success report run right away, so they can
                            // finish before a posted callback runs.
                            PreferenceUtils.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                            reportLoginSuccess(userInfoResult, mStartTime);
                        }

                        @Override
                        public void onFailed(@Nullable FusionUserInfoData fusionUserInfoData) {
                            if (callback == null) {
                                // Nothing to answer; the failure is still reported and reset below.
                            } else if (Looper.getMainLooper() == Looper.myLooper() || activity == null || activity.isFinishing()) {
                                callback.onFailed(LoginResultBuilder.build("", result));
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailed(LoginResultBuilder.build("", result));
                                    }
                                });
                            }

                            // When the service step succeeded (poorNetworkLogin true), the failure
                            // is reported by login way without a duration; otherwise it goes
                            // through reportLoginFailure with the elapsed time.
                            if (result != null) {
                                int loginTime = (int) (SystemClock.uptimeMillis() - mStartTime);
                                if (poorNetworkLogin) {
                                    LoginMetrics.reportLoginWayFailure(GameSdkConfig.getLoginWay(), result.code, result.message, null);
                                } else {
                                    LoginMetrics.reportLoginFailure(result.code, result.message, loginTime);
                                }
                            }
                            // The reset order matches the else branch below: flag, auto-login
                            // preference, currentUser, stored user info, cached user, session.
                            poorNetworkLogin = false;

                            PreferenceUtils.putBoolean("is_auto_login", false,
                                    SdkCoreData.getInstance().getAppContext());
                            currentUser = null;
                            GameSdkConfig.resetUserInfo();
                            UserInfoCache.getInstance().setTTUserInfo(null);
                            SessionResetHelper.reset();
                        }
                    });
                } else {
                    // Any other failure (a code other than -3000, no result, or no known user)
                    // clears state and fails. The caller gets "" and the raw result through
                    // LoginResultBuilder.
                    currentUser = null;
                    if (result != null) {
                        int loginTime = (int) (SystemClock.uptimeMillis() -mStartTime);
                        LoginMetrics.reportLoginFailure(result.code, result.message, loginTime);
                    }
                    if (callback != null) {
                        callback.onFailed(LoginResultBuilder.build("", result));
                    }
                    poorNetworkLogin = false;
                    PreferenceUtils.putBoolean("is_auto_login", false,
                            SdkCoreData.getInstance().getAppContext());
                    GameSdkConfig.resetUserInfo();
                    UserInfoCache.getInstance().setTTUserInfo(null);
                    SessionResetHelper.reset();
                }
            }
        };

        // The start time is taken after the wrapper is built but right before the service call, so
        // only the service and server steps are timed.
        mStartTime = SystemClock.uptimeMillis();
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .autoLoginWithPoorNetwork(new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                        int loginTime = (int) (SystemClock.uptimeMillis() -mStartTime);
                        LoginMetrics.reportLoginTime(loginTime);
                        // Set before handleLoginData runs, so the wrapper's callbacks see the
                        // service step as succeeded.
                        poorNetworkLogin = true;
                        if (ttLoginResult != null) {
                            currentUser = ttLoginResult.data;
                        }
                        if (poorNetworkLoginCallback != null) {
                            handleLoginData(null, ttLoginResult, poorNetworkLoginCallback, true);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                        UserInfoResult result = toFailedResult(ttLoginResult);
                        // The user is kept only for a -3000 failure that carries data; the wrapper
                        // then decides whether to try the fusion lookup.
                        if (ttLoginResult != null && ttLoginResult.code == -3000 && ttLoginResult.data != null) {
                            currentUser = ttLoginResult.data;
                        }
                        poorNetworkLoginCallback.onFailed(result);
                        // Cleared after the wrapper has handled the failure, because this flow
                        // never marks the service step as succeeded.
                        poorNetworkLogin = false;
                    }
                });
    }

    /**
     * A successful bind goes through handleLoginResult, so it ends in a full server login with the
     * returned user data.
     */
    public void authBind(Context context, int type, final IAccountCallback<UserInfoResult> callback) {
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .authBindWithoutUI(context, type, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                        handleLoginResult(null, ttLoginResult, callback);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                        if (null != callback) {
                            callback.onFailed(toFailedResult(ttLoginResult));
                        }
                    }
                });
    }

    /**
     * Unbinding follows the same path as authBind: success triggers the server login with the
     * returned user.
     */
    public void unBind(Context context, int type, final IAccountCallback<UserInfoResult> callback) {
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .unBindWithoutUI(context, type, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                        handleLoginResult(null, ttLoginResult, callback);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                        if (null != callback) {
                            callback.onFailed(toFailedResult(ttLoginResult));
                        }
                    }
                });
    }

    /**
     * Success with data passes the id and code on. Success without data becomes onFailed with code
     * -1, a fixed message and "-1" for both id and code. A service failure that carries data keeps
     * its id and code in onFailed. A null callback gets nothing.
     */
    public void createSuccessionCode(final IAccountCallback<SuccessionCodeResult> callback) {
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .createSuccessionCode(new ICallback<TTSuccessionCodeResult>() {
                    @Override
                    public void onSuccess(@Nullable TTSuccessionCodeResult result) {
                        if (null != callback &&
                                null != result &&
                                null != result.data) {
                            SuccessionCodeResult  successionCodeResult = new SuccessionCodeResult();
                            successionCodeResult.code = result.code;
                            successionCodeResult.message = result.message;
                            successionCodeResult.data = new SuccessionCodeInfo(result.data.succession_id, result.data.succession_code);
                            callback.onSuccess(successionCodeResult);
                        } else if (null != callback) {
                            SuccessionCodeResult  successionCodeResult = new SuccessionCodeResult();
                            successionCodeResult.code = -1;
                            successionCodeResult.message = "回调出错";
                            successionCodeResult.data = new SuccessionCodeInfo("-1", "-1");
                            callback.onFailed(successionCodeResult);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable TTSuccessionCodeResult result) {
                        if (null != callback &&
                                null != result &&
                                null != result.data) {
                            SuccessionCodeResult successionCodeResult = new SuccessionCodeResult();
                            successionCodeResult.code = result.code;
                            successionCodeResult.message = result.message;
                            successionCodeResult.data = new SuccessionCodeInfo(result.data.succession_id, result.data.succession_code);
                            callback.onFailed(successionCodeResult);
                        } else if (null != callback) {
                            SuccessionCodeResult  successionCodeResult = new SuccessionCodeResult();
                            successionCodeResult.code = -1;
                            successionCodeResult.message = "回调出错";
                            successionCodeResult.data = new SuccessionCodeInfo("-1", "-1");
                            callback.onFailed(successionCodeResult);
                        }
                    }
                });
    }

    /**
     * A null SuccessionCodeInfo is passed to the service as null; otherwise its id and code are
     * copied into the service type. The security report is sent right after the request, without
     * waiting for the outcome.
     */
    public void loginNoUIWithSuccessionCode(final Context context, SuccessionCodeInfo successionCodeInfo, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService accountService =
                (ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class);
        ICallback<TTUserInfoResult> loginCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                int loginTime = (int) (SystemClock.uptimeMillis() -mStartTime);
                LoginMetrics.reportLoginTime(loginTime);
                handleLoginResult(null, ttLoginResult, callback);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                if (null != callback) {
                    if (null != ttLoginResult) {
                        int loginTime = (int) (SystemClock.uptimeMillis()-mStartTime);
                        LoginMetrics.reportLoginFailure(ttLoginResult.code, ttLoginResult.message, loginTime);
                    }
                    callback.onFailed(toFailedResult(ttLoginResult));
                }
            }
        };

        TTSuccessionCodeInfo ttSuccessionCodeInfo = null;
        if (null != successionCodeInfo) {
            ttSuccessionCodeInfo = new TTSuccessionCodeInfo(successionCodeInfo.succession_id, successionCodeInfo.succession_code);
        }

        accountService.loginNoUIWithSuccessionCode(context, ttSuccessionCodeInfo, loginCallback);
        ((ISecureService) Rocket.getInstance().getComponent(ISecureService.class)).reportNow("login");
    }

    /**
     * Both type arguments go to the service unchanged; success runs the server login like
     * authBind.
     */
    public void forceRebindNoUI(Context context, int bindType, int userType, final IAccountCallback<UserInfoResult> callback) {
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .forceRebindWithoutUI(context, bindType, userType, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                        handleLoginResult(null, ttLoginResult, callback);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                        if (null != callback) {
                            callback.onFailed(toFailedResult(ttLoginResult));
                        }
                    }
                });
    }

    /**
     * Uses the same timing and failure reporting as loginWithoutUI but sends no security report.
     */
    public void lastAccountLogin(final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ICallback<TTUserInfoResult> loginCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                int loginTime = (int) (SystemClock.uptimeMillis()-mStartTime);
                LoginMetrics.reportLoginTime(loginTime);
                handleLoginResult(null, ttLoginResult, callback);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                if (null != callback) {
                    if (null != ttLoginResult) {
                        int loginTime = (int) (SystemClock.uptimeMillis()-mStartTime);
                        LoginMetrics.reportLoginFailure(ttLoginResult.code, ttLoginResult.message, loginTime);
                    }
                    callback.onFailed(toFailedResult(ttLoginResult));
                }
            }
        };
        ((ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class))
                .lastAccountLogin(loginCallback);
    }

    /**
     * Login state is checked through the service's isLogin, not this class's GameSdkConfig-based
     * isLogin. When not logged in, it fails at once with code -1 and message "not login", and the
     * prepared loginCallback is never used.
     */
    public void connectAccount(final Activity activity, int connectType, final IAccountCallback<UserInfoResult> callback) {
        ICallback<TTUserInfoResult> loginCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult ttLoginResult) {
                handleLoginResult(null, ttLoginResult, callback);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult ttLoginResult) {
                if (null != callback) {
                    callback.onFailed(toFailedResult(ttLoginResult));
                }
            }
        };
        ITTAccountService accountService =
                (ITTAccountService) SdkEngine.getInstance().getComponent(ITTAccountService.class);

        if (!accountService.isLogin()) {
            TTUserInfoResult infoResult = new TTUserInfoResult();
            // The data set here is ignored, because toFailedResult copies only code and message.
            infoResult.data = new TTUserInfo();
            infoResult.code = -1;
            infoResult.message = "not login";

            callback.onFailed(toFailedResult(infoResult));
            return;
        }

        accountService.connectAccount(activity, connectType, loginCallback);
    }

    /**
     * Called only from the fusion success path. It stores the cached user's id and resets the
     * session, turns auto-login on, posts a LoginEvent on the default EventBus, links the
     * red-packet service and sends the metrics.
     */
    private void reportLoginSuccess(UserInfoResult result, long startTime) {
        // The end time comes from uptimeMillis, as each start time does.
        long endTime = SystemClock.uptimeMillis();

        TTUserInfo user = UserInfoCache.getInstance().getTTUserInfo();
        // With no cached user, the stored user id and session are left as they are.
        if (user != null) {
            GameSdkConfig.setsUserId(user.getUserId());
            SessionResetHelper.reset();
        }
        PreferenceUtils.putBoolean("is_auto_login", true,
                SdkCoreData.getInstance().getAppContext());

        //login success,post a login event
        EventBus.getDefault().post(new LoginEvent());

        IRedPacketService redPacketService = (IRedPacketService) ServiceManager.get().getService(IRedPacketService.class);
        redPacketService.relateRedPacket();


        // In the poor-network flow the login time was already reported when the service step
        // succeeded, so it is skipped here to avoid counting it twice. Example: start 1000 and end
        // 1800 report 800 ms here and to LoginReporter.
        if (!poorNetworkLogin) {
            LoginMetrics.reportLoginTime(endTime - startTime);
        }
        LoginMetrics.reportLoginWay(GameSdkConfig.getLoginWay());
        // Cleared here as well as by the flow's own branches, so the next login starts with the
        // flag off.
        poorNetworkLogin = false;
        // Only the duration report is guarded, and any exception from it is printed and dropped.
        try {
            //耗时
            if (result != null && result.data != null && result.data.getExtraData() != null) {
                // Prefers the user id in the result's ExtraData and falls back to the id stored in
                // GameSdkConfig when the result, its data or its ExtraData is missing.
                LoginReporter.reportLoginDuration(result.data.getExtraData().getUserId(), GameSdkConfig.getUniqueId(), (endTime - startTime));
            }else {
                LoginReporter.reportLoginDuration(GameSdkConfig.getsUserId(), GameSdkConfig.getUniqueId(), (endTime - startTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
