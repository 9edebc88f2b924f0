/*
 * Shows the page named by the KEY_WEBURL extra in an embedded WebView, optionally appending
 * channel, version and package-suffix query parameters. Without a network it shows an error image
 * and never sets up the WebView; webView then stays null, and every later use checks for that. The
 * handler shows the error views, the register button loads a sign-up page carrying the current
 * url, and onActivityResult reports a share result to the page's script. onDestroy tears the
 * WebView down in a fixed order.
 */
package entryView;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import analytics.UmengAnalytics;
import app.data.ConfigStore;
import common.CommonHelper;
import manage.AppManager;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity
        extends CommonActivity
        implements View.OnClickListener, View.OnTouchListener {

    RelativeLayout loginTipView;
    private LinearLayout errorLayout;
    /**
     * Message ids for handleMessage: 1 shows the error layout and 2 shows the no-network image.
     */
    private final int errorMsgWhat = 1;
    private final int networkErrorMsgWhat = 2;
    private String url = null;
    WebView webView = null;
    private Button regButton = null;
    ProgressBar progressBar = null;
    private RelativeLayout rootLayout = null;
    private ImageView errorImage = null;
    private ImageView networkErrorImage = null;
    private Bitmap errorBitmap = null;
    private LinearLayout accountLayout = null;
    String closeUrl = "https://login.taobao.com/?";

    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case errorMsgWhat:
                // The error bitmap is decoded once and reused, so later error messages only show
                // the layout again.
                if (errorBitmap == null) {
                    errorBitmap = CommonHelper.decodeRawResource(
                            getBaseContext(), R.drawable.ic_web_connect_error);

                    // The target width is 80% of AppManager.appFlag, truncated; for example, 1080
                    // gives 864. The bitmap is only scaled up when it is narrower than that, never
                    // down.
                    int realWidth = (int) (AppManager.appFlag * 0.8);

                    if (errorBitmap.getWidth() < realWidth) {
						errorBitmap = CommonHelper.scaleBitmapToWidth(
								errorBitmap, realWidth);
                    }

                    errorImage.setImageBitmap(errorBitmap);
                }

                errorLayout.setVisibility(View.VISIBLE);
                break;
            case networkErrorMsgWhat:
                networkErrorImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest extras. The page
        // itself is not reloaded here.
        setIntent(intent);
    }

    @Override
    public void onBackAction(View v) {
        super.onBackAction(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        TextView titleText = (TextView) findViewById(R.id.text_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_webview_root);
        loginTipView = (RelativeLayout) findViewById(R.id.layout_bottom);
        regButton = (Button) findViewById(R.id.btn_reg_taobao);
        regButton.setOnClickListener(this);
        errorLayout = (LinearLayout) findViewById(R.id.layout_error);
        errorImage = (ImageView) findViewById(R.id.image_error);
        networkErrorImage = (ImageView) findViewById(R.id.imageview_network_error);
        accountLayout = (LinearLayout) findViewById(R.id.ll_account_right_account);
        accountLayout.setOnClickListener(this);

        Intent initData = getIntent();
        url = initData.getStringExtra("KEY_WEBURL");

        // An empty or missing url closes the activity before any content is loaded.
        if (CommonHelper.isEmptyOrNull(url)) {
            finish();
        } else {
            boolean addUid = initData.getBooleanExtra("KEY_ADD_UID", false);
            if (addUid) {
                StringBuilder sb = new StringBuilder(url.length() + 50);
                // The separator depends on whether the url already has a query. A url with no '?'
                // gets '?u=…&c=…&p=…', while one that already has a query gets '&u=…'.
                sb.append(url).append(url.contains("?") ? "&" : "?");
                sb.append("u=").append(AppManager.getChannel()).append("&");
                sb.append("c=").append(CommonHelper.versionCode).append("&");
                sb.append("p=").append(CommonHelper.packageSuffix);
                url = sb.toString();
            }
            String titleValue = initData.getStringExtra("KEY_TITLE");
            boolean accountFlag = initData.getBooleanExtra("ACCOUNT", false);
            StringBuilder debugSb = new StringBuilder(128);
            debugSb.append("XG--->webViewActivity--->titleString=").append(titleValue);
            debugSb.append(",accountFlag=").append(accountFlag);
            // A missing title falls back to a fixed string resource.
            if (CommonHelper.isEmptyOrNull(titleValue)) {
                titleText.setText(R.string.str_mobile_shoujitaobao);
            } else {
                titleText.setText(titleValue);
            }

            // The account area stays visible only when the ACCOUNT extra is true.
            if (!accountFlag) {
                accountLayout.setVisibility(View.GONE);
            }

            int networkType = CommonHelper.getNetworkType(this);

            // 0 表示无网络
            if (networkType == 0) {
                // Message 2 shows only the no-network image. No WebView is configured or loaded on
                // this path.
                if (handler != null) {
                    handler.sendEmptyMessage(networkErrorMsgWhat);
                }
            } else {
                // This local copy shadows the field and holds the url with any appended
                // parameters.
                String url = this.url;
                webView = (WebView) findViewById(R.id.webview_content);
                webView.setOnTouchListener(this);

                WebSettings settings = webView.getSettings();
                settings.setSavePassword(false);
                settings.setSaveFormData(false);
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(true);

                // The script bridge is added only on API 17 and newer, where the page can reach
                // only methods marked for scripts. The page sees the bridge under the name
                // andr_req.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webView.addJavascriptInterface(new JScriptinterface(this), "andr_req");
                }

                // Navigation and progress callbacks go to WebViewRedirectClient and
                // WebViewChromeClient, and both are given this activity.
                WebViewRedirectClient redirectClient = new WebViewRedirectClient(this);
                webView.setWebViewClient(redirectClient);
                WebViewChromeClient chromeClient = new WebViewChromeClient(this);
                webView.setWebChromeClient(chromeClient);

                // Only http or https urls are loaded; anything else leaves the WebView blank.
                if (URLUtil.isNetworkUrl(url)) {
                    webView.loadUrl(url);
                }
                webView.setDownloadListener(new FileDownloadListener());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The error bitmap is released here because it is decoded on demand and kept across error
        // messages.
        CommonHelper.recycleBitmap(errorBitmap);
        errorBitmap = null;
        errorLayout = null;
        errorImage = null;

        if (webView != null) {
            webView.stopLoading();
            webView.freeMemory();
            webView.clearView();
            webView.destroyDrawingCache();
            webView.setFocusable(true);
            webView.clearHistory();
            // Loading is stopped and history cleared first, then the WebView is detached from the
            // root layout before it is destroyed.
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_taobao:
                UmengAnalytics.recordEvent(getBaseContext(),
                        "ed_w_reg_taobao");
                StringBuilder regUrl = new StringBuilder(100);
                regUrl.append(ConfigStore.urlConfig.taobaoRegisterUrl);
                // The current url, including any appended parameters, is URI-encoded and passed as
                // tpl_redirect_url after the register address taken from ConfigStore.
                regUrl.append("?tpl_redirect_url=").append(Uri.encode(url));
                if (webView != null) webView.loadUrl(regUrl.toString());

                break;
            case R.id.ll_account_right_account:
                // Sends the action.h5.close.self broadcast before finishing, then plays the exit
                // transition.
                Intent intent = new Intent("action.h5.close.self");
                sendBroadcast(intent);
                finish();
                applyExitTransition();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the only one handled. RESULT_OK becomes shareResult 1 and any other
        // result becomes 0.
        if (requestCode == 100) {
            boolean result = resultCode == Activity.RESULT_OK;
            if (webView != null) {
                JSONObject resultJSON = new JSONObject();
                try {
                    resultJSON.put("name", "getCoupon");
                    resultJSON.put("shareResult", result ? 1 : 0);
                } catch (Exception e) {
                }
                // Example: on success this loads javascript:responseCallback('…') with a JSON
                // object holding name getCoupon and shareResult 1, which calls the page's
                // responseCallback function.
                StringBuilder sb = new StringBuilder(80);
                sb.append("javascript:responseCallback('");
                sb.append(resultJSON.toString());
                sb.append("')");
                webView.loadUrl(sb.toString());
            }
        }
    }

    private final class FileDownloadListener implements DownloadListener {
        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                          String mimetype, long contentLength) {
            // Downloads are handed to whatever app views the url. If none can, startActivity
            // throws and a failure toast is shown.
            Uri uri = Uri.parse(url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), R.string.str_action_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // trackTouch feeds each event to the inherited velocity tracking, and the tracker is
        // recycled on ACTION_UP.
        trackTouch(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are used, so the offsets do not depend on the WebView's
                // scroll position.
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                rawMoveX = event.getRawX();
                rawMoveY = event.getRawY();

                int distanceX = (int) (rawMoveX - rawDownX);
                int distanceY = (int) Math.abs(rawMoveY - rawDownY);
                getVelocityX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                recycleVelocityTracker();
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the WebView still scrolls and handles
        // taps.
        return false;
    }
}
