// Stand-in for the SDK's session helper: the session id that the reports carry.
package g.main;

import java.util.UUID;

public class SessionResetHelper {
    private static String sessionId = UUID.randomUUID().toString();

    public static void reset() {
        sessionId = UUID.randomUUID().toString();
    }

    public static String getSessionId() {
        return sessionId;
    }
}
