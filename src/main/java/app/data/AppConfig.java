/*
 * Plain data holder with public mutable fields and no methods. ConfigStore copies each field to
 * and from a key spelled like the field name. The initial values are true for firstRun, enabled
 * and pauseTipEnabled, and zero, false or null for the rest. These match the defaults in
 * ConfigStore.load, so an empty file yields an object equal to a new one apart from startCount.
 */
package app.data;

/**
 * The app's persisted settings: one object, loaded and saved by ConfigStore and held in
 * ConfigStore.appConfig. The KEY_* names are the default SharedPreferences keys of the signed-in
 * user (app.user.UserInfoStore).
 */
public final class AppConfig {
    /**
     * ConfigStore reads and writes none of these keys; in this class they are only names.
     */
    public static final String KEY_USER_NAME = "USER_NAME";
    public static final String KEY_MOBILE = "USER_MOBILE";
    public static final String KEY_SEX = "USER_SEX";
    public static final String KEY_AGE = "USER_AGE";
    public static final String KEY_ACCEPT_NAME = "USER_ACCEPT_NAME";
    public static final String KEY_ACCEPT_MOBILE = "USER_ACCEPT_MOBILE";
    public static final String KEY_ADDRESS = "USER_ADDRESS";
    public static final String KEY_TELPHONE = "USER_TELPHONE";
    public static final String KEY_HAS_PASSWORD = "USER_HAS_PASSWORD";
    public static final String KEY_ADDRESS_ID = "USER_ADDRESS_ID";
    public static final String KEY_ONLINE = "USER_ONLINE";

    // start and version
    public boolean firstRun = true;
    /**
     * ConfigStore.load raises this by one on the first load of each process and commits it at
     * once, so it counts process starts.
     */
    public int startCount;
    public int savedVersionCode;
    public int versionPromptCount;
    /**
     * Null until a value is stored; load reads a missing key back as null.
     */
    public String deviceId;
    public long lastCheckTime;

    // the cached isUpdate values
    public int configVersion;
    public int brandType;
    public int brandShow;
    /**
     * True both here and as load's default, so a fresh install starts enabled.
     */
    public boolean enabled = true;
    public boolean exposureEnabled;
    public String reportTags;
    public String shareUrl;
    public String wxTips;
    public int cqTid;
    public int commentStartCount;
    public String commentTitle;
    public long expireTime;
    public int invalidFlag;
    /**
     * True here and as load's default, like enabled.
     */
    public boolean pauseTipEnabled = true;
    public long uiTime;
    public int lastLibraryVersion;

    // alert request times
    public long alertTime1;
    /**
     * Every time field defaults to 0, both before any save and when load finds the key missing.
     */
    public long alertTime2;
    public long alertTime3;
    public long alertTime4;
    public long alertTime5;
    public long alertTime6;
    public long alertTime7;

    // channels 99, 199 and 299: the next refresh time and the time of the last load
    public long refreshTime99;
    public long refreshTime199;
    /**
     * The 99, 199 and 299 fields form separate pairs, one refresh time and one update time per
     * channel, each stored under its own key.
     */
    public long refreshTime299;
    public long updateTime99;
    public long updateTime199;
    public long updateTime299;

    // the three tabs of the combined page: viewed (red point gone) and the time then shown
    public boolean nineViewed;
    public boolean nineteenViewed;
    public boolean twentyteenViewed;
    public long nineViewedTime;
    public long nineteenViewedTime;
    public long twentyteenViewedTime;

    // the Jingpin and Changxiao pages
    public boolean jingpinShown;
    public long lastJingpinTime;
    public long jingpinDeadline;
    public long goodsLoadTime;
    public boolean changxiaoShown;
    public long lastChangxiaoTime;
    public long changxiaoDeadline;
    public long lastVisitTime;

    // messages
    public long lastFeedbackTime;
    public long sysMsgSyncTime;
}
