/*
 * Shows a share sheet that shares the app itself, an external activity, or a goods item, depending
 * on the launching intent's extras, and lists target platforms in a grid whose taps go to
 * ShareMenuItemClickListener. Each shareTo method picks a title, description, image and link for
 * the current mode, records an analytics event, and hands off to the WeChat entry activity or the
 * Tencent SDK on the main handler. Outcomes come back as messages to handleMessage, and QQ and
 * Qzone activity results go to the two IUiListener fields. The shared flag is set only on success
 * paths, and finish() turns it into RESULT_OK or RESULT_CANCELED.
 */
package entryView;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.xg.jm.R;
import com.xg.jm.wxapi.WXEntryActivity;

import java.util.ArrayList;

import analytics.QqShareManager;
import analytics.ShareItems;
import analytics.SharePreferenceStore;
import analytics.ShareSettings;
import analytics.UmengAnalytics;
import callback.ResultCallback;
import common.CommonHelper;
import app.data.AppConfig;
import app.data.ConfigStore;
import model.GoodsItem;
import model.Task;
import manage.NineApplication;

/**
 * 分享窗口
 */
public class ShareActivity extends CommonActivity implements View.OnClickListener, AppConstants, ShareMenuItems {

	/*状态标志*/
	public int category = 99;
	/**
	 * onActivityResult passes Tencent results to these two listeners, chosen by request code.
	 */
	IUiListener qqListener = new ShareQQUiListener(this);
	IUiListener qzoneListener = new ShareQzoneUiListener(this);

	/*分享商品所需的商品信息*/
	GoodsItem goods = null;
	Task shareItem = null;
	QqShareManager shareHelper = null;
	ShareSettings shareState = null;
	/**
	 * Only handleMessage's success branches set this to true; finish() reads it to choose the
	 * activity result.
	 */
	boolean shared = false;

	/*是否分享app*/
	boolean shareApp = false;

	/*打折商品的分享列表*/
	boolean saleGoods = false;

	/*外部活动的分享列表*/
	boolean shareAct = false;

	/*普通商品的分享列表*/
	boolean shareGoods = false;

	/*外部活动分享的描述信息*/
	String actTitle = null;
	String actContent = null;
	String actImg = null;
	String actUrl = null;

	/*本地保存的QQ登录凭证*/
	static ShareItems.ShareItem shareItemCache = null;
	/*windows界面UI控件*/
	private GridView platformGrid;
	private PlatformAdapter platformAdapter;

	/*QQ分享相关*/
	String qqPackage = "com.tencent.mobileqq";
	Tencent tencent;
	QQShare qqShare = null;
	/**
	 * Bit flags sent to QQ with every request; shareToQzone ORs in bit 1 for app shares, and as a
	 * field that bit stays set for any later share from the same instance.
	 */
	int cflag = 0;
	
	/**
	 * Static, so it is created and seeded with the stored token only on the first QQ share in the
	 * process.
	 */
	public static QQAuth qqAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		//初始化参数
		shareState = SharePreferenceStore.settings;
		Intent intent = getIntent();
		category = intent.getIntExtra("KEY_CATEGORY", 0);
		shareApp = intent.getBooleanExtra("KEY_SHARE_APP", false);
		shareGoods = intent.getBooleanExtra("KEY_SHARE_GOODS", false);
		saleGoods = intent.getBooleanExtra("KEY_SALE_GOODS", false);
		String sTitle = intent.getStringExtra("KEY_SHOW_TITLE");
		String sNotice = intent.getStringExtra("KEY_SHOW_NOTICE");

