/*
 * Maps every AppConfig field to a same-named key in one private preferences file. load copies the
 * file into the object, falling back to the field's initial value when a key is missing. save
 * copies the whole object back in a single commit. The usual order is getAppConfig, then changes
 * to public fields, then save; an unsaved change is overwritten by the next load and lost when the
 * process ends. A field added to AppConfig needs both a read in load and a write in save under one
 * key, or it will not survive a restart.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads and saves the one AppConfig of the process, held in appConfig, in the "app_config"
 * SharedPreferences file. load reuses the held object (or creates it) and overwrites every field
 * from the file, so every holder of the object sees the loaded values; getAppConfig loads only
 * when nothing is held yet. urlConfig holds the pages and texts that are set at run time.
 */
public final class ConfigStore {
    /**
     * Opened with MODE_PRIVATE in both load and save; renaming it would leave every stored value
     * behind in the old file.
     */
    private static final String PREFS_NAME = "app_config";

    /**
     * Stays null until a load with a non-null context; nothing in this class sets it back to null.
     */
    public static AppConfig appConfig = null;

    /**
     * Never persisted: its instance fields start from their initializers in every process.
     */
    public static UrlConfig urlConfig = new UrlConfig();

    public static final class UrlConfig {
        /**
         * Static, so there is one value for the whole process rather than one per UrlConfig
         * instance, and callers may reassign it.
         */
        public static String URL_OF_INSTALL_TAOBAO = "http://www.shop.example/install_taobao";

        // today's date label (yyyyMMdd) of the exposure records
        public String currentDate;
        public String taobaoRegisterUrl = "http://www.shop.example/taobao_register";
        public String appListTitle;
    }

