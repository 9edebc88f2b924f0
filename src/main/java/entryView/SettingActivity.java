/*
 * Runs the settings screen, which offers update checks, cache clearing, the terms page, the about
 * page and logout. Cache size and update data are read from XgService statics. SettingReceiver
 * turns the service's broadcasts into handler messages 5 and 6, builds the update confirm dialog,
 * and drives the download progress bar. The confirmDialog and downloadDialog fields are shared by
 * the receiver, the dismiss helpers and the listener classes, which are each given this activity.
 * onDestroy unregisters the receiver and closes both dialogs. A rightward swipe on the root layout
 * closes the screen.
 */
package entryView;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.xg.jm.R;

import common.CommonHelper;
import common.FileUtils;
import login.LoginState;
import model.Settings;
import service.XgService;

public class SettingActivity extends CommonActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Created with this activity so the callback can reach the screen after logout.
	 */
	public LogoutCallback logoutCallback = new SettingLogoutCallback(SettingActivity.this);			//退出阿里账号的回调
	
	private SettingReceiver settingReceiver = null;
	private TextView cacheSizeText = null;				//缓存大小
	
	private Settings settings;
	/**
	 * Set by the receiver when the update info has depth 2; it makes the confirm dialog
	 * non-cancelable.
	 */
	boolean forceUpdate = false;
	Dialog confirmDialog = null;
	Dialog downloadDialog = null;
	
	//刷新UI接口的实现
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
			case 5:			//显示当前缓存大小
				// getCacheSize may return null, in which case the previous text stays.
				String sizeString = XgService.getCacheSize();
				if(sizeString != null){
					cacheSizeText.setText(getString(R.string.str_clear_cache,sizeString));
				}
				break;
			case 6:		//显示当前清理完成,缓存大小
				// After clearing, the size is shown as a formatted zero rather than measured
				// again.
				cacheSizeText.setText(getString(R.string.str_clear_cache,FileUtils.formatSize(0L)));
				Toast.makeText(getBaseContext(), R.string.str_clear_finish, Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		TextView textTitle = (TextView)findViewById(R.id.text_title);
		textTitle.setText(R.string.str_setting);
		
		RelativeLayout checkUpdateLayout = (RelativeLayout)findViewById(R.id.layout_check_update);			//检查更新
		checkUpdateLayout.setOnClickListener(SettingActivity.this);
		
		RelativeLayout clearCacheLayout = (RelativeLayout)findViewById(R.id.layout_clear_cache);			//清理缓存
		clearCacheLayout.setOnClickListener(SettingActivity.this);
		
		RelativeLayout serviceRuleLayout = (RelativeLayout)findViewById(R.id.layout_fwtk);					//服务条款
		serviceRuleLayout.setOnClickListener(SettingActivity.this);
		
		RelativeLayout aboutUsLayout = (RelativeLayout)findViewById(R.id.layout_about_us);					//关于我们
		aboutUsLayout.setOnClickListener(SettingActivity.this);
		
		TextView logoutText = (TextView)findViewById(R.id.textview_alibaba_logout);						//注销账户
		// The logout entry is shown only when LoginState reports a login at creation time; it is
		// not re-checked later.
		boolean isLogin = LoginState.getInstance(SettingActivity.this).loggedIn;
		logoutText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
		logoutText.setOnClickListener(SettingActivity.this);
		
		TextView versionText = (TextView) findViewById(R.id.text_check_update);
		versionText.setText(getString(R.string.str_check_update, CommonHelper.appVersionName));
		
		cacheSizeText = (TextView) findViewById(R.id.text_clear_cache);
		// When the size is not known yet, a "checking" text is shown. A later check_cache_size
		// broadcast refreshes it through message 5.
		String sizeString = XgService.getCacheSize();
		if(sizeString == null){
			cacheSizeText.setText(R.string.str_clear_cache_checking);
		}else{
			cacheSizeText.setText(getString(R.string.str_clear_cache,sizeString));
		}
		
		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.layout_setting_root);
		rootLayout.setOnTouchListener(SettingActivity.this);												//兼容手势
		
		/****************** receiver ********************************/
		if (settingReceiver == null) {
			settingReceiver = new SettingReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.xg.nine.xgservice.clear.cache.finish");
			filter.addAction("com.xg.nine.xgservice.check_cache_size");
			filter.addAction("com.xg.nine.xgservice.getversion");
			filter.addAction("com.xg.nine.xgservice.update.new.ver.process");
			registerReceiver(settingReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(settingReceiver != null){
			unregisterReceiver(settingReceiver);
			settingReceiver = null;
		}
		// Both dialogs are closed after the receiver is removed, so no broadcast can reopen them.
		dismissDownloadDialog();
		dismissConfirmDialog();
	}
	
	//点击事件监听
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
			case R.id.layout_check_update:				//检查更新
				Toast.makeText(getBaseContext(), R.string.str_check_updating, Toast.LENGTH_SHORT).show();
				// Update results are handled by the receiver's getversion action, which reads
				// XgService.getUpdateInfo.
				checkAppUpdate(true);
				break;
			case R.id.layout_clear_cache:				//清理缓存
				cacheSizeText.setText(R.string.str_clear_cache_clearing);
				Toast.makeText(getBaseContext(), R.string.str_clearing, Toast.LENGTH_SHORT).show();
				intent = new Intent(SettingActivity.this, XgService.class);
				// Starts XgService with the clear flag. The receiver's clear.cache.finish action
				// then leads to message 5's sibling, code 6.
				intent.putExtra("KEY_CLEAR_CACHE_SIZE", true);
				startService(intent);
				break;
			case R.id.layout_fwtk:						//服务条款
				intent = new Intent(SettingActivity.this, WebViewActivity.class);
				intent.putExtra("KEY_WEBURL", "http://www.shop.example/service_terms");
				intent.putExtra("KEY_TITLE", getString(R.string.str_fwtk));
				startActivity(intent);
				break;
			case R.id.layout_about_us:					//关于我们
				intent = new Intent(SettingActivity.this, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_alibaba_logout:			//退出阿里登录
				showLoadingDialog(true);
				// Reuses the loading dialog from the base class and swaps in the confirm layout.
				// One listener serves both buttons, so it must tell them apart by view.
				loadingDialog.setContentView(R.layout.dlg_editor_commit_confirm);
				TextView title = (TextView) loadingDialog.findViewById(R.id.textview_commit_title);
				title.setText("温馨提示");
				TextView msg = (TextView) loadingDialog.findViewById(R.id.dlg_editor_commit_content);
				msg.setText("确定要退出吗？");
				TextView leftCommit = (TextView) loadingDialog.findViewById(R.id.dlg_editor_commit_left);
				TextView rightCommit = (TextView) loadingDialog.findViewById(R.id.dlg_editor_commit_right);
				SettingDialogClickListener settingDialogClickListener = new SettingDialogClickListener(this);
				leftCommit.setOnClickListener(settingDialogClickListener);
				rightCommit.setOnClickListener(settingDialogClickListener);
				break;
		}
	}
	
	//关闭下载进度对话框
	final void dismissDownloadDialog(){
		// Only a showing dialog is dismissed; the field keeps its reference.
		if(downloadDialog != null && downloadDialog.isShowing()){
			downloadDialog.dismiss();
		}
	}
	
	void dismissConfirmDialog() {
		if(confirmDialog != null && confirmDialog.isShowing()){
			confirmDialog.dismiss();
		}
	}
	
	//更新对话框已关闭
	void onConfirmDialogClosed() {
		// Clears the reference so the next update prompt starts from a new Dialog.
		confirmDialog = null;
	}
	
	//取消下载通知
	void cancelUpdateNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);
	}
	
	//显示下载进度对话框
	void showDownloadDialog() {
		// A previous progress dialog is closed first, so only one exists.
		dismissDownloadDialog();
		downloadDialog = new Dialog(SettingActivity.this, R.style.dialog_bg_dim_enabled);
		// Not cancelable and not closed by outside touches, so only the close button inside the
		// layout can end it.
		downloadDialog.setCancelable(false);
		Window window = downloadDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams ps = window.getAttributes();
		ps.dimAmount = 0.5f;
		ps.height = WindowManager.LayoutParams.MATCH_PARENT;
		ps.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(ps);
		// The window is shown full size first. After the content is set, its height is reduced to
		// WRAP_CONTENT with the width kept full.
		downloadDialog.show();
		downloadDialog.setCanceledOnTouchOutside(false);
		View view = View.inflate(SettingActivity.this, R.layout.dlg_update_downloading, null);
		downloadDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ps = window.getAttributes();
		ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
		ps.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(ps);
		ImageView closeButton = (ImageView) window.findViewById(R.id.update_dialog_not_update);
		closeButton.setOnClickListener(new SettingCloseClickListener(SettingActivity.this));
	}
	
	//启动服务下载新版本
	void startDownloadService() {
		Intent intent = new Intent(getBaseContext(), XgService.class);
		intent.putExtra("KEY_DOWNLOAD_NEW_VER_APP", true);
		startService(intent);
	}
	
	/*--------------------------------------------------手势------------------------------------------------------------*/
		
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Closes the screen on a rightward swipe. Example: a touch goes down at x 100, y 300 and
		// moves to x 300, y 340 at velocity 250. That gives offsetX 200, above 150, and offsetY
		// 40, below 80, so finish runs. A leftward move gives a negative offsetX and never
		// finishes.
		int velocityX = 0;
    	trackTouch(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rawDownX = event.getRawX();
				rawDownY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
		        recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_MOVE:
				rawMoveX = event.getRawX();
				rawMoveY = event.getRawY();
				int offsetX = (int) (rawMoveX - rawDownX);
				int offsetY = (int) Math.abs(rawMoveY - rawDownY);
				velocityX = getVelocityX();
				if (offsetX > 150 && velocityX > 200 && offsetY < 80) {
					finish();
				}
				break;
			default:
				break;
		}
		// Every event on the root layout is consumed so the tracker sees the whole gesture.
		return true;
	}
	
	/******************************************* 广播接收器 ****************************************************************/
	
	private final class SettingReceiver extends BroadcastReceiver{
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(!isFinishing()){
				if (intent == null || handler == null) {
					return;
				}
				String action = intent.getAction();
				// Held in a local so the null check above covers both sends.
				Handler hdl = handler;
				if ("com.xg.nine.xgservice.clear.cache.finish".equals(action)) {			//清理完成广播
					hdl.sendEmptyMessage(6);
				}else if("com.xg.nine.xgservice.check_cache_size".equals(action)){			//查询缓存大小
					hdl.sendEmptyMessage(5);
				}else if("android.net.wifi.WIFI_STATE_CHANGED".equals(action)){			//wifi切换,不作处理
					
				} else if ("com.xg.nine.xgservice.getversion".equals(action)) {	//检查版本号
					settings = XgService.getUpdateInfo();
					if (settings != null) {
						// Depth 2 means a forced prompt and depth 1 an optional one. Any other
						// depth shows no dialog.
						forceUpdate = settings.depth == 2 ? true : false;
						if (settings.depth == 1 || forceUpdate) {
							if (settings != null) {
								dismissConfirmDialog();
								// Any older confirm dialog is closed before a new one replaces the
								// field.
								confirmDialog = new Dialog(SettingActivity.this, R.style.dialog_bg_dim_disabled);
								confirmDialog.setCanceledOnTouchOutside(false);
								Window window = confirmDialog.getWindow();
								window.setGravity(Gravity.BOTTOM);
								WindowManager.LayoutParams ps = window.getAttributes();
								ps.dimAmount = 0.5f;
								ps.height = WindowManager.LayoutParams.MATCH_PARENT;
								ps.width = WindowManager.LayoutParams.MATCH_PARENT;
								window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								window.setAttributes(ps);
								confirmDialog.show();
								View view = View.inflate(SettingActivity.this, R.layout.dlg_update_confirm, null);
								confirmDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
								ps = window.getAttributes();
								ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
								ps.width = WindowManager.LayoutParams.MATCH_PARENT;
								window.setAttributes(ps);
								
								TextView titleText = (TextView) window.findViewById(R.id.update_dialog_title_text);
								TextView contentText = (TextView) window.findViewById(R.id.update_dialog_content_text);
								Button noButton = (Button) window.findViewById(R.id.update_dialog_updateno);
								Button yesButton = (Button) window.findViewById(R.id.update_dialog_updateyes);
								// A forced prompt cannot be cancelled with back and its no button
								// gets a different label. The click listeners decide what each
								// button does.
								if (forceUpdate) {
									confirmDialog.setCancelable(false);
									noButton.setText(R.string.update_force_dialog_no);
								}
								// The dialog title comes from settings.avatarUrl when it is
								// non-empty; otherwise a default title matching the forced flag is
								// used.
								if (CommonHelper.isEmptyOrNull(settings.avatarUrl)) {				//标题为空时使用默认标题
									if (forceUpdate) {
										titleText.setText(R.string.update_force_title_text);
									} else {
										titleText.setText(R.string.update_title_text);
									}
								} else {
									titleText.setText(settings.avatarUrl);
								}
								contentText.setText(settings.bodyText);								//更新公告内容
								yesButton.setText(getResources().getString(R.string.update_dialog_yes));
								yesButton.setOnClickListener(new SettingSaveClickListener(SettingActivity.this));
								noButton.setOnClickListener(new SettingCancelClickListener(SettingActivity.this));
							}
						}
					}
				} else if ("com.xg.nine.xgservice.update.new.ver.process".equals(action)) {
					if (downloadDialog != null && downloadDialog.isShowing()) {
						// Progress is applied only while the download dialog is showing, and a
						// missing extra counts as 0.
						int process = intent.getIntExtra("kEY_PROCESS", 0);
						ProgressBar pb = (ProgressBar) downloadDialog.findViewById(R.id.update_dialog_content_progressbar);
						pb.setProgress(process);
					}
				}
			}
		}
	}
}
