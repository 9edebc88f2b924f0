/*
 * Base activity that the screens extend. Its constructor registers each instance in ActivityStack
 * and creates the handler that subclasses post messages to. It implements DataCallback with empty
 * bodies, so a subclass overrides only the callbacks it uses; four of them are final and stay
 * empty. AppManager.enabled is set by onPause and read by the next onResume to decide on an update
 * check. It also holds the shared loading-dialog, slide-transition and swipe-velocity helpers.
 */
package entryView;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import callback.ErrorCallback;
import callback.ResultCallback;

import com.baidu.mobstat.StatService;
import com.cynorio.analy.info.DeviceIdProvider;
import com.xg.jm.R;

import analytics.UmengAnalytics;

import app.data.AppConfig;
import app.data.ConfigStore;

import common.CommonHelper;

import manage.ActivityStack;
import manage.AppManager;
import manage.NineApplication;

import model.BookEntry;
import model.Holder;
import model.Library;
import model.ResultItem;
import model.SegmentList;
import model.Session2;
import model.Settings;
import model.StringList;
import model.Task;

import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;

import service.PushServiceHelper;
import service.XgService;

public class CommonActivity extends FragmentActivity implements DataCallback {

	protected Dialog loadingDialog = null;//全局加载dialog
	protected ProgressDialog progressDialog = null;//全局加载dialog

	/**
	 * Registration happens at construction, before onCreate, and is undone in onDestroy.
	 */
	public CommonActivity() {
		ActivityStack.getInstance().addActivity(this);
		handler = new CommonActivityHandler(this);
	}

	/**
	 * Cleared in onDestroy; subclasses check it for null before posting.
	 */
	public Handler handler;
	
	/**
	 * Empty by default; subclasses override it to act on the messages they post to handler.
	 */
	protected void handleMessage(Message msg) {
	
	}
	
	/**
	 * Touch coordinates filled in by subclasses in their touch handling.
	 */
	protected float rawDownX;
	protected float rawMoveX;
	protected float rawDownY;
	protected float rawMoveY;
	
