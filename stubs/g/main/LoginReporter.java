// Stand-in for the SDK's login duration analytics: one log line a report.
package g.main;

import android.util.Log;

public class LoginReporter {
    public static void reportLoginDuration(long userId, String uniqueId, long duration) {
        Log.i("LoginReporter", "login_duration user " + userId + " unique " + uniqueId + " duration " + duration
                + " session " + SessionResetHelper.getSessionId());
    }
}
