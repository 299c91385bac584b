// Stand-in for the SDK's login analytics: one log line a report.
package g.main;

import android.util.Log;

public class LoginMetrics {
    public static void reportLoginTime(long loginTime) {
        report("login_time " + loginTime);
    }

    public static void reportLoginFailure(int code, String message, long loginTime) {
        report("login_failure " + code + " " + message + " " + loginTime);
    }

    public static void reportLoginWay(String loginWay) {
        report("login_way " + loginWay);
    }

    public static void reportLoginWayFailure(String loginWay, int code, String message, String extra) {
        report("login_way_failure " + loginWay + " " + code + " " + message + " " + extra);
    }

    private static void report(String event) {
        Log.i("LoginMetrics", event + " session " + SessionResetHelper.getSessionId());
    }
}
