package a.b.k;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Saved preferences: booleans in the app's default SharedPreferences.
 */
public class r {

    // reads a saved boolean
    public static boolean a(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    // saves a boolean
    public static void b(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
