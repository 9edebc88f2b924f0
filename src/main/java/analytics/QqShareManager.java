/*
 * Decides whether the installed QQ client (package com.tencent.mobileqq) is newer than version
 * 4.0, and keeps the activity and handler a share works with. The static QQAuth and share item
 * outlive instances until reset() clears them, while release() drops only per-instance references.
 */
package analytics;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;

import entryView.ShareMenuItems;

public final class QqShareManager implements ShareMenuItems {
	private static ShareItems.ShareItem shareItem = null;
	private Handler handler = null;
	private Activity activity = null;
	public static QQAuth qqAuth = null;

	public QqShareManager(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	public static void reset() {
		qqAuth = null;
		shareItem = null;
	}

	private int state = 0;
	private QQShare qqShare = null;

	public static boolean isQqSupported(Activity activity) {
		return checkQqVersion(activity);
	}

	private static boolean checkQqVersion(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo("com.tencent.mobileqq", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A missing package leaves pi null and falls through to false.
		if (null != pi) {
			String strVersion = pi.versionName;
			try {
				String[] array = strVersion.split("\\.");
				int main = Integer.parseInt(array[0]); // 主版本号
				int secondary = Integer.parseInt(array[1]); // 次版本号，需高于 4.0
				// Example: "4.1.2" gives 4 and 1, so true; "4.0.9" gives false; "5.0" gives true.
				// A version without a dot, or with non-numeric parts, throws and ends in false.
				if ((main > 4) || ((main == 4) && (secondary > 0))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	public final void release() {
		handler = null;
		activity = null;
		qqShare = null;
	}
}
