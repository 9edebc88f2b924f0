/*
 * Moves the one static ShareSettings between memory and the preference file "vendor_share_data".
 * load() creates that object on first use, fills every field from stored values or built-in
 * defaults, and returns it. save() writes the configuration and text fields, and saveClickState()
 * writes only the shared flag and click count, so the two writers touch different keys. Both
 * writers do nothing while settings is null, so load() or a direct assignment must come first.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharePreferenceStore {
	/**
	 * Shared by all callers. load() overwrites its fields in place rather than replacing it, so
	 * references taken earlier see reloaded values.
	 */
	public static ShareSettings settings = null;

	/**
	 * Returns quietly when either argument is null; alreadyShared and appClickCount are not
	 * written here, see saveClickState().
	 */
	public static void save(Context context) {
		if ((context == null) || (settings == null))
			return;
		SharedPreferences sp = context.getSharedPreferences(
				"vendor_share_data", Context.MODE_APPEND);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(ShareSettings.callTbClientKey,
				settings.callTbClient);
		edit.putBoolean(ShareSettings.orgUrlCallTcKey,
				settings.orgUrlCallTc);
		edit.putBoolean(ShareSettings.chgHttpToTaobaoKey,
				settings.chgHttpToTaobao);
		edit.putString(ShareSettings.shareQqTitleKey,
				settings.qqShareTitle);
		edit.putString(ShareSettings.shareQqContentKey,
				settings.qqShareContent);
		edit.putString(ShareSettings.shareQqCommentKey,
				settings.qqShareComment);
		edit.putString(ShareSettings.shareWeiboContentKey,
				settings.weiboShareContent);
		edit.putString(ShareSettings.shareWxTitleKey,
				settings.wxShareTitle);
		edit.putString(ShareSettings.shareWxContentKey,
				settings.wxShareContent);
		edit.putString(ShareSettings.shareAppUiTitleKey,
				settings.appUiTitle);
		edit.putString(ShareSettings.shareAppUiContentKey,
				settings.appUiContent);
		edit.putString(ShareSettings.shareAppQqTitleKey,
				settings.appQqTitle);
		edit.putString(ShareSettings.shareAppQqContentKey,
				settings.appQqContent);
		edit.putString(ShareSettings.shareAppQqCommentKey,
				settings.appQqComment);
		edit.putString(ShareSettings.shareAppWeiboContentKey,
				settings.appWeiboContent);
		edit.putString(ShareSettings.shareAppWxTitleKey,
				settings.appWxTitle);
		edit.putString(ShareSettings.shareAppWxContentKey,
				settings.appWxContent);
		edit.putString(ShareSettings.shareAppIcoImgUrlKey,
				settings.appIcoImgUrl);
		edit.putInt(ShareSettings.shareAppClickTotalKey, settings.appClickTotal);
		edit.putInt(ShareSettings.shareAppTimeKey, settings.appTime);
		// commit() writes synchronously before returning; its success flag is not checked.
		edit.commit();
	}

	public static ShareSettings load(Context context) {
		// A null context gives null without touching settings.
		if (context == null)
			return null;
		if (settings == null)
			settings = new ShareSettings();
		SharedPreferences sp = context.getSharedPreferences(
				"vendor_share_data", Context.MODE_APPEND);
		// The first three defaults match the field initializers in ShareSettings, so a missing key
		// leaves the same value a fresh object has.
		settings.callTbClient = sp.getInt(
				ShareSettings.callTbClientKey, 0);
		settings.orgUrlCallTc = sp.getBoolean(
				ShareSettings.orgUrlCallTcKey, true);
		settings.chgHttpToTaobao = sp.getBoolean(
				ShareSettings.chgHttpToTaobaoKey, false);
		// Text defaults hold tokens in angle brackets such as <title>, <editor> and <price>; this
		// class stores them as they are and does no substitution.
		settings.qqShareTitle = sp.getString(
				ShareSettings.shareQqTitleKey,
				"<title>");
		settings.qqShareContent = sp.getString(
				ShareSettings.shareQqContentKey,
				"<editor>");
		settings.qqShareComment = sp.getString(
				ShareSettings.shareQqCommentKey,
				"\u8fd9\u4e2a\u624d\u5356<price>\u5143\uff0c\u8fd8\u5305\u90ae\uff01\u597d\u4fbf\u5b9c\uff01\u63a8\u8350\u4eb2\u4eec\u6765\u770b\u770b~~");
		settings.weiboShareContent = sp.getString(
				ShareSettings.shareWeiboContentKey,
				"<title>\uff0c\u597d\u4fbf\u5b9c\u554a\uff0c\u624d\u5356<price>\uff0c\u8fd8\u5305\u90ae\uff01\u8d76\u7d27\u62a2\u554a");
		settings.wxShareTitle = sp.getString(
				ShareSettings.shareWxTitleKey,
				"<title>");
		settings.wxShareContent = sp.getString(
				ShareSettings.shareWxContentKey,
				"<editor>");
		// Read with alreadySharedAppKey, which holds the same key string as alreadySharedKey, so
		// either name reaches this entry.
		settings.alreadyShared = sp.getBoolean(
				ShareSettings.alreadySharedAppKey, false);
		// Here a missing key yields 20 for appClickTotal and 1 for appTime, unlike the 0 a
		// ShareSettings gets from its initializers, so a loaded object and a freshly constructed
		// one differ.
		settings.appClickTotal = sp.getInt(
				ShareSettings.shareAppClickTotalKey, 20);
		settings.appClickCount = sp.getInt(
				ShareSettings.shareAppClickCountKey, 0);
		settings.appTime = sp
				.getInt(ShareSettings.shareAppTimeKey, 1);
		settings.appUiTitle = sp.getString(
				ShareSettings.shareAppUiTitleKey,
				"\u5206\u4eab\u5e94\u7528\u7ed9\u597d\u53cb");
		settings.appUiContent = sp.getString(
				ShareSettings.shareAppUiContentKey,
				"\u5982\u679c\u89c9\u5f97\u6211\u4eec\u7684\u5e94\u7528\u8fd8\u4e0d\u8d56\u8bf7\u5206\u4eab\u7ed9\u597d\u53cb\u4eec\u5427\uff01\u9009\u62e9\u5982\u4e0b\u65b9\u5f0f\u5373\u53ef\u5206\u4eab\u54e6");
		settings.appQqTitle = sp.getString(
				ShareSettings.shareAppQqTitleKey,
				"\u5f88\u9760\u8c31\u7684\u5e94\u7528");
		settings.appQqContent = sp.getString(
				ShareSettings.shareAppQqContentKey,
				"\u8fd9\u4e2a\u5e94\u7528\u5f88\u9760\u8c31\uff0c\u63a8\u8350\u7684\u5b9d\u8d1d\u76f8\u5f53\u7ed9\u529b\u554a! \u5410\u8840\u63a8\u8350~~");
		settings.appQqComment = sp.getString(
				ShareSettings.shareAppQqCommentKey,
				"9\u57579\uff0c\u8fd8\u5305\u90ae\uff01\u63a8\u8350\u7684\u5b9d\u8d1d\u8d85\u7ea7\u8d5e~~\u63a8\u8350\u4eb2\u4eec\u4e5f\u6765\u770b\u770b\uff01");
		settings.appWeiboContent = sp.getString(
				ShareSettings.shareAppWeiboContentKey,
				"\u8fd9\u4e2a\u5e94\u7528\u5f88\u9760\u8c31\uff0c\u63a8\u8350\u7684\u5b9d\u8d1d\u76f8\u5f53\u7ed9\u529b\u554a! 9\u57579\uff0c\u8fd8\u5305\u90ae\uff01\u5410\u8840\u63a8\u8350~~");
		settings.appWxTitle = sp.getString(
				ShareSettings.shareAppWxTitleKey,
				"\u8fd9\u4e2a\u5e94\u7528\u5f88\u9760\u8c31\uff0c\u63a8\u8350\u7684\u5b9d\u8d1d\u76f8\u5f53\u7ed9\u529b\u554a! \u5410\u8840\u63a8\u8350~~");
		settings.appWxContent = sp.getString(
				ShareSettings.shareAppWxContentKey,
				"9\u57579\uff0c\u8fd8\u5305\u90ae\uff01\u6bcf\u5929\u7cbe\u9009\u6700\u8d85\u503c\u7684\u5305\u90ae\u5b9d\u8d1d\uff01");
		settings.appIcoImgUrl = sp.getString(
				ShareSettings.shareAppIcoImgUrlKey, "http://t2.qpic.cn/mblogpic/4ef663c8ea94c0b9c83c/2000");
		return settings;
	}

	// 仅保存是否已分享以及分享点击次数
	public static void saveClickState(Context context) {
		// Writes just two entries and leaves every other stored key as it was; like save(), it
		// skips a null context or null settings.
		if ((context == null) || (settings == null))
			return;
		SharedPreferences sp = context.getSharedPreferences(
				"vendor_share_data", Context.MODE_APPEND);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(ShareSettings.alreadySharedAppKey,
				settings.alreadyShared);
		edit.putInt(ShareSettings.shareAppClickCountKey, settings.appClickCount);
		edit.commit();
	}
}