	protected VelocityTracker velocityTracker = null;//用于检测手指滑动的速度
	/**
	 * Obtains the tracker lazily on the first event. getVelocityX and recycleVelocityTracker both
	 * assume it has been called since the last recycle.
	 */
	protected final void trackTouch(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);	
	}
	
	protected final void recycleVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}
	
	/**
	 * 1000 sets the units to pixels per second. The absolute value drops direction, so -350 and
	 * 350 both return 350.
	 */
	protected final int getVelocityX() {
		// 1000用于计算pixel每秒时间内滑动的速度
		velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) velocityTracker.getXVelocity());
	}
	
	/**
	 * The screen size is recorded into AppManager only while appFlag is unset (0 or less), so the
	 * first activity created fixes it for the rest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		AppManager.enabled = false;
		
		if (AppManager.appFlag <= 0) {
			int[] screen = CommonHelper.getScreenSize(this);
			AppManager.appFlag = screen[0];
			AppManager.appType = screen[1];
		}
		
		AppManager.resume(getApplicationContext());

	}

	/**
	 * enabled is true only after some CommonActivity has paused, so the update check runs when a
	 * screen comes back, and only once the saved next-check time has passed. It is reset
	 * afterwards so a repeat resume does not check again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (AppManager.enabled && ConfigStore.appConfig != null) {
			if (System.currentTimeMillis() > ConfigStore.appConfig.lastCheckTime) {
				checkAppUpdate(false);
			}
		}
		AppManager.enabled = false;

		UmengAnalytics.recordResume(this);
		DeviceIdProvider.init(this);
		// 百度统计
		String sid = "normal";
		
		if ("baidu".equals(sid)) {
			StatService.onResume(this);
		}
		
		// Loaded lazily once and kept in ConfigStore.
		if (ConfigStore.appConfig == null) {
			ConfigStore.load(this);
		}

		// Relies on the config loaded just above.
		if (!ConfigStore.appConfig.firstRun) {
			Intent intent = new Intent();
			intent.setAction("action.check.alert");
			sendBroadcast(intent);
		}
	}

	/**
	 * Setting enabled arms the update check for the next resume of any CommonActivity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppManager.enabled = true;
		UmengAnalytics.recordPause(this);
		DeviceIdProvider.release();
		
		// 百度统计
		String sid = "normal";

		if ("baidu".equals(sid)) {
			StatService.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
		handler = null;
	}
	
	/**
	 * Enter slides the new screen in from the right; the exit transition is the mirror image.
	 */
	private void applyEnterTransition() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	protected final void applyExitTransition() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * The slide is skipped while the application reports it is exiting.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (((NineApplication) this.getApplication()).isExiting() == false) {
			applyEnterTransition();
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (((NineApplication) this.getApplication()).isExiting() == false) {
			applyEnterTransition();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		applyExitTransition();
	}
	
	public void onBackAction(View view) {
		onBackPressed();
	}
	
	/**
	 * The Handler API removes only callbacks and messages whose token or obj is this activity, so
	 * other queued messages stay.
	 */
	@Override
	public void finish() {
		super.finish();
		if (((NineApplication) this.getApplication()).isExiting() == false) {
			applyExitTransition();
		}
		// 强制释放计时任务
		if (handler != null) {
			handler.removeCallbacksAndMessages(this);
		}
	}

	/**
	 * Safe when no dialog exists; the reference is always cleared.
	 */
	public final void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * Hides the soft keyboard and closes the dialog shown over the form.
	 */
	final void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		dismissLoadingDialog();
	}
	
	/**
	 * Any previous dialog is closed first, so at most one is held. The flag chooses between the
	 * dimmed and the undimmed style, and touches outside do not close it.
	 */
	protected final void showLoadingDialog(boolean dimmed) {

		dismissLoadingDialog();
		
		int themeLogId = R.style.dialog_bg_dim_enabled;
		if(!dimmed){
			themeLogId = R.style.dialog_bg_dim_disabled;
		}
		
		loadingDialog = new Dialog(this, themeLogId);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	
	/**
	 * The layout is set on the dialog just shown by showLoadingDialog.
	 */
	protected final void setLoadingContentView(int layoutResId) {
		showLoadingDialog(false);
		loadingDialog.setContentView(layoutResId);
	}
	
	/**
	 * Once the current time passes lastCheckTime, the next check is pushed 600000 ms (ten minutes)
	 * ahead and saved. For example, a check at time T sets T + 600000. The service is started
	 * whenever the config exists, whether or not the time had passed.
	 */
	protected final void checkAppUpdate(boolean fromUser) {
		if (ConfigStore.appConfig != null) {
			long curTime = System.currentTimeMillis();
			AppConfig config = ConfigStore.appConfig;
			
			new StringBuilder("XG--->CommonActivity--->noticaService--->curTime=").append(curTime)
					.append(",save chkUpdateTime=").append(config.lastCheckTime);
			
			if (curTime > config.lastCheckTime) {
				// 下次检查时间：十分钟后
				config.lastCheckTime = curTime + 600000L;

				ConfigStore.save(this);
			}

			Intent intent = new Intent();
			intent.putExtra("KEY_CHECK_NEWVER", true);
			intent.putExtra("KEY_USER_CHECK_NEWVER", fromUser);

			intent.putExtra("KEY_CHECK_MENU_CFG", true);
			intent.putExtra("KEY_CHECK_FEEDBACK_LABLE", true);

			if (config.firstRun) {
				intent.putExtra("KEY_FIRST_RUN", true);
			}

			intent.setClass(this, XgService.class);
			startService(intent);
			
			PushServiceHelper.startPushService(this);
		}
	}
	
	/**
	 * Submits a stat request that passes the type, goods id and action, with this activity as its
	 * callback.
	 */
	protected final void sendStatEvent(String type, String gid, String ac) {
		AppManager.submit(new RequestTask(5,
				ApiRequest.clickTotalGtypeRequest(type, gid, ac), this,
				0, 0, 0, Integer.valueOf(0)));
	}
	
	
	/**
	 * Empty, so results are ignored unless a subclass overrides it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * The DataCallback methods below are empty defaults for subclasses to override.
	 */
	@Override
	public void onSession(ResultCallback<Session2> result, int extra) {
		
	}
	
	@Override
	public void onSessionList(ResultCallback<Session2> result) {
		
	}
	
	@Override
	public void onSessionWithIndex(ResultCallback<Session2> result, int extra) {
		
	}
	
	@Override
	public void onSessionPaged(ResultCallback<Session2> result, int id, int channelId) {
		
	}
	
	@Override
	public void onError(ErrorCallback error) {
		
	}
	
	@Override
	public void onFailure(ErrorCallback error) {
		
	}
	
	@Override
	public void onTask(ResultCallback<Task> result) {
		
	}
	
	@Override
	public void onBookEntry(ResultCallback<BookEntry> result) {
		
	}
	
	@Override
	public void onSegmentList(ResultCallback<SegmentList> result) {
		
	}
	
	@Override
	public void onResultItem(ResultCallback<ResultItem> result) {
		
	}
	
	@Override
	public void onHolder(ResultCallback<Holder> result) {
		
	}
	
	@Override
	public final void onLibrary(ResultCallback<Library> result) {
		
	}
	
	@Override
	public final void onSettings(ResultCallback<Settings> result) {
		
	}
	
	@Override
	public final void onStringList(ResultCallback<StringList> result) {
		
	}
	
	@Override
	public final void onErrorWithData(ErrorCallback error, Object data) {
		
	}
	
}
