// Stand-in for the SDK's preference helper, on SharedPreferences.
package g.main;

import android.content.Context;

public class PreferenceUtils {
    private static final String NAME = "gsdk_account";

    public static void putBoolean(String key, boolean value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
