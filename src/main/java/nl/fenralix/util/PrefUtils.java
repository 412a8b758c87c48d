/*
 * Reads and writes single string, long and boolean values in the default shared preferences, which
 * each call looks up again from the stored context.
 */
package nl.fenralix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences. init must run once, with the
 * application context, before any other call.
 */
public class PrefUtils {

    /**
     * Null until init runs; getPrefs passes it to PreferenceManager on every read and write.
     */
    private static Context sContext;

    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so this static field does
        // not hold on to an Activity.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    public static String getStringPref(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void setStringPref(String key, String value) {
        if (value == null) {
            // Each setter saves with apply, which writes to disk in the background; a read right
            // afterwards already sees the new value.
            getPrefs().edit().remove(key).apply();
        } else {
            getPrefs().edit().putString(key, value).apply();
        }
    }

    public static long getLongPref(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void setLongPref(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
