/*
 * Application-wide state holder and startup code. Getters create trackers, caches, lists and the
 * request queue on first use and return the same object afterwards, while config, session and
 * share callback stay null until set. releaseAll() resets and drops most of this state. onCreate()
 * runs in every process of the app, but only the main process goes on to register push, a
 * minute-tick receiver that restarts the push services, the Alibaba trade SDK and the shared image
 * loader.
 */
package manage;

import model.BrandInfo;
import model.Catalog;
import model.GoodsItem;
import model.Holder;
import model.MarkerList;
import model.RecordManager;
import model.SegmentList;
import model.Session2;
import model.Task;
import model.TaskQueue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import common.CommonHelper;
import service.PushServiceHelper;
import service.XgService;

import java.io.File;
import java.util.List;

public class NineApplication extends Application {
	/**
	 * Trackers that have a getter are built there on first call; releaseAll() resets and nulls
	 * every tracker except netTracker.
	 */
	private Session2 sessionTracker = null;
	private Session2 adTracker = null;
	private Session2 imageTracker = null;
	private Session2 userTracker = null;
	private Session2 pushTracker = null;
	private Session2 downloadTracker = null;
	private Catalog shareLoader = null;
	private GoodsItem config = null;
	private BrandInfo shareCallback = null;
	private Task session = null;
	private Holder memoryCache = null;
	private Holder diskCache = null;

	private boolean exiting = false;
	private Session2 netTracker = null;
	private MarkerList sources = null;
	private SegmentList apps = null;
	private TaskQueue requestQueue = null;
	private RecordManager exposures = null;

	private String deviceId = null;
	private String channelId = null;

	public final boolean isExiting() {
		return this.exiting;
	}

	public final void setExiting(boolean exiting) {
		this.exiting = exiting;
	}

	/**
	 * Lazily created: the first call builds it and later calls return that object, including after
	 * releaseAll(), which only clears it.
	 */
	public final Holder getMemoryCache() {
		if (this.memoryCache == null)
			this.memoryCache = new Holder();
		return this.memoryCache;
	}

	public final Holder getDiskCache() {
		if (this.diskCache == null)
			this.diskCache = new Holder();
		return this.diskCache;
	}

	public final Session2 getSessionTracker() {
		if (this.sessionTracker == null)
			this.sessionTracker = new Session2();
		return this.sessionTracker;
	}

	public final Session2 getNetTracker() {
		if (this.netTracker == null)
			this.netTracker = new Session2();
		return this.netTracker;
	}

	public final Session2 getAdTracker() {
		if (this.adTracker == null)
			this.adTracker = new Session2();
		return this.adTracker;
	}

	public final Session2 getImageTracker() {
		if (this.imageTracker == null)
			this.imageTracker = new Session2();
		return this.imageTracker;
	}

	public final Session2 getPushTracker() {
		if (this.pushTracker == null)
			this.pushTracker = new Session2();
		return this.pushTracker;
	}

	public final Session2 getUserTracker() {
		if (this.userTracker == null)
			this.userTracker = new Session2();
		return this.userTracker;
	}

	/**
	 * Not lazily built: null until setShareCallback() is called, and releaseAll() leaves it set.
	 */
	public final BrandInfo getShareCallback() {
		return this.shareCallback;
	}

	public final void setShareCallback(BrandInfo shareCallback) {
		this.shareCallback = shareCallback;
	}

	/**
	 * Null until set; releaseAll() sets it back to null, as it does session.
	 */
	public final GoodsItem getConfig() {
		return this.config;
	}

	public final void setConfig(GoodsItem config) {
		this.config = config;
	}

	public final MarkerList getSources() {
		if (this.sources == null)
			this.sources = new MarkerList();
		return this.sources;
	}

	public final SegmentList getApps() {
		if (this.apps == null)
			this.apps = new SegmentList();
		return this.apps;
	}

	public final TaskQueue getRequestQueue() {
		if (this.requestQueue == null)
			this.requestQueue = new TaskQueue();
		return this.requestQueue;
	}

	public final Task getSession() {
		return this.session;
	}

	public final void setSession(Task session) {
		this.session = session;
	}

