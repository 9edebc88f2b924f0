/*
 * Holds the share configuration and texts as public fields, plus the preference key for each one
 * as static strings that SharePreferenceStore uses to read and write them. The key strings are
 * static but not final, so assigning a new value anywhere changes which entry every later load or
 * save uses.
 */
package analytics;

public final class ShareSettings {
	public static String callTbClientKey = "callTbClient";
	public static String orgUrlCallTcKey = "isOrgUrlCallTC";
	public static String chgHttpToTaobaoKey = "isChgHttpToTaobao";
	public static String shareQqTitleKey = "shareQQTitle";
	public static String shareQqContentKey = "shareQQContent";
	public static String shareQqCommentKey = "shareQQComment";
	public static String shareWeiboContentKey = "shareWeiboContent";
	public static String shareWxTitleKey = "shareWxTitle";
	public static String shareWxContentKey = "shareWxContent";
	/**
	 * Same string as alreadySharedAppKey, so both names address one preference entry.
	 */
	public static String alreadySharedKey = "isAlreadyShared";
	public static String shareAppClickTotalKey = "shareAppClickTotal";
	public static String shareAppClickCountKey = "shareAppClickCount";
	public static String shareAppTimeKey = "shareAppTime";
	public static String alreadySharedAppKey = "isAlreadyShared";
	public static String shareAppUiTitleKey = "shareAppUiTitle";
	public static String shareAppUiContentKey = "shareAppUiContent";
	public static String shareAppQqTitleKey = "shareAppQQTitle";
	public static String shareAppQqContentKey = "shareAppQQContent";
	public static String shareAppQqCommentKey = "shareAppQQComment";
	public static String shareAppWeiboContentKey = "shareAppWeiboContent";
	public static String shareAppWxTitleKey = "shareAppWxTitle";
	public static String shareAppWxContentKey = "shareAppWxContent";
	public static String shareAppIcoImgUrlKey = "shareAppIcoImgUrl";

	/**
	 * These initializers apply only to an object built directly; SharePreferenceStore.load()
	 * replaces every field, using its own defaults for missing keys.
	 */
	public int callTbClient = 0;
	public boolean orgUrlCallTc = true;
	public boolean chgHttpToTaobao = false;
	public String qqShareTitle = null;
	public String qqShareContent = null;
	public String qqShareComment = null;
	public String weiboShareContent = null;
	public String wxShareTitle = null;
	public String wxShareContent = null;
	public boolean alreadyShared = false;
	
	/**
	 * appClickCount is persisted only by saveClickState(), while appClickTotal and appTime go
	 * through save().
	 */
	public int appClickTotal = 0;
	public int appClickCount = 0;
	public int appTime = 0;
	public String appUiTitle = null;
	public String appUiContent = null;
	public String appQqTitle = null;
	public String appQqContent = null;
	public String appQqComment = null;
	public String appWeiboContent = null;
	public String appWxTitle = null;
	public String appWxContent = null;
	public String appIcoImgUrl = null;
}
