package model;

/**
 * Flat bag of public fields; unset ones start at Java defaults: 0, false or null.
 */
public final class Settings {
	// 错误数
	public int errorCount = 0;
	// 隔断数
	public int gapCount = 0;
	// 命中数
	public int hitCount = 0;
	public int depth;
	public int index = 0;
	public String mode = null;
	public boolean jsEnabled = false;
	public boolean keepAlive = false;
	public String note2 = null;
	public int retryCount = 0;
	public int sleepSeconds = 0;
	public String nickname;
	// 角色名
	public String avatarUrl;
	public int order = 0;
	public int groupId;
	/**
	 * Defaults to 1, unlike the other counters.
	 */
	public int affinity = 1;
	public String message;
	public String origin;
	// 身份令牌
	public String token;
	public String zone;
	// 语言
	public String locale;
	public String apiPath;
	// 参数
	public String queryString;
	public int keyCount = 0;
	/**
	 * Defaults to true, as do hidden and idle.
	 */
	public boolean fontEnabled = true;
	// 行数
	public int lineCount = 0;
	public int arCount = 0;
	// 自动播放
	public boolean autoStart;
	// 邮件
	public String email;
	public String bodyText;
	// 附件路径
	public String attachmentPath;
	public String titleText;
	public String aqText;
	public String prefix = null;
	public long asTime = 0L;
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
	public int usageCount = 0;
	public String backupPath;
	public int vibrate = 0;
	public boolean hidden = true;
	public String versionText;
	public String pathValue;
	// 校验码
	public String signature;
	public String secondCat;
	public boolean idle = true;
	public String aesKey;
	/**
	 * Null until assigned; no getter creates it.
	 */
	public Library timer = null;
	// 标记
	private MarkerList markers = null;
	public String yearText;
	public boolean alarmOn;
	public String zipCode;
	// 应用名
	public String appName;
	public int orderIndex;
	// 封面
	public String coverUrl;
	public boolean wifiEnabled;
	public boolean jumpEnabled = false;
	public String colorName;
	public String fileName;
	public String userAgent;
	public boolean adEnabled;
	public String yieldText;
	public String amountText;
	public String xpath;
	public String xmlText;
	public String widthText;
	public String query;
	public String domain;
	/**
	 * Private with a lazy getter, like markers; use getSegments.
	 */
	private SegmentList segments = null;
	
	/**
	 * Both getters create their list on first use, so they never return null.
	 */
	public final MarkerList getMarkers() {
		if(markers == null) markers = new MarkerList();
		return markers;
	}
	public final SegmentList getSegments() {
		if(segments == null) segments = new SegmentList();
		return segments;
	}
}