	public final RecordManager getExposures() {
		if (this.exposures == null)
			this.exposures = new RecordManager();
		return this.exposures;
	}

	/**
	 * Trackers are reset with reset(true) and dropped, so the next getter builds a fresh one.
	 * sources, requestQueue, memoryCache and diskCache are only cleared and kept, so later
	 * getters return the same emptied objects. netTracker, apps and exposures are left as they
	 * are.
	 */
	public final void releaseAll() {
		if (this.sessionTracker != null)
			this.sessionTracker.reset(true);
		this.sessionTracker = null;
		if (this.adTracker != null)
			this.adTracker.reset(true);
		this.adTracker = null;
		if (this.imageTracker != null)
			this.imageTracker.reset(true);
		this.imageTracker = null;
		if (this.userTracker != null)
			this.userTracker.reset(true);
		this.userTracker = null;
		if (this.shareLoader != null)
			this.shareLoader.reset();
		this.shareLoader = null;
		this.config = null;

		if (this.sources != null)
			this.sources.clear();
		if (this.requestQueue != null)
			this.requestQueue.clear();
		this.session = null;

		if (this.downloadTracker != null)
			this.downloadTracker.reset(true);
		this.downloadTracker = null;
		if (this.memoryCache != null)
			this.memoryCache.clear(true);

		if (this.diskCache != null)
			this.diskCache.clear(true);
		if (this.pushTracker != null)
			this.pushTracker.reset(true);
		this.pushTracker = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		ActivityManager actMgr = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> infoList = actMgr.getRunningAppProcesses();
		String mainProcessName = this.getPackageName();// 得到主进程的名字
		int myPid = android.os.Process.myPid();
		// Application.onCreate() runs once in each process the app starts. A process counts as
		// main only when its pid is this one and its name equals the package name, which is the
		// default main process name.
		boolean mainProcess = false;
		for (ActivityManager.RunningAppProcessInfo info : infoList) {
			if ((info.pid == myPid) && mainProcessName.equals(info.processName)) {
				mainProcess = true;
				break;
			}
		}

		// Any other process stops here, so push registration, the receiver, the trade SDK and the
		// image loader exist only in the main process.
		if (!mainProcess)
			return;

		//*** XiaoMi Push ***
		MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		//*** XiaoMi end ***
		
		//*** daemon ***
		IntentFilter intentfilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK is delivered once a minute and only to receivers registered in code, so
		// it must be registered here rather than in the manifest. Nothing in this class
		// unregisters it, so it lives as long as the process.
		ServiceRestartReceiver serviceRestartReceiver = new ServiceRestartReceiver();
		this.registerReceiver(serviceRestartReceiver,intentfilter);
		//*** daemon end ***

		// prepare AliTrade service
		TradeConfigs.defaultTaokePid = "YOUR_TAOKE_PID";
		// Initialisation runs in the background; SdkInitListener may receive the result after
		// onCreate() has already returned.
		AlibabaSDK.asyncInit(this, new SdkInitListener(this));

		CommonHelper.initCacheDirs(this);
		// set Universal Image Loader
		final File cacheDir = StorageUtils.getOwnCacheDirectory(this, CommonHelper.imageDirPath);
		cacheDir.getPath();
		// 5 * 1024 * 1024 = 5,242,880 bytes is the LRU memory cache limit;
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per image URI in it.
		final int memoryCacheSize = 5 * 1024 * 1024;
		// 5MB 内存缓存、LIFO 任务顺序、磁盘缓存目录、30 秒下载超时
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(memoryCacheSize))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(this, 30 * 1000, 30 * 1000));

		// LIFO ordering starts the most recently requested image first. init() must run before any
		// ImageLoader display or load call, and because it happens only in the main process, other
		// processes cannot use the loader.
		ImageLoader.getInstance().init(configBuilder.build());
	}
	/**
	 * On each tick, asks PushServiceHelper to start the push service, then starts XgService if no
	 * running service has that class name; "service.XgService" is the fully qualified name of the
	 * imported XgService.
	 */
	final class ServiceRestartReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			PushServiceHelper.startPushService(context);
			if(context != null && !PushServiceHelper.isServiceRunning("service.XgService",context)) {
				context.startService(new Intent(context,XgService.class));
			}
		}
	}
}
