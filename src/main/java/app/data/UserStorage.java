/*
 * Stores the login result as three strings in the default SharedPreferences. saveUserInfo writes
 * the avatar url, the nickname and a "1" marker in one commit. clearUserInfo overwrites all three
 * with empty strings, and loadLoginState reads them back into an Option. Signed-in status depends
 * only on the marker equalling "1", so a cleared store reads as signed out with empty url and
 * nickname.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import model.Option;

/**
 * The signed-in trade user's avatar and nickname, kept in the default SharedPreferences under the
 * keys that SettingLogoutCallback blanks through common.PreferenceHelper on logout.
 */
public final class UserStorage {
    public static final String KEY_IMAGE_URL = "tb_authorize_image_url";
    public static final String KEY_USER_NICK = "tb_authorize_user_nick";
    public static final String KEY_LOGIN_SUCCESS = "tb_login_success";

    public static void saveUserInfo(Context context, String imageUrl, String nick) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_IMAGE_URL, imageUrl);
        editor.putString(KEY_USER_NICK, nick);
        // "1" is the only value loadLoginState accepts as signed in.
        editor.putString(KEY_LOGIN_SUCCESS, "1");
        editor.commit();
    }

    public static void clearUserInfo(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Writes empty strings rather than removing the keys; with loadLoginState's "" defaults, a
        // cleared store and a never-written one read the same.
        editor.putString(KEY_IMAGE_URL, "");
        editor.putString(KEY_USER_NICK, "");
        editor.putString(KEY_LOGIN_SUCCESS, "");
        editor.commit();
    }

    /**
     * enabled: signed in; key: the avatar url; value: the nickname.
     */
    public static Option loadLoginState(Context context) {
        Option option = new Option();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The literal comes first, so the check does not depend on what the stored value is.
        option.enabled = "1".equals(sp.getString(KEY_LOGIN_SUCCESS, ""));
        option.key = sp.getString(KEY_IMAGE_URL, "");
        option.value = sp.getString(KEY_USER_NICK, "");
        return option;
    }
}
