// Stand-in for the com.cynorio analytics library's DeviceIdProvider: a stable id for this device. The
// first call takes ANDROID_ID (a random UUID where there is none) and saves it in SharedPreferences, so
// later calls give the same id. init/release hold and drop the application context.
package com.cynorio.analy.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceIdProvider {
	private static final String PREFS = "cynorio_device";
	private static final String KEY_ID = "device_id";

	private static Context appContext;

	private DeviceIdProvider() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void release() {
		appContext = null;
	}

	public static synchronized String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null || id.length() == 0) {
				id = UUID.randomUUID().toString().replace("-", "");
			}
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