		shareAct = intent.getBooleanExtra("KEY_SHARE_ACT", false);
		if(shareAct) {
			actTitle = intent.getStringExtra("KEY_SHARE_TITLE");
			actContent = intent.getStringExtra("KEY_SHARE_CONTENT");
			actImg = intent.getStringExtra("KEY_SHARE_IMG");
			actUrl = intent.getStringExtra("KEY_SHARE_URL");
		}
        // Goods modes dereference goods without null checks, so a null goods is tolerated only
        // when the app or an external activity is shared.
        goods = ((NineApplication) getApplication()).getConfig();
		if(!shareApp && !shareAct && null == goods) {
			// An early finish still goes through finish(), which reports RESULT_CANCELED because
			// shared is false; the grid is never set up.
			finish();
		} else {
			shareItem = ((NineApplication) getApplication()).getSession();

			//初始化控件
			TextView btnCancel = (TextView) findViewById(R.id.btn_share_cancel);
			TextView txtNotice1 = (TextView) findViewById(R.id.text_share_notice1);
			TextView txtNotice2 = (TextView) findViewById(R.id.text_share_notice2);
			btnCancel.setOnClickListener(this);

			//检查分享的类型
			if(shareApp) {
				new StringBuilder("XG--->share app title=").append(shareState.appUiTitle);
				txtNotice1.setText(getString(R.string.str_share_app_content1));
				txtNotice1.setVisibility(View.VISIBLE);
				txtNotice2.setText(getString(R.string.str_share_goods_content2));
				txtNotice2.setVisibility(View.VISIBLE);
				
				btnCancel.setText(R.string.str_share_app_refuse);
			} else if(shareAct || saleGoods) {
				Html.fromHtml(sTitle).toString();
				txtNotice1.setVisibility(View.VISIBLE);
				
				// In activity and sale modes the notice extra is rendered as HTML, so markup in it
				// is interpreted.
				txtNotice1.setText(Html.fromHtml(sNotice));
	    	} else if(shareGoods) {
				txtNotice1.setText(getString(R.string.str_share_goods_content1));
				txtNotice1.setVisibility(View.VISIBLE);
				txtNotice2.setText(getString(R.string.str_share_goods_content2));
				txtNotice2.setVisibility(View.VISIBLE);
			}


			//初始化分享图标
			platformGrid = (GridView) findViewById(R.id.gridview_platform);
			// menuItems is a two-dimensional array whose rows are {icon resource, label resource},
			// the layout PlatformAdapter reads.
			platformAdapter = new PlatformAdapter(getApplicationContext(), menuItems);
			platformGrid.setAdapter(platformAdapter);
			platformGrid.setOnItemClickListener(new ShareMenuItemClickListener(this));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// A cancel is logged only for app and activity shares; cancelling a goods share records no
		// event.
		if(shareApp) {
			UmengAnalytics.recordEvent(getApplicationContext(), "ed_share_app_cancel");
		} else {
			if(shareAct) {
				UmengAnalytics.recordEvent(getApplicationContext(), "ed_share_act_cancel");
			}
		}		
		finish();
	}

	@Override
	public void finish() {		
		setResult(shared? RESULT_OK : RESULT_CANCELED);
		super.finish();		
	}
	
