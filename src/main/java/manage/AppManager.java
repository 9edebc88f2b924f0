/*
 * Keeps process-wide app state in static fields and manages its lifecycle. `initialize` fills
 * `CommonHelper`, `StatsInfo` and `ApiPaths` from the package and device, loads the config,
 * session and preference stores, and starts one `CacheCheckThread`; `stop` undoes all of it so
 * `initialize` can run again. `submit` feeds `RequestTask`s into a small lazily built thread pool.
 * Each `RequestWorker` reports back through `onTaskDone`/`onTaskDoneWithText`, which parse the
 * response by task type, pass it to the `DataCallback` and, for list types, cache or restore it
 * through `saveList`. `initialize` must run before requests are handled, since the handlers read
 * `context`, `stats` and `CommonHelper`.
 */
package manage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import analytics.QqShareManager;
import analytics.SharePreferenceStore;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.ConfigStore;
import app.data.SessionStore;

import com.cynorio.analy.info.ChannelInfo;
import com.cynorio.analy.info.DeviceIdProvider;
import com.cynorio.analy.config.AnalyticsConfig;

import common.CachedTextReader;
import common.CommonHelper;
import common.FileUtils;

import callback.ResultCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import entity.StatsInfo;

import network.ApiPaths;
import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;
import network.RequestWorker;
import network.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * All state is static; the single instance serves only as the `ResultListener` handed to each
 * `RequestWorker` and as the owner passed to `CacheCheckThread`.
 */
public final class AppManager implements ResultListener
{
    /**
     * Set by `initialize` and cast to `NineApplication` in several places, so it must be the
     * application object itself, or those casts throw `ClassCastException`.
     */
    public static Context context = null;
    /**
     * Built lazily in `initialize` when the config loads; `getChannel` reads `stats.statsId`
     * directly, so it expects `initialize` to have run.
     */
    public static StatsInfo stats;
    public static int bannerHeight;
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Re-entry guard for `initialize`, cleared by `stop` so a later `initialize` rebuilds
     * everything.
     */
    public static boolean initialized = false;
    public static boolean resumed = false;
    public static boolean enabled = true;
    /**
     * `true` only between `stop` and the next `initialize`.
     */
    public static boolean stopped = false;
    /**
     * `appFlag` and `appType` are copied into `stats` and the `ApiPaths` query during
     * `initialize`, so callers must assign them before calling it.
     */
    public static int appFlag;
    public static int appType;

    /**
     * Cache-check thread, started at most once per `initialize`/`stop` cycle and interrupted by
     * `stop`.
     */
    private Thread worker = null;

    private static AppManager instance;

    /**
     * Creates the singleton on first use; `stop` sets `instance` to null, so the next call builds
     * a fresh object with no worker thread.
     */
    private static AppManager getInstance()
    {
        if (instance == null)
            instance = new AppManager() ;
        return instance;
    }

    public static void initialize(Context appContext)
    {
        AppManager instance = getInstance();
        // Repeated calls return here, which lets `resume` call `initialize` on every resume
        // without redoing setup.
        if (initialized)
            return;
        initialized = true;
        stopped =false;
        AnalyticsConfig.baseUrl = "http://api.example/index.php?/";
        context = appContext;

        // Channel name is read from the manifest meta-data of the given context.
        CommonHelper.channelName = CommonHelper.getMetaData(appContext, "UMENG_CHANNEL");
        // If the package lookup fails, the stack trace is printed and the `CommonHelper` version
        // and package fields keep whatever values they already had.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            CommonHelper.versionCode = packageInfo.versionCode;
            CommonHelper.packageName = packageInfo.packageName;
            CommonHelper.appVersionName = packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            localNameNotFoundException.printStackTrace();
        }

        AppConfig config = ConfigStore.load(appContext);
        SessionStore.load(appContext);

        // Fills the device and package fields of `stats` that go with analytics data; `appFlag`
        // and `appType` come from the static fields set by the caller.
        if ((config != null)  && (context != null)) {
            if (stats == null)
                stats = new StatsInfo();
            stats.imei = CommonHelper.getDeviceId(context);
            stats.imsi = CommonHelper.getSubscriberId(context);
            stats.pkg = CommonHelper.packageName;
            stats.appFlag = appFlag;
            stats.appType = appType;
            stats.osVersion = CommonHelper.getOsVersion();
            stats.mac = CommonHelper.getMacAddress(context);
            stats.netType = CommonHelper.getNetworkType(context);
            stats.model = CommonHelper.getDeviceModel();
            stats.carrier = CommonHelper.getCarrierName(context);
        }

