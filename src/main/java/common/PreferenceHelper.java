/*
 * Blanks one string key by writing an empty string with a synchronous commit, instead of removing
 * the key.
 */
package common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes to the default SharedPreferences.
 */
public final class PreferenceHelper {

    public static void setEmptyToKeyValue(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, "").commit();
    }
}
