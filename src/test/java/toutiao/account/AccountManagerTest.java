/*
 * Robolectric tests of AccountManager that check callback codes, returned user ids,
 * GameSdkConfig's user id, isLogin, the order of history and the "is_auto_login" preference. Most
 * tests first sign users in through the loginWithoutUI helper, using login types 2 and 3 as two
 * different platform accounts and TTAccountService.VISITOR as the visitor. Result records the last
 * answer and the success flag, and each assertion reads them right after the call, so every test
 * assumes the callback has run before the call returns. A test that expects a failure usually
 * checks for code -1, or for a null value where no result object is given.
 */
package toutiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountService;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import g.main.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own
     * AccountManager.
     */
    private final AccountManager accountManager = new AccountManager();
    private Context context;
    private Activity activity;

    // Records the last answer of any callback.
    static class Result<T> implements ICallback<T>, IAccountCallback<T>, ISwitchCallback<T> {
        T value;
        /**
         * A Boolean rather than a boolean, so it stays null until a callback runs; assertFalse on
         * a null value fails by unboxing instead of passing.
         */
        Boolean succeeded;

        @Override
        public void onSuccess(T result) {
            value = result;
            succeeded = true;
        }

        @Override
        public void onFailed(T result) {
            value = result;
            succeeded = false;
        }
    }

    /**
     * Runs before each test. It initialises the SDK core data with a channel and builds a set-up
     * Activity for the panel-based methods.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SdkCoreData.getInstance().init(context, new SdkConfig("test_channel"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the answer whether it succeeded or failed, and returns null if no callback ran;
     * callers that need a user pass the answer to userId, which requires data to be present.
     */
    private UserInfoResult loginWithoutUI(int type) {
        Result<UserInfoResult> result = new Result<>();
        accountManager.loginWithoutUI(context, type, result);
        return result.value;
    }

    /**
     * Only for results that carry a user; a failed result with null data throws
     * NullPointerException here.
     */
    private static long userId(UserInfoResult result) {
        return result.data.getExtraData().getUserId();
    }

    /**
     * Collects each bound platform's user_type in list order, e.g. a user with only platform 5
     * bound gives [5]. The List.of comparisons in the tests depend on that order.
     */
    private static List<Integer> bindTypes(UserInfoResult result) {
        List<Integer> types = new ArrayList<>();
        for (ExtraBindData bindData : result.data.getExtraData().getBindInfos()) {
            types.add(bindData.user_type);
        }
        return types;
    }

    /**
     * Sets Robolectric's shadow ConnectivityManager to report no active network, so any check of
     * getActiveNetworkInfo sees the device as offline.
     */
    private void dropNetwork() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Reads the same preference key that the history and no-network tests write directly, with
     * false as the default.
     */
    private boolean autoLoginFlag() {
        return PreferenceUtils.getBoolean("is_auto_login", false, context);
    }

    /**
     * Logout must fail while nobody is signed in. After a server login it must answer code 0 and
     * leave isLogin false.
     */
    @Test
    public void logoutFailsSignedOutAndSignsOutAfterServerLogin() {
        Result<UserInfoResult> signedOut = new Result<>();
        accountManager.logout(context, signedOut);
        assertFalse(signedOut.succeeded);

        assertEquals(0, loginWithoutUI(2).code);
        assertTrue(accountManager.isLogin());
        Result<UserInfoResult> logout = new Result<>();
        accountManager.logout(context, logout);
        assertEquals(0, logout.value.code);
        assertFalse(accountManager.isLogin());
    }

    /**
     * With an empty history, the panel is expected to sign in a visitor. After a type 2 login, the
     * same panel must pick that newer platform user and set it as GameSdkConfig's user id.
     */
    @Test
    public void loginPanelSignsInTheLatestAccountElseAVisitor() {
        Result<UserInfoResult> first = new Result<>();
        accountManager.login(activity, first);
        assertEquals(TTAccountService.VISITOR, first.value.data.getExtraData().getUserType());

        long platformUser = userId(loginWithoutUI(2));
        Result<UserInfoResult> second = new Result<>();
        accountManager.login(activity, second);
        assertEquals(platformUser, userId(second.value));
        assertEquals(platformUser, GameSdkConfig.getsUserId());
    }

    /**
     * Logout is expected to keep the account in history, because the last-account login afterwards
     * signs that same user back in.
     */
    @Test
    public void lastAccountLoginNeedsHistory() {
        Result<UserInfoResult> none = new Result<>();
        accountManager.lastAccountLogin(none);
        assertEquals(-1, none.value.code);

        long user = userId(loginWithoutUI(2));
        accountManager.logout(context, new Result<>());
        Result<UserInfoResult> last = new Result<>();
        accountManager.lastAccountLogin(last);
        assertEquals(user, userId(last.value));
        assertTrue(accountManager.isLogin());
    }

    @Test
    public void bindUserBindsAPlatformOrSignsInThePlatformsOwnAccount() {
        Result<UserInfoResult> signedOut = new Result<>();
        accountManager.bindUser(activity, signedOut);
        assertEquals(-1, signedOut.value.code);

        // A non-zero bind type answers the bind status and type only, with no server login.
        loginWithoutUI(TTAccountService.VISITOR);
        Result<UserInfoResult> bound = new Result<>();
        // The method's return value is checked as well as the callback: 0 here.
        assertEquals(0, accountManager.bindUser(activity, bound));
        assertTrue(bound.succeeded);
        assertEquals(2, bound.value.data.getExtraData().getBindType());
        assertEquals(1, bound.value.data.getExtraData().getBindStatus());
        // The bind-only answer carries no user id, so the id reads 0.
        assertEquals(0, userId(bound.value));

        // Bind type 0: the platform's own account signs in through the server login.
        long platformUser = userId(loginWithoutUI(3));
        // The first half already bound platform 2 to this visitor. The second bind is therefore
        // expected to reach the type 3 account that was signed in just before.
        loginWithoutUI(TTAccountService.VISITOR);
        Result<UserInfoResult> login = new Result<>();
        accountManager.bindUser(activity, login);
        assertEquals(platformUser, userId(login.value));
        assertEquals(platformUser, GameSdkConfig.getsUserId());
    }

    @Test
    public void switchLoginSignsOutThenSignsInFromThePanel() {
        Result<UserInfoResult> none = new Result<>();
        // With no account in history, switching answers -1.
        accountManager.switchLogin(activity, none);
        assertEquals(-1, none.value.code);

        loginWithoutUI(2);
        // The type 3 login is the most recent, so the switch is expected to sign it back in.
        long latest = userId(loginWithoutUI(3));
        Result<UserInfoResult> switched = new Result<>();
        accountManager.switchLogin(activity, switched);
        assertEquals(latest, userId(switched.value));
        assertTrue(accountManager.isLogin());
    }

    @Test
    public void historyListsAccountsMostRecentFirstAndDeletesThem() {
        // The flag is set before the delete so the test can check that deleting from an empty
        // history turns it off.
        PreferenceUtils.putBoolean("is_auto_login", true, context);
        Result<Boolean> empty = new Result<>();
        accountManager.deleteHistoryAccount(1, empty);
        assertEquals(false, empty.value);
        assertFalse(autoLoginFlag());

        long first = userId(loginWithoutUI(2));
        long second = userId(loginWithoutUI(3));
        Result<List<UserInfoData>> history = new Result<>();
        accountManager.getHistoryAccounts(history);
        // Index 0 is the most recent login: the type 3 user comes before the type 2 user.
        assertEquals(second, history.value.get(0).userId);
        assertEquals(first, history.value.get(1).userId);

        Result<Boolean> deleted = new Result<>();
        accountManager.deleteHistoryAccount(second, deleted);
        assertEquals(true, deleted.value);
        // Reuses the same Result; the second answer overwrites the first list.
        accountManager.getHistoryAccounts(history);
        assertEquals(1, history.value.size());
        assertEquals(first, history.value.get(0).userId);
    }

    @Test
    public void switchAccountFailsWithoutTheEntryAndSignsInAFoundOne() {
        Result<UserInfoResult> empty = new Result<>();
        // A failed switch answers with a null value rather than a result object carrying code -1.
        accountManager.switchAccount(1, empty);
        assertFalse(empty.succeeded);
        assertNull(empty.value);

        long first = userId(loginWithoutUI(2));
        loginWithoutUI(3);
        Result<UserInfoResult> missing = new Result<>();
        accountManager.switchAccount(-1, missing);
        assertFalse(missing.succeeded);
        assertNull(missing.value);
        // An id that is not in history still leaves nobody signed in, so the switch is expected to
        // sign out before it looks the id up.
        assertFalse(accountManager.isLogin());

        Result<UserInfoResult> found = new Result<>();
        accountManager.switchAccount(first, found);
        assertEquals(first, userId(found.value));
        assertEquals(first, GameSdkConfig.getsUserId());
    }

    @Test
    public void poorNetworkAutoLoginSignsInTheLatestAccountAndTurnsAutoLoginOn() {
        Result<PeerNetworkUserInfoResult> none = new Result<>();
        // With no history, the poor-network login answers -1.
        accountManager.autoLoginWithPoorNetwork(activity, none);
        assertEquals(-1, none.value.code);

        long user = userId(loginWithoutUI(2));
        accountManager.logout(context, new Result<>());
        Result<PeerNetworkUserInfoResult> result = new Result<>();
        accountManager.autoLoginWithPoorNetwork(activity, result);
        assertEquals(user, userId(result.value));
        assertTrue(accountManager.isLogin());
        // A successful poor-network login is expected to turn the auto-login preference on.
        assertTrue(autoLoginFlag());
    }

    @Test
    public void autoLoginNeedsHistoryAndTheAutoLoginFlag() {
        long user = userId(loginWithoutUI(2));
        // A history entry alone is not enough: the flag is still off, so auto login answers -1
        // until the poor-network login has set it.
        assertFalse(accountManager.isAutoLogin());
        Result<UserInfoResult> off = new Result<>();
        accountManager.autoLoginWithoutUI(off);
        assertEquals(-1, off.value.code);

        accountManager.autoLoginWithPoorNetwork(activity, new Result<>());
        assertTrue(accountManager.isAutoLogin());
        Result<UserInfoResult> on = new Result<>();
        accountManager.autoLoginWithoutUI(on);
        assertEquals(user, userId(on.value));
    }

    @Test
    public void poorNetworkWithoutNetworkFallsBackToTheFusedUserTheServerHasSeen() {
        long user = userId(loginWithoutUI(2));
        // Records the unique id while the server has seen this user, so the offline login can be
        // compared with it.
        String uniqueId = GameSdkConfig.getUniqueId();
        accountManager.logout(context, new Result<>());
        dropNetwork();
        // Clears earlier log entries, so the first LoginReporter line read below belongs to this
        // login.
        ShadowLog.clear();

        Result<PeerNetworkUserInfoResult> result = new Result<>();
        accountManager.autoLoginWithPoorNetwork(activity, result);
        assertEquals(0, result.value.code);
        // Offline, the answer is expected to reuse the unique id recorded before logout and to
        // restore the same user id.
        assertEquals(uniqueId, result.value.uniqueId);
        assertTrue(accountManager.isLogin());
        assertEquals(user, GameSdkConfig.getsUserId());
        // The stand-ins answer at once, so no uptime passes between start and end.
        String report = ShadowLog.getLogsForTag("LoginReporter").get(0).msg;
        assertTrue(report, report.contains(" duration 0 "));
    }

    @Test
    public void poorNetworkWithoutNetworkSignsOutAUserTheServerHasNotSeen() {
        dropNetwork();
        // With the network already down at first login, the server never sees this user, and the
        // login answers -3000.
        assertEquals(-3000, loginWithoutUI(2).code);
        // The flag is set on purpose, so the test can check that the failed offline login clears
        // it.
        PreferenceUtils.putBoolean("is_auto_login", true, context);

        Result<PeerNetworkUserInfoResult> result = new Result<>();
        accountManager.autoLoginWithPoorNetwork(activity, result);
        assertFalse(result.succeeded);
        assertEquals(-3000, result.value.code);
        assertFalse(accountManager.isLogin());
        assertFalse(autoLoginFlag());
    }

    @Test
    public void authBindAndUnBindChangeTheSignedInUsersPlatforms() {
        Result<UserInfoResult> signedOut = new Result<>();
        // Binding while signed out answers -1.
        accountManager.authBind(context, 5, signedOut);
        assertEquals(-1, signedOut.value.code);

        loginWithoutUI(2);
        Result<UserInfoResult> bound = new Result<>();
        accountManager.authBind(context, 5, bound);
        assertEquals(List.of(5), bindTypes(bound.value));
        Result<UserInfoResult> unbound = new Result<>();
        // Unbinding platform 5 must leave the user with no bound platforms.
        accountManager.unBind(context, 5, unbound);
        assertEquals(List.of(), bindTypes(unbound.value));
    }

    @Test
    public void forceRebindMovesThePlatformToTheSignedInUser() {
        long first = userId(loginWithoutUI(2));
        // Platform 6 is bound to the first user before the second user signs in.
        accountManager.authBind(context, 6, new Result<>());
        loginWithoutUI(3);
        Result<UserInfoResult> rebound = new Result<>();
        // The force rebind gives platform 6 to the type 3 user, with 3 as the user type.
        accountManager.forceRebindNoUI(context, 6, 3, rebound);
        assertEquals(List.of(6), bindTypes(rebound.value));

        Result<UserInfoResult> previous = new Result<>();
        accountManager.switchAccount(first, previous);
        // Switching back shows the first user without platform 6, so the rebind is expected to
        // move the platform, not copy it.
        assertEquals(List.of(), bindTypes(previous.value));
    }

    @Test
    public void connectAccountNeedsASignedInUser() {
        Result<UserInfoResult> signedOut = new Result<>();
        accountManager.connectAccount(activity, 7, signedOut);
        assertEquals(-1, signedOut.value.code);
        // Besides the code, the test checks the exact message, "not login".
        assertEquals("not login", signedOut.value.message);

        loginWithoutUI(2);
        Result<UserInfoResult> connected = new Result<>();
        accountManager.connectAccount(activity, 7, connected);
        assertEquals(List.of(7), bindTypes(connected.value));
    }

    @Test
    public void successionCodeSignsInItsAccountOnlyWhenIdAndCodeMatch() {
        Result<SuccessionCodeResult> signedOut = new Result<>();
        accountManager.createSuccessionCode(signedOut);
        assertEquals(-1, signedOut.value.code);

        long user = userId(loginWithoutUI(2));
        Result<SuccessionCodeResult> created = new Result<>();
        accountManager.createSuccessionCode(created);
        SuccessionCodeInfo code = created.value.data;
        // Signing in another account first means that only the succession login can bring the
        // first user back.
        loginWithoutUI(3);

        Result<UserInfoResult> wrong = new Result<>();
        // The right id with the wrong code must fail, so both fields are compared.
        accountManager.loginNoUIWithSuccessionCode(context, new SuccessionCodeInfo(code.succession_id, "wrong"), wrong);
        assertFalse(wrong.succeeded);
        Result<UserInfoResult> nothing = new Result<>();
        // A null code info must fail through the callback rather than throw.
        accountManager.loginNoUIWithSuccessionCode(context, null, nothing);
        assertFalse(nothing.succeeded);
        Result<UserInfoResult> right = new Result<>();
        accountManager.loginNoUIWithSuccessionCode(context, code, right);
        assertEquals(user, userId(right.value));
    }
}
