/*
 * Keeps the signed-in user's profile in the app's default SharedPreferences under AppConfig keys.
 * saveUserInfo writes every profile field in one synchronous commit, clearAddress drops one
 * address entry, and loadUserInfo reads the fields back, treating a stored online flag that is
 * false or missing as no signed-in user.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

import app.data.AppConfig;

import myzone.UserInfo;

public final class UserInfoStore implements Serializable{
	public static void saveUserInfo(Context context, UserInfo userInfo) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// putString with a null value removes the key instead of storing null.
		editor.putString(AppConfig.KEY_USER_NAME, userInfo.nikeName);
		editor.putString(AppConfig.KEY_MOBILE, userInfo.phoneNumber);
		editor.putString(AppConfig.KEY_SEX, userInfo.sex);
		editor.putString(AppConfig.KEY_AGE, userInfo.age);
		editor.putString(AppConfig.KEY_ACCEPT_NAME, userInfo.acceptName);
		editor.putString(AppConfig.KEY_ACCEPT_MOBILE, userInfo.acceptMobile);
		editor.putString(AppConfig.KEY_ADDRESS, userInfo.acceptAddress);
		editor.putString(AppConfig.KEY_TELPHONE, userInfo.telphone);
		editor.putInt(AppConfig.KEY_HAS_PASSWORD, userInfo.hasPassword);
		editor.putInt(AppConfig.KEY_ADDRESS_ID, userInfo.addressId);
		editor.putBoolean(AppConfig.KEY_ONLINE, userInfo.online);

		// commit writes synchronously on the calling thread; its boolean result is ignored, so a
		// failed write goes unnoticed by callers.
		editor.commit();
	}

	/** 清除保存的地址 */
	public static void clearAddress(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Removes only this one literal key; the other keys written by saveUserInfo are untouched.
		editor.remove("USER_ADDRESS");
		editor.commit();
	}

	/**
	 * Returns null whenever the stored online flag is false or was never written, so callers get
	 * null, not an empty profile, when nobody is signed in.
	 */
	public static UserInfo loadUserInfo(Context context) {
		UserInfo userInfo = new UserInfo();
		if (context != null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			userInfo.nikeName = sp.getString(AppConfig.KEY_USER_NAME, null);
			userInfo.phoneNumber = sp.getString(AppConfig.KEY_MOBILE, null);
			userInfo.sex = sp.getString(AppConfig.KEY_SEX, null);
			userInfo.age = sp.getString(AppConfig.KEY_AGE, null);
			userInfo.acceptMobile = sp.getString(AppConfig.KEY_ACCEPT_MOBILE, null);
			userInfo.acceptName = sp.getString(AppConfig.KEY_ACCEPT_NAME, null);
			// Missing keys fall back to null for strings and 0 for ints, e.g. addressId reads 0
			// when no default address was ever saved.
			userInfo.addressId = sp.getInt(AppConfig.KEY_ADDRESS_ID, 0);
			userInfo.acceptAddress = sp.getString(AppConfig.KEY_ADDRESS, null);
			userInfo.telphone = sp.getString(AppConfig.KEY_TELPHONE, null);
			userInfo.online = sp.getBoolean(AppConfig.KEY_ONLINE, false);
			// hasPassword keeps the server's integer form rather than a boolean, with 0 when the
			// key was never saved.
			userInfo.hasPassword = sp.getInt(AppConfig.KEY_HAS_PASSWORD, 0);

			System.out.println("XG--->UserInfoDB--->nikeName="
					+ userInfo.nikeName + ",phoneNumber="
					+ userInfo.phoneNumber + ",sex=" + userInfo.sex
					+ ",age=" + userInfo.age + ",acceptName="
					+ userInfo.acceptName + ",acceptMobile="
					+ userInfo.acceptMobile + ",addressId="
					+ userInfo.addressId + ",address="
					+ userInfo.acceptAddress + ",telphone="
					+ userInfo.telphone + ",isOnLine="
					+ userInfo.online + ",hasPassword="
					+ userInfo.hasPassword);
		}
		if (!userInfo.online) {
			userInfo = null;
		}
		return userInfo;
	}
}
