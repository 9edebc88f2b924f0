/*
 * Android service that runs the app's background requests and downloads, starting each job from a
 * boolean extra of the intent it receives; one intent may ask for several jobs. Request answers
 * come back through the DataCallback methods. These store the answers in static fields that the
 * screens read through the getters, update the saved settings and announce changes by broadcast.
 * Downloads run on DownloadThread, which uses this service's notificationManager and handler.
 * activeDownloads counts the started downloads and keeps KEY_ACT_FINISH from stopping the service
 * while it is above zero.
 */
package service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.xg.jm.R;

import analytics.SharePreferenceStore;
import analytics.ShareSettings;

import app.data.AppConfig;
import app.data.ConfigStore;

import callback.ErrorCallback;
import callback.ResultCallback;

import common.CommonHelper;
import common.FileUtils;

import java.io.File;

import manage.AppManager;

import model.BookEntry;
import model.Holder;
import model.Library;
import model.RecordManager;
import model.ResultItem;
import model.SegmentList;
import model.Session2;
import model.Settings;
import model.StringList;
import model.Task;

import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;

/**
 * The background service: update check (1), menu config (19) and its icons, feedback labels (22),
 * forced update, APK and app downloads, cache size and clearing, exposure upload (11). It is
 * started with one or more KEY_* extras; the screens hear back through broadcasts.
 */
public class XgService extends Service implements DataCallback {

	/** The last update-check answer (isUpdate); depth 1 is an optional update, 2 a forced one. */
	static Settings updateInfo = null;
	/**
	 * Static, so the screens read the last menu answer through getMenuCfg(); it stays null until
	 * onLibrary receives a code 100 answer with data.
	 */
	private static Library menuCfg = null;
	/**
	 * Formatted total size written by checkCache and read through getCacheSize(); null until it is
	 * first set.
	 */
	private static String cacheSize = null;

	NotificationManager notificationManager = null;
	/**
	 * Raised by startDownload for each download that really starts; KEY_ACT_FINISH stops the
	 * service only while this is zero or less.
	 */
	int activeDownloads = 0;
	/**
	 * True after a forced-update intent or a settings answer with depth 2; a later answer with any
	 * other depth sets it back to false.
	 */
	boolean forceUpdate = false;
	/**
	 * Read from the intent on each check, false when the extra is absent, and sent with the update
	 * request.
	 */
	boolean userCheckNewVer = false;
	int iconWidth = 0;
	int iconHeight = 0;
	/**
	 * Receives DownloadThread's result messages, which carry the slot as obj, and the empty
	 * message 5 sent after update answers.
	 */
	DownloadHandler handler = null;

	/** One running download: its file, notification and the intent that started it. */
	static final class DownloadSlot {
		File tempFile;
		PendingIntent pendingIntent;
		int notificationId;
		Notification notification;
		String appName;
		Thread thread;
		Intent intent;
		long appId;
		short commandId;
	}

	public static Settings getUpdateInfo() {
		return updateInfo;
	}

	public static Library getMenuCfg() {
		return menuCfg;
	}

	public static String getCacheSize() {
		return cacheSize;
	}

