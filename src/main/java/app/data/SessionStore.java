/*
 * A load and save pair with the same shape as ConfigStore's, but with empty bodies, so calling
 * them in any order changes nothing.
 */
package app.data;

import android.content.Context;

/**
 * AppManager loads this store at start and saves it on a version change, beside ConfigStore and
 * SharePreferenceStore. No code reads or writes a value of it, so there is nothing to keep:
 * load and save do nothing.
 */
public final class SessionStore {

    public static void load(Context context) {
    }

    public static void save(Context context) {
    }
}
