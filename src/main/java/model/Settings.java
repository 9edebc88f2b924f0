/*
 * Plain holder of app configuration values: texts, share titles and contents, URLs, flags,
 * counters and several timestamps, all as public fields with defaults. Only markers and segments
 * are private, and each is created on its first getter call and then kept, so repeated calls
 * return the same MarkerList or SegmentList instance. timer is public and may stay null, because
 * no getter creates it.
 */
package model;

public final class Settings {
	public int configVersion = 0;
	public int brandType = 0;
	public int brandShow = 0;
	public int depth;
	public int callTbClient = 0;
	public String mode = null;
	public boolean orgUrlCallTc = false;
	public boolean chgHttpToTaobao = false;
	public String note2 = null;
	public int appClickTotal = 0;
	public int sleepSeconds = 0;
	public String qqComment;
	// 角色名
	public String avatarUrl;
	public int commentTime = 0;
	public int groupId;
	public int cqTid = 1;
	public String qqContent;
	public String weiboContent;
	// 身份令牌
	public String token;
	public String appWxTitle;
	public String qqTitle;
	public String apiPath;
	public String wxContent;
	public int keyCount = 0;
	public boolean fontEnabled = true;
	// 行数
	public int lineCount = 0;
	public int invalidFlag = 0;
	// 自动播放
	public boolean autoStart;
	public String reportTags;
	public String bodyText;
	public String appWxContent;
	public String appTitle;
	public String wxTips;
	public String commentNotice = null;
	public long invalidTime = 0L;
	public long ahTime = 0L;
	public long aiTime = 0L;
	public String accountId;
	// 时间戳
	public long ajTime = 0L;
	// 时间戳
	public long akTime = 0L;
	// 时间戳
	public long alTime = 0L;
	public String cookie;
	public int uiTime = 0;
	public String icoUrl;
	public int vibrate = 0;
	public boolean hidden = true;
	public String appQqTitle;
	public String wxTitle;
	// 校验码
	public String signature;
	public String secondCat;
	public boolean idle = true;
	public String appListTitle;
	/**
	 * Callers must check timer for null before using it.
	 */
	public Library timer = null;
	// 标记
	private MarkerList markers = null;
	public String yearText;
	public boolean exposureEnabled;
	public String zipCode;
	public String shareUrl;
	public int orderIndex;
	// 封面
	public String coverUrl;
	public boolean wifiEnabled;
	public boolean jumpEnabled = false;
	public String apkUrl;
	public String fileName;
	public String appContent;
	public boolean adEnabled;
	public String appWeibo;
	public String amountText;
	public String appQqComment;
	public String xmlText;
	public String appQqContent;
	public String query;
	public String domain;
	private SegmentList segments = null;
	
	/**
	 * Returns the lazily created MarkerList; copyFrom on it replaces markers by index rather than
	 * swapping in a new list.
	 */
	public final MarkerList getMarkers() {
		if(markers == null) markers = new MarkerList();
		return markers;
	}
	/**
	 * Returns the lazily created SegmentList; clearing it recycles its icons, but the SegmentList
	 * itself stays attached here.
	 */
	public final SegmentList getSegments() {
		if(segments == null) segments = new SegmentList();
		return segments;
	}
}
