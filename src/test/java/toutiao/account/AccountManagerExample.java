/*
 * Runs one sign-in walkthrough of AccountManager under Robolectric and prints every callback's
 * answer through Printer, one line per step. The steps depend on each other in order: the history
 * step's list is iterated, the first panel login's user becomes the switch target, and the created
 * succession code is then used to log in. Each of those reads a Printer's result on the very next
 * line, so the callback must have run before the call returned; otherwise result is still null and
 * the read throws NullPointerException.
 */
package toutiao.account;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The game's part: signs in, switches, uses a succession code, binds a platform and signs out.
// Run it with: mvn -q test -Dtest=AccountManagerExample
@RunWith(RobolectricTestRunner.class)
public class AccountManagerExample {

    /**
     * Implements both callback interfaces, so one kind of object fits every step; it keeps the
     * last answer in result for later steps to read.
     */
    static class Printer<T> implements ICallback<T>, IAccountCallback<T> {
        private final String step;
        T result;

        Printer(String step) {
            this.step = step;
        }

        @Override
        public void onSuccess(T result) {
            print("success", result);
        }

        @Override
        public void onFailed(T result) {
            print("failed", result);
        }

        /**
         * Success and failure both store the answer before printing it. A user result prints its
         * code, message, id, nickname and number of bound platforms, or "none" when it carries no
         * data, e.g. "login panel: success, code 0, message ok, user 7 x, bound platforms 2". A
         * list prints only its size, and any other type falls back to String.valueOf.
         */
        private void print(String outcome, T result) {
            this.result = result;
            String text = String.valueOf(result);
            if (result instanceof UserInfoResult userInfoResult) {
                ExtraData user = null == userInfoResult.data ? null : userInfoResult.data.getExtraData();
                text = "code " + userInfoResult.code + ", message " + userInfoResult.message + ", user "
                        + (null == user ? "none" : user.getUserId() + " " + user.getNickName() + ", bound platforms " + user.getBindInfos().size());
            } else if (result instanceof List<?> entries) {
                text = entries.size() + " entries";
            } else if (result instanceof SuccessionCodeResult codeResult) {
                text = "code " + codeResult.code + ", message " + codeResult.message + ", succession id "
                        + codeResult.data.succession_id + " code " + codeResult.data.succession_code;
            }
            System.out.println(step + ": " + outcome + ", " + text);
        }
    }

    @Test
    public void play() {
        Context context = RuntimeEnvironment.getApplication();
        SdkCoreData.getInstance().init(context, new SdkConfig("example_channel"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager accountManager = new AccountManager();

        // Kept in a variable because the switch step later reads the user this login signed in.
        Printer<UserInfoResult> panel = new Printer<>("login panel");
        accountManager.login(activity, panel);
        // Types 2 and 3 sign in two more accounts, so the history step has entries to list.
        accountManager.loginWithoutUI(context, 2, new Printer<>("login type 2"));
        accountManager.loginWithoutUI(context, 3, new Printer<>("login type 3"));
        Printer<List<UserInfoData>> history = new Printer<>("history");
        accountManager.getHistoryAccounts(history);
        for (UserInfoData entry : history.result) {
            System.out.println("history entry: user " + entry.userId);
        }
        accountManager.switchAccount(panel.result.data.getExtraData().getUserId(), new Printer<>("switch to the first account"));
        Printer<SuccessionCodeResult> code = new Printer<>("create succession code");
        accountManager.createSuccessionCode(code);
        accountManager.loginNoUIWithSuccessionCode(context, code.result.data, new Printer<>("succession code login"));
        accountManager.authBind(context, 5, new Printer<>("bind platform 5"));
        accountManager.logout(context, new Printer<>("logout"));
        System.out.println("signed in after logout: " + accountManager.isLogin());
    }
}