	/**
	 * Launches the app-share sheet when forced, or automatically once the click count reaches the
	 * threshold and no share has happened yet. For example, with appClickCount 5 and appClickTotal
	 * 5 it launches. alreadyShared is saved before launching so the automatic prompt appears only
	 * once. FLAG_ACTIVITY_NEW_TASK lets the call start from a non-Activity context.
	 */
	public static boolean startShare(Context context, boolean forceShare) {
		boolean bStartShare = false;
		ShareSettings shareSettings = SharePreferenceStore.settings;
		if(forceShare ||
			!shareSettings.alreadyShared && shareSettings.appClickCount >= shareSettings.appClickTotal) {
			if(!shareSettings.alreadyShared) {
				shareSettings.alreadyShared = true;
				SharePreferenceStore.saveClickState(context);
			}
			Intent iShare = new Intent(context, ShareActivity.class);
			iShare.putExtra("KEY_SHARE_APP", true);
			iShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iShare);
			bStartShare = true;
		}
		return bStartShare;
	}
	
	/**
	 * 未曾分享,则启动分享界面
	 */
	public static boolean launchShareIfNotShared(Context context) {
		// Returns false without launching if a share was already recorded. Unlike startShare, this
		// does not set or save alreadyShared and adds no NEW_TASK flag, so it relies on the
		// caller's task.
		boolean launched = true;
		ShareSettings shareSettings = SharePreferenceStore.settings;
		new StringBuilder("XG--->onBackPressed,isAlreadyShared=").append(shareSettings.alreadyShared);
		if(shareSettings.alreadyShared) {
			launched = false;
		} else {
			Intent iShare = new Intent(context, ShareActivity.class);
			iShare.putExtra("KEY_SHARE_APP", true);
			context.startActivity(iShare);			
		}
		return launched;
	}

	/**
	 * 隐藏分享菜单(平台图标)
	 */
	void hideShareMenu() {
		platformGrid.setVisibility(View.GONE);
	}

	/**
	 * 分享到微信朋友圈
	 */
	void shareToWechatCircle(Activity activity) {
		// contentType is sent to WeChat with the share; when a success is logged, handleMessage
		// treats 1 as an app share and 2 as a goods share. Here the app case keeps the initial 1
		// and the activity case uses 0.
		int contentType = 1;
		String title;
		String desc;
		String imageUrl;
		String targetUrl;
		String eventId;
		if(shareApp) {
			title = shareState.appWxTitle;
			desc = shareState.appWxContent;
			imageUrl = shareState.appIcoImgUrl;
			// The stype argument tags the link by channel: 1 for the WeChat circle, 2 for a WeChat
			// friend and Qzone, 3 for QQ.
			targetUrl = buildShareUrl(1);
			eventId = "ed_share_app_wx_circle";
		} else if(shareAct) {
			title = actTitle;
			desc = actContent;
			imageUrl = actImg;
			targetUrl = actUrl;
			eventId = "ed_share_act_wx_circle";
			contentType = 0;
		} else {
			// If the template or any goods field is empty, replaceTemplate falls back to the raw
			// goods title or editor text.
			title = replaceTemplate(shareState.wxShareTitle, goods.title);
			desc = replaceTemplate(shareState.wxShareContent, goods.editor);
			imageUrl = goods.bigImg;
			targetUrl = buildShareUrl(1);
			eventId = "event_id_share_wx_circle";
			contentType = 2;
		}
		UmengAnalytics.recordEvent(getApplicationContext(), eventId);
		WXEntryActivity.startCircleShare(activity, contentType, title, desc, imageUrl, targetUrl, handler);
	}

	/**
	 * 分享给微信好友
	 */
	void shareToWechatFriend(Activity activity) {
		// Here the activity case keeps the initial 0, while app shares use 1 and goods shares use
		// 2.
		int contentType = 0;
		String title;
		String desc;
		String imageUrl;
		String targetUrl;
		String eventId;
		if(shareApp) {
			title = shareState.appWxTitle;
			desc = shareState.appWxContent;
			imageUrl = shareState.appIcoImgUrl;
			targetUrl = buildShareUrl(2);
			eventId = "ed_share_app_wx_friend";
			contentType = 1;
		} else if(shareAct) {
			title = actTitle;
			desc = actContent;
			imageUrl = actImg;
			targetUrl = actUrl;
			eventId = "ed_share_act_wx_friend";
		} else {
			title = replaceTemplate(shareState.wxShareTitle, goods.title);
			desc = replaceTemplate(shareState.wxShareContent, goods.editor);
			imageUrl = goods.bigImg;
			targetUrl = buildShareUrl(2);
			eventId = "event_id_share_wx_friend";
			contentType = 2;
		}
		UmengAnalytics.recordEvent(getApplicationContext(), eventId);
		WXEntryActivity.startShare(activity, contentType, title, desc, imageUrl, targetUrl, handler);
	}

	/**
	 * 分享给QQ好友
	 */
	void shareToQQ() {
		// Created lazily with this activity's handler so it can post result messages; onDestroy
		// releases it.
		if(shareHelper == null) {
			shareHelper = new QqShareManager(this, handler);
		}
		int contentType = 0;
		String title;
		String desc;
		String imageUrl;
		String targetUrl;
		String eventId;
		if(shareApp) {
			title = shareState.appQqTitle;
			desc = shareState.appQqContent;
			imageUrl = shareState.appIcoImgUrl;
			targetUrl = buildShareUrl(3);
			eventId = "ed_share_app_qq";
			contentType = 1;
		} else if(shareAct) {
			title = actTitle;
			desc = actContent;
			imageUrl = actImg;
			targetUrl = actUrl;
			eventId = "ed_share_act_qq";
		} else {
			title = replaceTemplate(shareState.qqShareTitle, goods.title);
			desc = replaceTemplate(shareState.qqShareContent, goods.editor);
			imageUrl = goods.bigImg;
			targetUrl = buildShareUrl(3);
			eventId = "event_id_share_qq";
			contentType = 2;
		}
		UmengAnalytics.recordEvent(getApplicationContext(), eventId);
		// On the first QQ share in the process, the auth object is created and any token stored
		// under the "com_tencent_qq" preferences is read. The token and openid are applied only
		// when the token is non-empty, so the share also works with no stored login.
		if(qqAuth == null) {
			qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
			if(shareItemCache == null) {
				shareItemCache = new ShareItems.ShareItem();
			}
			//读取本地保存的QQ登录凭证
			ShareItems.ShareItem cache = shareItemCache;
			if(cache != null) {
				SharedPreferences prefs = getSharedPreferences("com_tencent_qq", Context.MODE_APPEND);
				cache.token = prefs.getString("token", "");
				cache.expiresTime = prefs.getString("expiresTime", "");
				cache.openId = prefs.getString("openid", "");
			}
			if(!CommonHelper.isEmptyOrNull(shareItemCache.token)) {
				qqAuth.setAccessToken(shareItemCache.token, shareItemCache.expiresTime);
				qqAuth.setOpenId(this, shareItemCache.openId);
			}
		}
		initTencent(this);
		// Created once per instance from the token held by the static qqAuth.
		if(qqShare == null) {
			qqShare = new QQShare(this, qqAuth.getQQToken());
		}
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", desc);
		params.putString("imageUrl", imageUrl);
		params.putInt("req_type", 1);
		params.putInt("cflag", cflag);
		// The SDK call runs on the Tencent main handler, and the runnable receives the params plus
		// contentType.
		ThreadManager.getMainHandler().post(new ShareQQRunnable(this, params, contentType));
	}

	/**
	 * 分享到QQ空间
	 */
	void shareToQzone() {
		if(shareHelper == null) {
			shareHelper = new QqShareManager(this, handler);
		}
		int shareType = 0;
		String title;
		String desc;
		String imageUrl;
		String targetUrl;
		String eventId;
		if(shareApp) {
			title = shareState.appQqTitle;
			desc = shareState.appQqContent;
			imageUrl = shareState.appIcoImgUrl;
			targetUrl = buildShareUrl(2);
			eventId = "ed_share_app_qzone";
			// Type 6 is the app share and type 1 the image-text share of goods and external
			// activities.
			shareType = 6;
		} else if(shareAct) {
			title = actTitle;
			desc = actContent;
			imageUrl = actImg;
			targetUrl = actUrl;
			eventId = "ed_share_act_qzone";
			shareType = 1;
		} else {
			title = replaceTemplate(shareState.qqShareTitle, goods.title);
			desc = replaceTemplate(shareState.qqShareContent, goods.editor);
			replaceTemplate(shareState.qqShareComment, "");
			imageUrl = goods.bigImg;
			targetUrl = buildShareUrl(2);
			eventId = "event_id_share_qzone";
			shareType = 1;
		}
		UmengAnalytics.recordEvent(getApplicationContext(), eventId);
		Bundle params = new Bundle();
		// Type 6 sends the app-share fields and also ORs bit 1 into cflag; type 1 sends the
		// image-text fields for goods and activities.
		if(shareType == 6) {
			params.putString("title", title);
			params.putString("imageUrl", imageUrl);
			params.putString("summary", desc);
			params.putString("targetUrl", targetUrl);
			params.putString("appName", "\u7cbe\u54c1\u8857\u4e5d\u5757\u4e5d");
			params.putInt("req_type", 6);
			cflag |= 1;
			params.putInt("cflag", cflag);
		} else if(shareType == 1) {
			params.putInt("req_type", 1);
			params.putString("imageUrl", imageUrl);
			ArrayList<String> imageUrls = new ArrayList<>();
			imageUrls.add(imageUrl);
			// Bundle keeps one value per key, so this list replaces the single imageUrl string put
			// just above; the list is what is sent.
			params.putStringArrayList("imageUrl", imageUrls);
			params.putString("title", title);
			params.putString("summary", desc);
			params.putString("appName", "\u7cbe\u54c1\u8857\u4e5d\u5757\u4e5d");
			params.putString("targetUrl", targetUrl);
			params.putInt("cflag", cflag);
		}
		initTencent(this);
		// The dispatch runnable gets shareType so that it can choose the Qzone call that fits the
		// params.
		ThreadManager.getMainHandler().post(new ShareDispatchRunnable(this, shareType, params));
	}
	
	/**
	 * Returns "" when no app config is loaded. A configured shareUrl takes priority; otherwise a
	 * download link is built with shareApp=1 or the goods pid, plus the channel. For example, pid
	 * 123 with stype 3 ends in "&pid=123&stype=3".
	 */
	private String buildShareUrl(int stype) {
		String shareUrl = "";
		if(null != ConfigStore.appConfig) {
			AppConfig appConfig = ConfigStore.appConfig;
			if(!CommonHelper.isEmptyOrNull(appConfig.shareUrl)) {
				shareUrl = appConfig.shareUrl;
			} else {
				final StringBuilder sb = new StringBuilder(100);
				sb.append("http://a.app.qq.com/o/simple.jsp?pkgname=com.xg.nine&g_f=992451");
				sb.append("&device=android").append("&appid=").append("YOUR_QQ_APP_ID");
				if(shareApp) {
					sb.append("&shareApp=1");
				} else {
					sb.append("&pid=").append(goods.pid);
				}
				sb.append("&stype=").append(stype);
				shareUrl = sb.toString();
			}
		}
		return shareUrl;
	}
	
	/**
	 * Substitutes the <title>, <price> and <editor> tags and then strips HTML. Template "<title>
	 * only <price>" with title "Cup" and price "9.9" yields "Cup only 9.9". If goods is null or
	 * any of the four strings is empty, defValue is returned unchanged.
	 */
	private String replaceTemplate(String template, String defValue) {
		String shareDesc = defValue;
		if(null != goods) {
			if(!CommonHelper.isEmptyOrNull(template) &&
				!CommonHelper.isEmptyOrNull(goods.title) &&
				!CommonHelper.isEmptyOrNull(goods.price) &&
				!CommonHelper.isEmptyOrNull(goods.editor)) {
				shareDesc = template.replace("<title>", goods.title).
						replace("<price>", goods.price).
						replace("<editor>", goods.editor);
				shareDesc = Html.fromHtml(shareDesc).toString();
			}
		}
		return shareDesc;
	}
	
	/**
	 * One Tencent instance per activity, created on first use and released in onDestroy.
	 */
	private void initTencent(Context context) {
		if(null == tencent) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_cancel: {
			onBackPressed();
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops references and releases the QQ helper and the SDK; any message handled after this
		// would find goods and shareState null.
		goods = null;
		shareState = null;
		if(shareHelper != null) {
			shareHelper.release();
			shareHelper = null;
		}
		platformGrid = null;
		platformAdapter = null;
		if(null != tencent) {
			tencent.releaseResource();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//10104: 分享到qzone, 10103: 分享到qq
		if(requestCode == 10104) {
	        Tencent.onActivityResultData(requestCode, resultCode, data, qzoneListener);
		} else if(requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;		
		switch(id) {
		//等待qq分享
		case 51: {
			ProgressDialog progressDialog = new ProgressDialog(this, R.style.progress_dialog);
			dialog = progressDialog;
			progressDialog.setMessage(getText(R.string.str_share_waitting_qq));
			progressDialog.show();
			break;
		}
		//等待微信分享
		case 52: {
			ProgressDialog progressDialog = new ProgressDialog(this, R.style.progress_dialog);
			dialog = progressDialog;
			progressDialog.setMessage(getText(R.string.str_share_waitting));
			progressDialog.show();
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}		
		}
		
		return dialog;
	}

	/**
	 * 设置分享的app信息,此信息用于分发
	 */
	@Override
	public final void onTask(ResultCallback<Task> result) {
		// Passes a non-null task result to the application's request queue; a null result or a
		// result without data is ignored.
		if(null != result && null!= result.data) {
			final Task appInfo = result.data;
			NineApplication application = (NineApplication) getApplicationContext();    			
			application.getRequestQueue().enqueue(application, appInfo);
		}
	}
	
	@Override
	protected final void handleMessage(Message message) {    
        super.handleMessage(message); 
        // Message codes: 51 means done, 52 and 54 mean failure, 57 means WeChat finished (arg1 1
        // is success), 58 only closes the WeChat dialog, 59 and 60 mean goods or app Qzone
        // success, and 65 and 66 mean goods or app QQ success.
        switch(message.what) {
        //分享完成
        case 51: {
        	removeDialog(51);
        	shared = true;
        	finish();
        	break;
        }
        //分享失败
        case 52: case 54: {
        	removeDialog(51);
        	Toast.makeText(getApplicationContext(), R.string.str_share_failed, Toast.LENGTH_SHORT).show();
			finish();
        	break;
        }
		//分享到微信结束
        case 57: {
        	removeDialog(52);
        	Bundle data = message.getData();
        	final boolean circleShare = data.getBoolean("share_type");
        	final int contentType = data.getInt("content_type");
        	if(message.arg1 == 1) {
				// This goods-friend event is recorded for every successful WeChat share, before
				// the event for the specific type.
				UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_goods_wx_friend_success");
	        	if(circleShare) {
					if(contentType == 1) {
						UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_app_wx_circle_success");
	        		} else if(contentType == 2) {
						UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_goods_wx_circle_success");
	        		}
				} else {
					if(contentType == 1) {
						UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_app_wx_friend_success");
	        		} else if(contentType == 2) {
						UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_goods_wx_friend_success");
	        		}
				}
	        	Toast.makeText(getApplicationContext(), R.string.str_share_success, Toast.LENGTH_SHORT).show();
	        	shared = true;
        	}
        	// The sheet closes whatever the WeChat outcome; shared becomes true only when arg1 is
        	// 1.
        	finish();
        	break;
        }
        case 58: {
        	removeDialog(52);
        	break;
        }
        //分享商品到qzone成功
        case 59: {
        	removeDialog(51);
			UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_goods_qzone_success");
        	Toast.makeText(getApplicationContext(), R.string.str_share_success, Toast.LENGTH_SHORT).show();
        	shared = true;
        	finish();
        	break;
        }
        //分享app到qzone成功
        case 60: {
        	removeDialog(51);
			UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_app_qzone_success");
        	Toast.makeText(getApplicationContext(), R.string.str_share_success, Toast.LENGTH_SHORT).show();
        	shared = true;
        	finish();
        	break;
        }
        //分享商品到qq成功
        case 65: {
        	removeDialog(51);
			UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_goods_qq_success");
        	Toast.makeText(getApplicationContext(), R.string.str_share_success, Toast.LENGTH_SHORT).show();
        	shared = true;
        	finish();
        	break;
        }
        //分享app到qq成功
        case 66: {
        	removeDialog(51);
			UmengAnalytics.recordEvent(getApplicationContext(), "event_id_share_app_qq_success");
        	Toast.makeText(getApplicationContext(), R.string.str_share_success, Toast.LENGTH_SHORT).show();
        	shared = true;
        	finish();
        	break;
        }
        default:
        	break;
        }
	}
	 
	/**
	 * Each grid cell shows the icon and label from one row of the icons array; getItem and
	 * getItemId are not used for lookup and return fixed values.
	 */
	final class PlatformAdapter extends BaseAdapter {
		private Context context = null;
		private int platformIcons[][] = null;
		private LayoutInflater inflater = null;
		
		public PlatformAdapter(Context context, int icons[][]) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.platformIcons = icons;
		}
		
		@Override
		public int getCount() {
			return this.platformIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are; only the icon and text are rebound for the
			// new position.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_share_gridview, null);

			ImageView iconImage = (ImageView) convertView.findViewById(R.id.image_icon);
			iconImage.setImageResource(platformIcons[position][0]);
			TextView textView = (TextView) convertView.findViewById(R.id.text_platform);
			textView.setText(platformIcons[position][1]);
			
			return convertView;
		}
	}
}
