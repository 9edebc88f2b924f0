/*
 * Starts the bundled XMPushService when the device is not a Xiaomi one and no instance from this
 * package is already running.
 */
package service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.push.service.XMPushService;

import common.CommonHelper;

import java.util.List;

/**
 * Push服务的辅助类
 *
 */
public final class PushServiceHelper {
	
	/**
	 * 启动Push服务
	 *
	 * @param context 上下文
	 */
	public static void startPushService(Context context) {
		if(context == null){
			return;
		}
		// Xiaomi devices are skipped entirely, and the explicit component pins the start to this
		// package's own copy of the service.
		if(!CommonHelper.isXiaomiDevice()){
			if (!isServiceRunning("com.xiaomi.push.service.XMPushService",context)) {
				Intent serviceIntent = new Intent(context, XMPushService.class);
				ComponentName componentName = new ComponentName(context.getPackageName(),
						"com.xiaomi.push.service.XMPushService");
				serviceIntent.setComponent(componentName);
				context.startService(serviceIntent);
			}
		}
	}
    
	public static boolean isServiceRunning(String className,Context mContext) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the first 100 running services are examined, and an empty list returns false. A
		// match needs both the class name and this app's package, so the same service class
		// running in another package does not count.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			String appName = serviceList.get(i).service.getPackageName();
			ComponentName serviceName = serviceList.get(i).service;
			if (serviceName.getClassName().equals(className) && !CommonHelper.isEmptyOrNull(appName) && appName.equals(mContext.getPackageName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
}
