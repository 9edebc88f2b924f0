/*
 * Shows a web page passed in through the launching Intent inside a WebView. onCreate reads
 * KEY_WEBURL, can append channel, version and package-suffix query parameters, and sets the title.
 * It then either shows a network-error image when there is no network, or configures and loads the
 * WebView. Downloads go to an external viewer, a right swipe closes the screen unless the page has
 * history, onActivityResult reports a result to the page's JavaScript, and onDestroy tears the
 * WebView down.
 */
package entryView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xg.jm.R;

import org.json.JSONObject;

import app.data.ConfigStore;
import analytics.UmengAnalytics;
import common.CommonHelper;
import manage.AppManager;

@SuppressLint("SetJavaScriptEnabled")
public class ADWebViewActivity extends CommonActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Hands any download the page starts to whichever app handles ACTION_VIEW for the URL, and
	 * shows a failure toast if none can be started.
	 */
	private final class DownloadHandler implements DownloadListener {
		@Override
		public final void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength){
			Uri uri = Uri.parse(url);
			try{
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ADWebViewActivity.this.startActivity(intent);
			}catch(Exception e){
				Toast.makeText(getBaseContext(), R.string.str_action_failed,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * URL地址
	 */
	private String url = null;

	/** web view */
	private WebView webView = null;
	
	/**
	 * 淘宝注册
	 */
	private Button taobaoButton = null;
	
	ProgressBar progressBar = null;
	//底部的布局
	private RelativeLayout bottomLayout = null;
	private RelativeLayout rootLayout  = null;
	private LinearLayout errorLayout = null;
	private ImageView errorImage = null;
	//网络断开图像
	private ImageView networkErrorImage = null;
	private Bitmap errorBitmap = null;
	private LinearLayout accountLayout = null;
	
	private final int msgShowError = 0x01;
	private final int msgShowNetworkError = 0x02;


	@Override
	protected final void handleMessage(Message msg){
		super.handleMessage(msg);

		final int id = msg.what;
		switch(id){
			case msgShowError: {
				// The error bitmap is decoded once and cached; when narrower than 80% of
				// AppManager.appFlag it is scaled to that width, e.g. a 300-wide image with
				// appFlag 720 becomes 576 wide.
				if(errorBitmap == null){
					errorBitmap = CommonHelper.decodeRawResource(getBaseContext(),
							R.drawable.ic_web_connect_error);
					final int max = (int) (AppManager.appFlag * 0.8);
					if(errorBitmap.getWidth() < max)
						errorBitmap = CommonHelper.scaleBitmapToWidth(errorBitmap, max);
					errorImage.setImageBitmap(errorBitmap);
				}
				errorLayout.setVisibility(View.VISIBLE);
			}
				break;
			case msgShowNetworkError: {
				networkErrorImage.setVisibility(View.VISIBLE);
			}
				break;
			default: {
			}
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Replaces the stored Intent so that later getIntent calls see the newest one; the page
		// already loaded is not reloaded here.
		setIntent(intent);
	}

	@Override
	public void onBackAction(View view){
		super.onBackAction(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ad_activity_webview);

		TextView textView = (TextView) findViewById(R.id.text_title);
		progressBar = (ProgressBar) findViewById(R.id.progress_loading);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_ad_webview_root);
		bottomLayout  = (RelativeLayout) findViewById(R.id.layout_ad_bottom);
		taobaoButton = (Button) findViewById(R.id.btn_ad_reg_taobao);
		taobaoButton.setOnClickListener(this); 
		errorLayout = (LinearLayout) findViewById(R.id.layout_ad_error);
		errorImage = (ImageView) findViewById(R.id.image_ad_error);
		networkErrorImage = (ImageView) findViewById(R.id.imageview_ad_network_error);
		accountLayout = (LinearLayout) findViewById(R.id.ll_ad_account_right_account);
		accountLayout.setOnClickListener(this);
		final Intent intent = getIntent();
		url = intent.getStringExtra("KEY_WEBURL");
		if(CommonHelper.isEmptyOrNull(url)){
			finish();
		}else{
			boolean addUid = intent.getBooleanExtra("KEY_ADD_UID", false);
			if(addUid){
				StringBuilder sb = new StringBuilder(url.length() + 50);
				sb.append(url);
				
				sb.append(url.contains("?") ? "&" : "?");
				
				sb.append("u=");
				sb.append(AppManager.getChannel());
				
				sb.append("&");
				sb.append("c=");
				sb.append(CommonHelper.versionCode);
				
				sb.append("&");
				sb.append("p=");
				sb.append(CommonHelper.packageSuffix);
				
				url = sb.toString();
			}
			
			
			String titleString = intent.getStringExtra("KEY_TITLE");
			final boolean accountFlag = intent.getBooleanExtra("ACCOUNT", false);
			new StringBuilder("XG--->webViewActivity--->titleString=").append(titleString)
					.append(",accountFlag=").append(accountFlag);

			if(CommonHelper.isEmptyOrNull(titleString)){
				textView.setText(R.string.str_mobile_shoujitaobao);
			}else{
				textView.setText(titleString);
			}


			if(!accountFlag){
				accountLayout.setVisibility(View.GONE);
			}
			//网络类型没有网络
			if (CommonHelper.getNetworkType(this) == 0) {
				if (handler != null) {
					handler.sendEmptyMessage(msgShowNetworkError);
				}
				return;
			}
			final String url = this.url;
			webView = (WebView) findViewById(R.id.webview_content);
			webView.setOnTouchListener(this);
			final WebSettings settings = webView.getSettings();
			// Password and form-data saving are turned off and JavaScript is turned on; the
			// andr_req bridge is added only from API 17, where the platform exposes only annotated
			// methods to scripts.
			settings.setSavePassword(false);
			settings.setSaveFormData(false);
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(true);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				webView.addJavascriptInterface(new JScriptinterface(this), "andr_req");
			}
			webView.setWebViewClient(new AdWebViewClient(this));
			WebChromeClient client = new AdWebChromeClient(this);
			webView.setWebChromeClient(client);
			// Only http or https URLs are loaded; any other URL leaves the WebView blank.
			if(URLUtil.isNetworkUrl(url)) webView.loadUrl(url);
			webView.setDownloadListener(new DownloadHandler());
		}
	}


	@Override
	protected void onResume(){
		super.onResume();
	}
	/** 用户按下返回按钮 */
	@Override
	public void onBackPressed(){
		// Back walks through the WebView history first and closes the screen only when there is no
		// history left.
		if(webView != null && webView.canGoBack()) webView.goBack();
		else super.onBackPressed();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		CommonHelper.recycleBitmap(errorBitmap);
		errorBitmap = null;
		errorLayout = null;
		errorImage = null;

		// The WebView is removed from rootLayout before destroy, so the view hierarchy no longer
		// holds it.
		if(webView != null){
			webView.stopLoading();
			webView.freeMemory();
			webView.clearView();
			webView.destroyDrawingCache();
			webView.setFocusable(true);
			webView.clearHistory();
			rootLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.ll_ad_account_right_account: {
				//准备打开账户，关闭自己
				Intent intent = new Intent("action.h5.close.self");
				sendBroadcast(intent);
				finish();
				applyExitTransition();
			}
				break;
			case R.id.btn_ad_reg_taobao: {
				//淘宝注册
				UmengAnalytics.recordEvent(getBaseContext(),
						"ed_w_reg_taobao");
				StringBuilder tmpUrl = new StringBuilder(100);
				tmpUrl.append(ConfigStore.urlConfig.taobaoRegisterUrl);
				tmpUrl.append("?tpl_redirect_url=");
				tmpUrl.append(Uri.encode(url));
				if(webView != null) webView.loadUrl(tmpUrl.toString());
			}
			default: {
			}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 100, calls the page's responseCallback with a JSON string such as
		// {"name":"getCoupon","shareResult":1}, where shareResult is 1 on RESULT_OK and 0
		// otherwise.
		if(requestCode == 100){
			final boolean shareResult = resultCode == RESULT_OK ? true : false;
			if(webView != null){
				JSONObject json = new JSONObject();
				try{
					json.put("name", "getCoupon");
					json.put("shareResult", shareResult ? 1 : 0);
				}catch(Exception e){
					
				}
				
				StringBuilder sb = new StringBuilder(80);
				sb.append("javascript:");
				sb.append("responseCallback");
				sb.append("('");
				sb.append(json.toString());
				sb.append("')");
				
				webView.loadUrl(sb.toString());
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){
		
		// trackTouch is fed every event before getVelocityX is read on ACTION_MOVE, and the
		// tracker is recycled on ACTION_UP.
		trackTouch(event);

		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN: {
				rawDownX = event.getRawX();
				rawDownY = event.getRawY();
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				rawMoveX = event.getRawX();
				rawMoveY = event.getRawY();
				final int dX = (int) (rawMoveX - rawDownX);
				final int dY = (int) Math.abs(rawMoveY - rawDownY);
				final int dV = getVelocityX();
				// A swipe counts when the finger moves more than 150 px right, with horizontal
				// velocity above 200 and vertical drift under 80 px; e.g. down at (100,400) and
				// move to (300,430) gives dX 200 and dY 30. When the page has history, the event
				// is consumed instead of closing the screen.
				if(dX >  150 && dV > 200 && dY < 80){
					if(webView != null && webView.canGoBack()){
						return true;
					}
					finish();
				}
			}	
				break;
			case MotionEvent.ACTION_UP: {
				recycleVelocityTracker();
			}
				break;
			default: {
			}
				break;
		}
		// Returning false lets the WebView handle the touch itself, for scrolling and links.
		return false;
	}

	
}