	public static void setCacheSize(String size) {
		cacheSize = size;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both are made here, before any onStartCommand, because startDownload and DownloadThread
		// use them.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		handler = new DownloadHandler(this);
		// bottom-menu icons are fetched at 32dp
		iconWidth = (int) (32 * getResources().getDisplayMetrics().density);
		// On a screen of density 2.0 both sides are 64 pixels; the icons are square.
		iconHeight = iconWidth;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent may be null, since the platform passes null on some restarts; then nothing
		// runs. The blocks below are separate ifs, so one intent can start several jobs, in this
		// order.
		if (intent != null) {
			if (intent.getBooleanExtra("KEY_FORCE_UPDATE", false)) {
				// a server answer with ok -2: the update is forced with the given texts and apk
				Settings settings = new Settings();
				settings.depth = 2;
				settings.avatarUrl = intent.getStringExtra("KEY_TITLE");
				settings.bodyText = intent.getStringExtra("KEY_NOTICE");
				settings.apkUrl = intent.getStringExtra("KEY_APKURL");
				// Set before the download check below, so one intent carrying both
				// KEY_FORCE_UPDATE and KEY_DOWNLOAD_NEW_VER_APP downloads this forced apk.
				updateInfo = settings;
				forceUpdate = true;
				handler.sendEmptyMessage(5);
			}
			if (intent.getBooleanExtra("KEY_CHECK_NEWVER", false)) {
				userCheckNewVer = intent.getBooleanExtra("KEY_USER_CHECK_NEWVER", false);
				// When no AppConfig is loaded, the check sends config version 0.
				int configVersion = ConfigStore.appConfig != null ? ConfigStore.appConfig.configVersion : 0;
				AppManager.submit(new RequestTask(1, ApiRequest.updateCheckRequest(
						AppManager.getChannel(), configVersion, userCheckNewVer), this));
			}
			if (intent.getBooleanExtra("KEY_CHECK_MENU_CFG", false)) {
				AppManager.submit(new RequestTask(19, ApiRequest.createBaseRequest("update/channel"), this));
			}
			if (intent.getBooleanExtra("KEY_CHECK_FEEDBACK_LABLE", false)) {
				AppManager.submit(new RequestTask(22, ApiRequest.createBaseRequest("update/feedback"), this));
			}
			// Does nothing until an update answer or a forced-update intent has filled updateInfo;
			// the file is named after the package, e.g. package a.b gives a.b.apk.
			if (intent.getBooleanExtra("KEY_DOWNLOAD_NEW_VER_APP", false) && updateInfo != null) {
				// the new version's notification is id 5, the one the screens cancel
				startDownload(intent, updateInfo.apkUrl, getPackageName() + ".apk", 5, 0L,
						getString(R.string.app_name));
			}
			if (intent.getBooleanExtra("KEY_DOWNLOAD_APPS", false)) {
				// Every value comes from the extras; a missing APP_URL or FILE_NAME makes
				// startDownload return at once, and a missing NOTI_ID gives notification 0.
				startDownload(intent, intent.getStringExtra("APP_URL"), intent.getStringExtra("FILE_NAME"),
						intent.getIntExtra("NOTI_ID", 0), intent.getLongExtra("APP_ID", 0L),
						intent.getStringExtra("APP_NAME"));
			}
			if (intent.getBooleanExtra("KEY_CLEAR_CACHE_SIZE", false)) {
				// The clearing runs on its own thread, so this call returns at once.
				new CacheClearThread(this).start();
			}
			if (intent.getBooleanExtra("KEY_ACT_FINISH", false)) {
				// leaving the app: send the pending exposures, and stop unless a download runs
				new PendingSyncThread(this).start();
				if (activeDownloads <= 0) {
					stopSelf();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload(Intent intent, String url, String fileName, int notificationId, long appId,
			String appName) {
		// Returns before anything is shown or counted, so activeDownloads only grows for downloads
		// that really start.
		if (CommonHelper.isEmptyOrNull(url) || CommonHelper.isEmptyOrNull(fileName)) {
			return;
		}
		// The folder must exist before DownloadThread opens a FileOutputStream on the temp file.
		FileUtils.ensureDir(CommonHelper.tempDirPath);
		DownloadSlot slot = new DownloadSlot();
		// downloaded as .tmp; DownloadHandler renames it to .apk when done
		slot.tempFile = new File(CommonHelper.tempDirPath, fileName.replace(".apk", ".tmp"));
		slot.notificationId = notificationId;
		slot.appName = appName;
		slot.intent = intent;
		slot.appId = appId;
		slot.notification = new Notification(R.drawable.notification_icon, appName, System.currentTimeMillis());
		slot.notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_download);
		slot.notification.contentView.setTextViewText(R.id.notificationTitle, appName + "正在下载…");
		slot.notification.contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		// Ongoing, so the user cannot swipe the notification away while the file loads.
		slot.notification.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(notificationId, slot.notification);
		// Counted before the thread starts, so a KEY_ACT_FINISH that arrives at once still sees
		// the running download.
		activeDownloads++;
		// Only notification id 5 counts as the new version, so a KEY_DOWNLOAD_APPS download given
		// NOTI_ID 5 also sends the update.new.ver.process broadcasts.
		slot.thread = new DownloadThread(this, slot, url, notificationId == 5);
		slot.thread.start();
	}

	/** The total size of the image and temp folders, then the check_cache_size broadcast. */
	final void checkCache() {
		// The size is stored before the broadcast, so a receiver that calls getCacheSize() at once
		// sees the new total.
		long totalSize = FileUtils.getDirSize(CommonHelper.imageDirPath) + FileUtils.getDirSize(CommonHelper.tempDirPath);
		setCacheSize(FileUtils.formatSize(totalSize));
		sendBroadcast(new Intent("com.xg.nine.xgservice.check_cache_size"));
	}

	/** The screens show the update dialog (optional or forced) for getUpdateInfo(). */
	final void showForceUpdateDialog() {
		sendBroadcast(new Intent("com.xg.nine.xgservice.getversion"));
	}

	/** The check found nothing new: the screens get the answer with no update in it. */
	final void showNoUpdateDialog() {
		// Both dialog methods send the same action with no extras, so receivers can tell the cases
		// apart only through getUpdateInfo().
		sendBroadcast(new Intent("com.xg.nine.xgservice.getversion"));
	}

	@Override
	public void onSettings(ResultCallback<Settings> callback) {
		// Any answer other than code 100 with data leaves every stored value untouched.
		if (callback == null || callback.code != 100 || callback.data == null) {
			return;
		}
		Settings settings = callback.data;
		// Replaces the static answer the screens read, and forceUpdate follows it.
		updateInfo = settings;
		forceUpdate = settings.depth == 2;
		AppConfig config = ConfigStore.appConfig;
		// Without a loaded AppConfig the config part is skipped, but the share texts below are
		// still updated.
		if (config != null) {
			config.configVersion = settings.configVersion;
			config.brandType = settings.brandType;
			config.brandShow = settings.brandShow;
			config.exposureEnabled = settings.exposureEnabled;
			config.reportTags = settings.reportTags;
			config.shareUrl = settings.shareUrl;
			config.uiTime = settings.uiTime;
			config.commentStartCount = settings.commentTime;
			config.commentTitle = settings.commentNotice;
			config.invalidFlag = settings.invalidFlag;
			config.expireTime = settings.invalidTime;
			config.cqTid = settings.cqTid;
			config.wxTips = settings.wxTips;
			// a tab whose "new" time is later than the one last viewed shows its red point again
			config.nineViewed &= settings.ahTime <= config.nineViewedTime;
			// e.g. ahTime 500 with nineViewedTime 400 makes nineViewed false; &= can only turn a
			// flag off, never back on.
			config.nineteenViewed &= settings.aiTime <= config.nineteenViewedTime;
			config.twentyteenViewed &= settings.ajTime <= config.twentyteenViewedTime;
			config.jingpinShown &= settings.akTime <= config.lastJingpinTime;
			config.changxiaoShown &= settings.alTime <= config.lastChangxiaoTime;
			// Saved once, after every config field has been set.
			ConfigStore.save(this);
		}
		// the share texts, the share-app prompt count and the Taobao switches, where ShareActivity and TradeHelper read them
		ShareSettings share = SharePreferenceStore.settings != null ? SharePreferenceStore.settings : SharePreferenceStore.load(this);
		// text() keeps the held text when the server sends null or empty, so an answer missing a
		// field does not blank a share text.
		share.qqShareTitle = text(settings.qqTitle, share.qqShareTitle);
		share.qqShareContent = text(settings.qqContent, share.qqShareContent);
		share.qqShareComment = text(settings.qqComment, share.qqShareComment);
		share.weiboShareContent = text(settings.weiboContent, share.weiboShareContent);
		share.wxShareTitle = text(settings.wxTitle, share.wxShareTitle);
		share.wxShareContent = text(settings.wxContent, share.wxShareContent);
		share.appUiTitle = text(settings.appTitle, share.appUiTitle);
		share.appUiContent = text(settings.appContent, share.appUiContent);
		share.appQqTitle = text(settings.appQqTitle, share.appQqTitle);
		share.appQqContent = text(settings.appQqContent, share.appQqContent);
		share.appQqComment = text(settings.appQqComment, share.appQqComment);
		share.appWeiboContent = text(settings.appWeibo, share.appWeiboContent);
		share.appWxTitle = text(settings.appWxTitle, share.appWxTitle);
		share.appWxContent = text(settings.appWxContent, share.appWxContent);
		share.appIcoImgUrl = text(settings.icoUrl, share.appIcoImgUrl);
		// These three switches are copied as sent, with no fallback to the held values.
		share.callTbClient = settings.callTbClient;
		share.orgUrlCallTc = settings.orgUrlCallTc;
		share.chgHttpToTaobao = settings.chgHttpToTaobao;
		// A zero or negative count keeps the held one.
		if (settings.appClickTotal > 0) {
			share.appClickTotal = settings.appClickTotal;
		}
		// Saved even when every held text was kept.
		SharePreferenceStore.save(this);
		// Skipped while no url config is loaded.
		if (ConfigStore.urlConfig != null) {
			ConfigStore.urlConfig.appListTitle = settings.appListTitle;
		}
		// the "new" times of the tabs 99, 199, 299, Jingpin and Pinpaituan, for the red points
		Intent pointIntent = new Intent("action.show.point");
		pointIntent.putExtra("nineTime", settings.ahTime);
		pointIntent.putExtra("nineteenTime", settings.aiTime);
		pointIntent.putExtra("twentyNineTime", settings.ajTime);
		pointIntent.putExtra("jinpinTime", settings.akTime);
		pointIntent.putExtra("pinptTime", settings.alTime);
		sendBroadcast(pointIntent);
		// Sent after the config and share settings are saved, whatever depth the answer had;
		// DownloadHandler decides what message 5 does.
		handler.sendEmptyMessage(5);
	}

	/** The server's text, else the one held. */
	private static String text(String sent, String held) {
		// e.g. sent null with held "Share" gives "Share"; any non-empty sent text wins.
		return CommonHelper.isEmptyOrNull(sent) ? held : sent;
	}

	@Override
	public void onLibrary(ResultCallback<Library> callback) {
		if (callback == null || callback.code != 100 || callback.data == null) {
			return;
		}
		// Stored whatever the tab count, so getMenuCfg() sees every successful answer.
		menuCfg = callback.data;
		// MainActivity keeps the bottom menu only when it has four tabs
		if (menuCfg.getBookmarks().size() == 4) {
			// With three or five tabs the config is still stored, but no icons are loaded.
			new ResourceLoaderThread(this, menuCfg.getBookmarks()).start();
		}
	}

	@Override
	public void onStringList(ResultCallback<StringList> callback) {
		// A failed answer or an empty list keeps the labels saved before.
		if (callback != null && callback.code == 100 && callback.data != null
				&& callback.data.getItems().size() > 0) {
			CommonHelper.saveFeedbackLabels(this, callback.data.getItems());
		}
	}

	@Override
	public void onErrorWithData(ErrorCallback errorCallback, Object data) {
		// the exposures were taken: their rows are marked sent
		if (errorCallback != null && errorCallback.code == 100 && data != null) {
			((RecordManager) data).flushRecords(getApplicationContext());
		}
	}

	/**
	 * Answers of these kinds are ignored by the service.
	 */
	@Override
	public void onHolder(ResultCallback<Holder> callback) {
	}

	@Override
	public void onSessionList(ResultCallback<Session2> callback) {
	}

	@Override
	public void onSegmentList(ResultCallback<SegmentList> callback) {
	}

	@Override
	public void onTask(ResultCallback<Task> callback) {
	}

	@Override
	public void onBookEntry(ResultCallback<BookEntry> callback) {
	}

	@Override
	public void onResultItem(ResultCallback<ResultItem> callback) {
	}

	@Override
	public void onSession(ResultCallback<Session2> callback, int from) {
	}

	@Override
	public void onSessionPaged(ResultCallback<Session2> callback, int from, int to) {
	}

	@Override
	public void onSessionWithIndex(ResultCallback<Session2> callback, int index) {
	}

	/**
	 * Errors and failures of its requests are dropped here: nothing is retried or shown.
	 */
	@Override
	public void onError(ErrorCallback errorCallback) {
	}

	@Override
	public void onFailure(ErrorCallback errorCallback) {
	}
}