        if ((config != null) && (context != null)) {
            // The device id is fetched only when the stored one is empty, and saved only when the
            // fetch returns something, so an empty result is tried again on the next launch.
            if (CommonHelper.isEmptyOrNull(config.deviceId)) {
                config.deviceId = DeviceIdProvider.getDeviceId(context);
                if (!CommonHelper.isEmptyOrNull(config.deviceId))
                    ConfigStore.save(context);
            }
            // `getChannel` falls back to this id when no channel is set.
            stats.statsId = config.deviceId;
        }

        // Keeps the text after the last dot, e.g. "com.a.shop" gives "shop"; with no dot
        // `lastIndexOf` returns -1 and the whole name is kept.
        CommonHelper.packageSuffix = CommonHelper.packageName.substring(CommonHelper.packageName.lastIndexOf('.') + 1);
        ApiPaths.setQuery(CommonHelper.versionCode, appFlag, CommonHelper.channelName, CommonHelper.packageSuffix);
        SharePreferenceStore.load(context);

        AppDatabase.version = CommonHelper.versionCode;

        // Starts the worker only if none exists, so each cycle started by `stop` runs the cache
        // check once.
        if (instance.worker == null)
        {
            instance.worker = new CacheCheckThread(instance);
            instance.worker.start();
        }

        // `oldVersionCode` becomes 0 on first run, the saved code when one exists, and 1
        // otherwise. The seven alert times all get the same backdated value, e.g. now = 1,000,000
        // ms gives 1,000,000 − 660,000 = 340,000.
        if (config.firstRun)
        {
            // Backdate the alert timestamps by 11 minutes
            long lastTime = System.currentTimeMillis() - 11 * 60 * 1000L;
            config.alertTime1 = lastTime;
            config.alertTime2 = lastTime;
            config.alertTime3 = lastTime;
            config.alertTime4 = lastTime;
            config.alertTime5 = lastTime;
            config.alertTime6 = lastTime;
            config.alertTime7 = lastTime;
            CommonHelper.oldVersionCode = 0;
        }
        else if (config.savedVersionCode > 0)
        {
            CommonHelper.oldVersionCode = config.savedVersionCode;
        }
        else
        {
            CommonHelper.oldVersionCode = 1;
        }

