/*
 * Static wrapper over the private "prefs" SharedPreferences. init must run before any getter or
 * setter, or prefs is null. Writes use apply, so the in-memory value changes at once and the disk
 * write happens later.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** Static access to the app's "prefs" SharedPreferences. */
public final class Prefs {
    private static SharedPreferences prefs;

    /** Called once by the screen before any other use. */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
