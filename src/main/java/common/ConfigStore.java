/*
 * Static helpers over one private SharedPreferences file named "config", which holds strings and
 * boolean flags. Whichever method is called first loads the preferences object, and all methods
 * then share it, so later context arguments are ignored. Writes use commit(), so they finish
 * synchronously before the method returns.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigStore {
    private static SharedPreferences pref = null;

    public static void saveString(final Context context, final String key, final String value) {
        if (pref == null) {
            pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        pref.edit().putString(key, value).commit();
    }

    public static String getString(final Context context, final String key) {
        if (pref == null) {
            pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        // A missing key reads as null here and as false in getFlag. setFlag can only store true,
        // so clearing a flag takes removeKey.
        return pref.getString(key, null);
    }

    public static void setFlag(final Context context, final String key) {
        if (pref == null) {
            pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        pref.edit().putBoolean(key, true).commit();
    }

    public static boolean getFlag(final Context context, final String key) {
        if (pref == null) {
            pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        return pref.getBoolean(key, false);
    }

    public static void removeKey(final Context context
            , final String key) {
        if (pref == null) {
            pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        pref.edit().remove(key).commit();
    }
}