        // On a version increase, e.g. saved 5 and current 7, the saved code becomes 7, the prompt
        // count resets, and all three stores are written. `oldVersionCode` keeps 5 for this run,
        // unless it is the first run.
        if (CommonHelper.versionCode > config.savedVersionCode)
        {
            config.savedVersionCode = CommonHelper.versionCode;
            config.versionPromptCount = 0;
            ConfigStore.save(context);
            SharePreferenceStore.save(context);
            SessionStore.save(context);
        }
        ((NineApplication)context).releaseAll();
    }

    /**
     * Marks the resume before delegating; when already initialized only the flag changes.
     */
    public static void resume(Context context)
    {
        resumed = true;
        initialize(context);
    }

    /**
     * Tears down in order: pool, pending tasks, application resources, share state, database
     * instance, worker thread, singleton, then the flags, so the next `initialize` or `submit`
     * starts from nothing.
     */
    public static void stop()
    {
        AppManager instance = getInstance();
        if (executor != null)
        {
            // `shutdown` refuses new jobs but lets already queued runnables finish; pending
            // `RequestTask` objects in the `RequestWorker` queue are flagged disabled and the
            // queue emptied.
            if (!executor.isShutdown() && !executor.isTerminated() && !executor.isTerminating())
                executor.shutdown();
            executor = null;
            Vector<RequestTask> tasks = RequestWorker.getQueue();
            int len;
            if ((tasks != null) && ((len = tasks.size()) > 0))
                for (int i = len - 1; i >= 0; i--)
                {
                    RequestTask task = (RequestTask)tasks.get(i);
                    task.enabled = false;
                }
            tasks.clear();
        }
        if (context != null) {
            ((NineApplication)context).releaseAll();
        }
        QqShareManager.reset();
        AppDatabase.clearInstance();
        if (instance.worker != null)
        {
            instance.worker.interrupt();
            instance.worker = null;
        }
        AppManager.instance = null;
        initialized = false;
        resumed = false;
        stopped = true;
        // Only a hint to the runtime; nothing after depends on it.
        System.gc();
    }

    /**
     * Builds the pool on the first `submit` after start-up or after `stop`.
     */
    public static void submit(RequestTask task)
    {
        AppManager instance = AppManager.getInstance();
        if (executor == null)
        {
            RequestWorker.configureKeepAlive();
            // 3 core threads, at most 4, an idle extra thread dies after 2 s, and at most 3 jobs
            // wait. For 8 quick submits, 3 run on core threads and 3 queue. The 7th adds the 4th
            // thread, and the 8th evicts the oldest queued job under `DiscardOldestPolicy`.
            executor = new ThreadPoolExecutor(3, 4, 2L, TimeUnit.SECONDS,
                                              new ArrayBlockingQueue(3), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        // Tasks that `RequestWorker.isNewRequest` rejects are dropped without any callback.
        if (RequestWorker.isNewRequest(task))
            executor.execute(new RequestWorker(instance, task));
    }

    /**
     * Shared by `submit` and `stop`; null whenever no pool is live.
     */
    private static ThreadPoolExecutor executor = null;

    /**
     * Resumes or pauses the image loader's tasks, as a list's scroll state asks; stop cancels them.
     */
    public static void setPictureLoad(boolean load, boolean stop)
    {
        // `stop` takes precedence over `load`; `load` chooses between resume and pause only when
        // `stop` is false.
        if (stop)
            imageLoader.stop();
        else if (load)
            imageLoader.resume();
        else
            imageLoader.pause();
    }

    /**
     * Priority: `ChannelInfo.channel`, then the stats device id, otherwise null.
     */
    public static String getChannel()
    {
        if (!CommonHelper.isEmptyOrNull(ChannelInfo.channel))
            return ChannelInfo.channel;
        if (!CommonHelper.isEmptyOrNull(stats.statsId))
            return stats.statsId;
        return null;
    }

    /**
     * Passes null text, so each case parses null; list cases that reach `saveList` with null text
     * load the cached copy instead.
     */
    @Override
    public final void onTaskDone(int taskType, DataCallback cb, int page, int categoryId, int currPage, Object data)
    {
        onTaskDoneWithText(null, taskType, cb, page, categoryId, currPage, data);
    }

    /**
     * Dispatches the response text by task type to a parser and the matching `DataCallback`
     * method. Returns whether text is present afterwards, which for list types can be the cached
     * text `saveList` substituted.
     */
    @Override
    public final boolean onTaskDoneWithText(String text, int taskType, DataCallback cb, int page, int categoryId, int currPage, Object data)
    {
        switch (taskType)
        {
            case 1:
                cb.onSettings(ApiRequest.parseUpdateConfig(text));
                break;
            case 2: {
                ApiRequest.parseUserToken(text);
                break;
            }
            // The callback gets the parsed result first; only results with code 100 are cached, so
            // failed responses never overwrite a good cache file.
            case 3:
            case 18: {
                ResultCallback resultBrand = ApiRequest.parseHomeInfo(text);
                cb.onSessionPaged(resultBrand, page, categoryId);
                if (resultBrand.code == 100)
                    text = saveList(text, page, categoryId, currPage);
                break;
            }
            // Parsed for side effects only; the result and the callback are not used.
            case 5:
            case 24:
            case 26: {
                ApiRequest.parseStatus(text);
                break;
            }
            case 6:
                cb.onError(ApiRequest.parseStatus(text));
                break;
            case 8:
                cb.onSessionList(ApiRequest.parseActiveList(text));
                break;
            case 9:
                cb.onSegmentList(ApiRequest.parseCqList(text));
                break;
            case 10:
                cb.onTask(ApiRequest.parseCoupon(text));
                break;
            case 11:
                // The caller's `data` object is passed through to the callback unchanged.
                cb.onErrorWithData(ApiRequest.parseStatus(text), data);
                break;
            // Types 13 and 16 never notify the callback; they only parse to decide whether to
            // cache.
            case 13:
                if (ApiRequest.parseBrandList(text).code == 100)
                    text = saveList(text, page, categoryId, currPage);
                break;
            case 14:
                // For this type `data` must be an `Integer`; any other type throws
                // `ClassCastException`.
                cb.onSessionWithIndex(ApiRequest.parseHomeInfo(text), ((Integer) data).intValue());
                break;
            case 15:
                cb.onSession(ApiRequest.parseCategoryList(text), page);
                break;
            case 16:
                if (ApiRequest.parseProductFeed(text).code == 100)
                    text = saveList(text, page, categoryId, currPage);
                break;
            case 17:
                cb.onResultItem(ApiRequest.parseNewsEntryItem(text));
                break;
            case 19:
                cb.onLibrary(ApiRequest.parseChannels(text));
                break;
            case 20:
                cb.onHolder(ApiRequest.parseNotices(text));
                break;
            case 4:
            case 21:
                cb.onFailure(ApiRequest.parseStatus(text));
                break;
            case 22:
                cb.onStringList(ApiRequest.parseFeedback(text));
                break;
            case 25:
                cb.onBookEntry(ApiRequest.parseNewsEntry(text));
                break;
            default:
                break;
        }
        return text != null;
    }

    /**
     * Feeds already available text, such as cached text, through the same parsers without a
     * network request. For types 3, 18 and 14 a fixed 10 is passed as page or index, and types 13
     * and 16 are only parsed.
     */
    public static boolean sendResult(String text, int taskType, DataCallback cb, int categoryId)
    {
        switch (taskType)
        {
            case 3:
            case 18:
                cb.onSessionPaged(ApiRequest.parseHomeInfo(text), 10, categoryId);
                break;
            case 13: {
                ApiRequest.parseBrandList(text);
                break;
            }
            case 14:
                cb.onSessionWithIndex(ApiRequest.parseHomeInfo(text), 10);
                break;
            case 16: {
                ApiRequest.parseProductFeed(text);
                break;
            }
            default:
                break;
        }
        return text != null;
    }

    /**
     * Two modes: null text reads the cache file for (page, categoryId, currPage) and returns its
     * content or null. Non-null text overwrites that file and is returned unchanged.
     */
    public static String saveList(String text, int page, int categoryId, int currPage)
    {
        new CachedTextReader();
        if (text == null)
        {
            // Uses the same "list_" + `currPage` key as the write path below, so reads find what
            // writes stored.
            String cachedText = CachedTextReader.readCachedText(page, categoryId, "list_" + currPage);
            if (cachedText != null)
                text = cachedText;
        }
        else
        {
            String fileName = "list_" + currPage;
            String fileDir = CommonHelper.cacheDirPath + page + File.separator;
            // E.g. `cacheDirPath` "/c/", page 2, category 7, `currPage` 1 gives "/c/2/7/list_1".
            String pathStr = fileDir + categoryId + File.separator + fileName;
            // The page/category directory must exist before `createNewFile`, or it throws
            // `IOException`.
            FileUtils.ensureDir(fileDir + categoryId + File.separator);
            File dataFile = new File(pathStr);
            // Deleting first and recreating leaves an empty new file for the write below.
            if (dataFile.exists())
                dataFile.delete();
            File targetFile = new File(pathStr);
            try
            {
                targetFile.createNewFile();
                // chmod the cache file when it is not on the SD card
                if (!CommonHelper.isSdCardMounted())
                {
                    // Mode 600 gives the owner read and write only; the process is started but not
                    // waited on, so the write below may happen before chmod finishes.
                    String[] command = { "chmod", "600", targetFile.getAbsolutePath() };

                    ProcessBuilder builder = new ProcessBuilder(command);
                    try
                    {
                        builder.start();
                    }
                    catch (IOException ioe2)
                    {
                        ioe2.printStackTrace();
                    }
                }
            }
            catch (IOException ioe3)
            {
                // On a creation failure a broadcast reports it; the `exists()` check below then
                // skips the write.
                if (context != null)
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.xgnine.save.failed");
                    context.sendBroadcast(intent);
                }
            }
            if (targetFile.exists())
            {
                FileOutputStream fos = null;
                // `getBytes()` uses the platform default charset, which is UTF-8 on Android.
                byte[] buf = text.getBytes();
                try
                {
                    // `append` false truncates, so the file holds only this response; write errors
                    // are only logged and the text is still returned.
                    fos = new FileOutputStream(targetFile, false);
                    fos.write(buf);
                }
                catch (Exception ioe)
                {
                    ioe.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text;
    }
}