    /**
     * Reads the file only on the first call; afterwards the context is ignored and the held object
     * is returned as is. With no object held and a null context it returns null, because load
     * does.
     */
    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            return load(context);
        }
        return appConfig;
    }

    /**
     * Returns null without a context.
     */
    public static AppConfig load(Context context) {
        // appConfig is left untouched in that case, so an object loaded earlier stays held.
        if (context == null)
            return null;
        // the first load of a process is a start of the app: it is counted in startCount
        boolean started = appConfig == null;
        // Creating the object before reading is what lets later loads refill the same instance
        // instead of replacing it.
        if (started)
            appConfig = new AppConfig();
        AppConfig c = appConfig;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // load never clears firstRun; it stays true in the file until a save writes false.
        c.firstRun = sp.getBoolean("firstRun", true);
        // Example: a file holding startCount 4 gives 5 on the first load of a process, and 5 is
        // written back; a second load in the same process reads 5 and adds nothing.
        c.startCount = sp.getInt("startCount", 0) + (started ? 1 : 0);
        // Committed at once, so the start is counted even when save is never called in this
        // process.
        if (started)
            sp.edit().putInt("startCount", c.startCount).commit();
        // Each default below equals the field's initializer in AppConfig, so an empty file yields
        // a new AppConfig apart from startCount.
        c.savedVersionCode = sp.getInt("savedVersionCode", 0);
        c.versionPromptCount = sp.getInt("versionPromptCount", 0);
        c.deviceId = sp.getString("deviceId", null);
        c.lastCheckTime = sp.getLong("lastCheckTime", 0L);
        c.configVersion = sp.getInt("configVersion", 0);
        c.brandType = sp.getInt("brandType", 0);
        c.brandShow = sp.getInt("brandShow", 0);
        c.enabled = sp.getBoolean("enabled", true);
        c.exposureEnabled = sp.getBoolean("exposureEnabled", false);
        c.reportTags = sp.getString("reportTags", null);
        c.shareUrl = sp.getString("shareUrl", null);
        c.wxTips = sp.getString("wxTips", null);
        c.cqTid = sp.getInt("cqTid", 0);
        c.commentStartCount = sp.getInt("commentStartCount", 0);
        c.commentTitle = sp.getString("commentTitle", null);
        c.expireTime = sp.getLong("expireTime", 0L);
        c.invalidFlag = sp.getInt("invalidFlag", 0);
        c.pauseTipEnabled = sp.getBoolean("pauseTipEnabled", true);
        c.uiTime = sp.getLong("uiTime", 0L);
        c.lastLibraryVersion = sp.getInt("lastLibraryVersion", 0);
        c.alertTime1 = sp.getLong("alertTime1", 0L);
        c.alertTime2 = sp.getLong("alertTime2", 0L);
        c.alertTime3 = sp.getLong("alertTime3", 0L);
        c.alertTime4 = sp.getLong("alertTime4", 0L);
        c.alertTime5 = sp.getLong("alertTime5", 0L);
        c.alertTime6 = sp.getLong("alertTime6", 0L);
        c.alertTime7 = sp.getLong("alertTime7", 0L);
        c.refreshTime99 = sp.getLong("refreshTime99", 0L);
        c.refreshTime199 = sp.getLong("refreshTime199", 0L);
        c.refreshTime299 = sp.getLong("refreshTime299", 0L);
        c.updateTime99 = sp.getLong("updateTime99", 0L);
        c.updateTime199 = sp.getLong("updateTime199", 0L);
        c.updateTime299 = sp.getLong("updateTime299", 0L);
        c.nineViewed = sp.getBoolean("nineViewed", false);
        c.nineteenViewed = sp.getBoolean("nineteenViewed", false);
        c.twentyteenViewed = sp.getBoolean("twentyteenViewed", false);
        c.nineViewedTime = sp.getLong("nineViewedTime", 0L);
        c.nineteenViewedTime = sp.getLong("nineteenViewedTime", 0L);
        c.twentyteenViewedTime = sp.getLong("twentyteenViewedTime", 0L);
        c.jingpinShown = sp.getBoolean("jingpinShown", false);
        c.lastJingpinTime = sp.getLong("lastJingpinTime", 0L);
        c.jingpinDeadline = sp.getLong("jingpinDeadline", 0L);
        c.goodsLoadTime = sp.getLong("goodsLoadTime", 0L);
        c.changxiaoShown = sp.getBoolean("changxiaoShown", false);
        c.lastChangxiaoTime = sp.getLong("lastChangxiaoTime", 0L);
        c.changxiaoDeadline = sp.getLong("changxiaoDeadline", 0L);
        c.lastVisitTime = sp.getLong("lastVisitTime", 0L);
        c.lastFeedbackTime = sp.getLong("lastFeedbackTime", 0L);
        c.sysMsgSyncTime = sp.getLong("sysMsgSyncTime", 0L);
        // Returns the held instance itself, the same object that appConfig and earlier callers
        // hold.
        return c;
    }

    /**
     * Does nothing when context or appConfig is null. commit() writes synchronously.
     */
    public static void save(Context context) {
        // A save before any successful load writes nothing, so stored values are never replaced by
        // a blank object.
        if ((context == null) || (appConfig == null))
            return;
        AppConfig c = appConfig;
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean("firstRun", c.firstRun);
        // startCount is written back from memory; load has already committed the raised count, so
        // this writes the same number unless a caller changed the field.
        edit.putInt("startCount", c.startCount);
        edit.putInt("savedVersionCode", c.savedVersionCode);
        edit.putInt("versionPromptCount", c.versionPromptCount);
        edit.putString("deviceId", c.deviceId);
        edit.putLong("lastCheckTime", c.lastCheckTime);
        edit.putInt("configVersion", c.configVersion);
        edit.putInt("brandType", c.brandType);
        edit.putInt("brandShow", c.brandShow);
        edit.putBoolean("enabled", c.enabled);
        edit.putBoolean("exposureEnabled", c.exposureEnabled);
        edit.putString("reportTags", c.reportTags);
        edit.putString("shareUrl", c.shareUrl);
        edit.putString("wxTips", c.wxTips);
        edit.putInt("cqTid", c.cqTid);
        edit.putInt("commentStartCount", c.commentStartCount);
        edit.putString("commentTitle", c.commentTitle);
        edit.putLong("expireTime", c.expireTime);
        edit.putInt("invalidFlag", c.invalidFlag);
        edit.putBoolean("pauseTipEnabled", c.pauseTipEnabled);
        edit.putLong("uiTime", c.uiTime);
        edit.putInt("lastLibraryVersion", c.lastLibraryVersion);
        edit.putLong("alertTime1", c.alertTime1);
        edit.putLong("alertTime2", c.alertTime2);
        edit.putLong("alertTime3", c.alertTime3);
        edit.putLong("alertTime4", c.alertTime4);
        edit.putLong("alertTime5", c.alertTime5);
        edit.putLong("alertTime6", c.alertTime6);
        edit.putLong("alertTime7", c.alertTime7);
        edit.putLong("refreshTime99", c.refreshTime99);
        edit.putLong("refreshTime199", c.refreshTime199);
        edit.putLong("refreshTime299", c.refreshTime299);
        edit.putLong("updateTime99", c.updateTime99);
        edit.putLong("updateTime199", c.updateTime199);
        edit.putLong("updateTime299", c.updateTime299);
        edit.putBoolean("nineViewed", c.nineViewed);
        edit.putBoolean("nineteenViewed", c.nineteenViewed);
        edit.putBoolean("twentyteenViewed", c.twentyteenViewed);
        edit.putLong("nineViewedTime", c.nineViewedTime);
        edit.putLong("nineteenViewedTime", c.nineteenViewedTime);
        edit.putLong("twentyteenViewedTime", c.twentyteenViewedTime);
        edit.putBoolean("jingpinShown", c.jingpinShown);
        edit.putLong("lastJingpinTime", c.lastJingpinTime);
        edit.putLong("jingpinDeadline", c.jingpinDeadline);
        edit.putLong("goodsLoadTime", c.goodsLoadTime);
        edit.putBoolean("changxiaoShown", c.changxiaoShown);
        edit.putLong("lastChangxiaoTime", c.lastChangxiaoTime);
        edit.putLong("changxiaoDeadline", c.changxiaoDeadline);
        edit.putLong("lastVisitTime", c.lastVisitTime);
        edit.putLong("lastFeedbackTime", c.lastFeedbackTime);
        edit.putLong("sysMsgSyncTime", c.sysMsgSyncTime);
        // All the puts above are applied together by this single commit.
        edit.commit();
    }
}
