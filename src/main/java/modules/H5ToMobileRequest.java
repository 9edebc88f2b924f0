/*
 * Turns JSON messages from a web page into native actions. Each public method parses its string
 * argument and acts on it through broadcasts, activity starts or payment, and returns the parsed
 * object, or null when the input is empty or invalid. UI launches are posted through
 * `startHandler`. Payment runs on a new thread that reports to `payRetHandler`. Both handlers are
 * built with the constructing thread's `Looper`, so instances must be created on a looper thread
 * such as the main thread.
 */
package modules;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;

import common.CommonHelper;
import common.TradeHelper;

import entryView.AppConstants;
import entryView.TopicActivity;

import java.io.UnsupportedEncodingException;

import manage.AppManager;
import manage.NineApplication;

import model.GoodsItem;

import myzone.CommonWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class H5ToMobileRequest
  implements AppConstants
{
  private final int PAY_FLAG = 1;
  /**
   * Pay type codes matched against "pay_type" in `startPay`.
   */
  private String TYPE_ALIPAY = "100001";
  private String TYPE_WXPAY = "100002";
  /**
   * Used for broadcasts and activity starts; `PayRunnable` casts it to `Activity`, so payment
   * needs an `Activity` here.
   */
  Context mContext;

  public H5ToMobileRequest(Context paramContext) {
    this.mContext = paramContext;
  }

  /**
   * The argument's content is never sent; only its emptiness decides whether the finish broadcast
   * goes out.
   */
  public void sendCloseBrocatest(String paramString) {
    if (!CommonHelper.isEmptyOrNull(paramString)) {
      Intent localIntent = new Intent();
      localIntent.setAction("action.finish.webview");
      this.mContext.sendBroadcast(localIntent);
    }
  }

  /**
   * Copies the JSON into a `GoodsItem` and routes by `gtype`: 0 or 2 opens goods detail, 1 opens a
   * web view on the raw url, 3 opens a topic screen. Source 3 opens a web view as well, in
   * addition to any `gtype` route; any exception abandons the rest.
   */
  public void doActivityGoods(JSONObject paramJSONObject) {
    GoodsItem localGoodsItem = new GoodsItem();
    try {
      if (paramJSONObject != null) {
        localGoodsItem.pid = paramJSONObject.optInt("pid");
        localGoodsItem.title = common.CommonHelper.decodeUrlChecked(paramJSONObject.optString("title"));
        localGoodsItem.originalPrice = paramJSONObject.optString("original_price");
        localGoodsItem.price = paramJSONObject.optString("price");
        localGoodsItem.buyNum = common.CommonHelper.decodeUrlChecked(paramJSONObject.optString("buy_num"));
        localGoodsItem.url = paramJSONObject.optString("url");
        localGoodsItem.html = paramJSONObject.optString("html");
        localGoodsItem.editor = common.CommonHelper.decodeUrlChecked(paramJSONObject.optString("editer"));
        String img = paramJSONObject.optString("img");
        localGoodsItem.bigImg = paramJSONObject.optString("big_img");
        // `optString` returns "" for missing keys, so the image fallbacks run: `bigImg` takes
        // "img", and `smallImg` takes `bigImg`, e.g. only "img" given fills both.
        if (CommonHelper.isEmptyOrNull(localGoodsItem.bigImg)) {
          localGoodsItem.bigImg = img;
        }
        localGoodsItem.smallImg = paramJSONObject.optString("small_img");
        if (CommonHelper.isEmptyOrNull(localGoodsItem.smallImg)) {
          localGoodsItem.smallImg = localGoodsItem.bigImg;
        }
        localGoodsItem.pcatId = paramJSONObject.optInt("pcat_id");
        localGoodsItem.sFlag = paramJSONObject.optInt("s");
        localGoodsItem.source = paramJSONObject.optInt("source");
        localGoodsItem.discount = common.CommonHelper.decodeUrlChecked(paramJSONObject.optString("discount"));
        localGoodsItem.isBaoyou = paramJSONObject.optInt("is_baoyou");
        localGoodsItem.isPhotograph = paramJSONObject.optInt("is_photograph");
        localGoodsItem.activeLastTime = paramJSONObject.optLong("active_last_time");
        localGoodsItem.sourceId = paramJSONObject.optString("source_id");
        localGoodsItem.gtype = paramJSONObject.optInt("gtype");
        if (localGoodsItem.gtype == 1) {
          // `getString` throws when "url" is missing, which skips every launch below via the
          // catch.
          localGoodsItem.rawUrl = paramJSONObject.getString("url");
        } else if (localGoodsItem.gtype == 3) {
          localGoodsItem.id = paramJSONObject.optInt("id");
          localGoodsItem.titleAlt = common.CommonHelper.decodeUrlChecked(paramJSONObject.optString("title"));
          localGoodsItem.imgUrlAlt = paramJSONObject.optString("imgUrl");
        }

        if ((localGoodsItem.gtype == 0) || (localGoodsItem.gtype == 2)) {
          TradeHelper.showGoodsDetail(this.mContext, localGoodsItem);
        } else if (localGoodsItem.gtype == 1) {
          ((NineApplication)AppManager.context.getApplicationContext()).setConfig(localGoodsItem);
          Intent localIntent = new Intent(AppManager.context.getApplicationContext(), CommonWebView.class);
          localIntent.putExtra("h5_url", localGoodsItem.rawUrl);
          this.mContext.startActivity(localIntent);
        } else if (localGoodsItem.gtype == 3) {
          Intent localIntent = new Intent(AppManager.context, TopicActivity.class);
          localIntent.putExtra("KEY_ID", localGoodsItem.id);
          localIntent.putExtra("KEY_TITLE", localGoodsItem.titleAlt);
          localIntent.putExtra("KEY_IMG_URL", localGoodsItem.imgUrlAlt);
          this.mContext.startActivity(localIntent);
        }
        if (localGoodsItem.source == 3) {
          // E.g. url "u" becomes "u?pkg=" + package name + the common parameter string.
          localGoodsItem.url = new StringBuffer().append(localGoodsItem.url).append("?").append("pkg=").append(CommonHelper.packageName).append(CommonHelper.buildCommonParams(AppManager.context)).toString();
          ((NineApplication)AppManager.context.getApplicationContext()).setConfig(localGoodsItem);
          Intent localIntent = new Intent(AppManager.context.getApplicationContext(), CommonWebView.class);
          localIntent.putExtra("h5_url", localGoodsItem.url);
          this.mContext.startActivity(localIntent);
        }
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  /**
   * Same behaviour as `activityGoods`; invalid JSON is logged and null returned.
   */
  public JSONObject openTaobaoByID(String paramString) {
    JSONObject localJSONObject = null;
    if (!CommonHelper.isEmptyOrNull(paramString)) {
      try {
        localJSONObject = new JSONObject(paramString);
        doActivityGoods(localJSONObject);
      }
      catch (Exception localException) {
        localException.printStackTrace();
      }
    }
    return localJSONObject;
  }

  public JSONObject activityGoods(String paramString) {
    JSONObject localJSONObject = null;
    if (!CommonHelper.isEmptyOrNull(paramString)) {
      try {
        localJSONObject = new JSONObject(paramString);
        doActivityGoods(localJSONObject);
      }
      catch (Exception localException) {
        localException.printStackTrace();
      }
    }
    return localJSONObject;
  }

  private void doOpenTaoBaoUrl(String paramString) {
    if (!CommonHelper.isEmptyOrNull(paramString)) {
      TradeHelper.showPromotions(this.mContext, paramString);
    }
  }

  /**
   * Uses only the "url" field; parse errors are swallowed without logging and null is returned.
   */
  public JSONObject openTaobaoUrl(String paramString) {
    JSONObject localJSONObject = null;
    if (!CommonHelper.isEmptyOrNull(paramString))
      try {
        localJSONObject = new JSONObject(paramString);
        doOpenTaoBaoUrl(localJSONObject.optString("url"));
      }
      catch (Exception localException)
      {
      }
    return localJSONObject;
  }

  public JSONObject returnMobile(String paramString) {
    JSONObject localJSONObject = null;
    if (!CommonHelper.isEmptyOrNull(paramString)) {
      try {
        localJSONObject = new JSONObject(paramString);
        String entry = localJSONObject.optString("entry");
        if (!CommonHelper.isEmptyOrNull(entry))
          sendCloseBrocatest(entry);
      }
      catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
    }
    return localJSONObject;
  }

  /**
   * "order_str" is Base64 text; its UTF-8 decoding goes to the pay SDK, while the encoded original
   * travels along as `oldOrderInfo` for the result broadcast. Payment starts only when both the
   * type and the decoded order are non-empty.
   */
  public JSONObject payment(String paramString) {
    JSONObject localJSONObject = null;
    if (!CommonHelper.isEmptyOrNull(paramString)) {
      try {
        localJSONObject = new JSONObject(paramString);
        String payType = localJSONObject.optString("pay_type");
        String oldOrderInfo = localJSONObject.optString("order_str");
        byte[] orderBytes = Base64.decode(oldOrderInfo, Base64.DEFAULT);
        String orderInfo = null;
        try {
          orderInfo = new String(orderBytes, "UTF-8");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
          localUnsupportedEncodingException.printStackTrace();
        }
        if ((!CommonHelper.isEmptyOrNull(payType)) && (!CommonHelper.isEmptyOrNull(orderInfo))) {
          startPay(payType, oldOrderInfo, orderInfo);
        }
      }
      catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }
    }
    return localJSONObject;
  }

  /**
   * `PayTask.pay` blocks until the payment flow returns, so it runs on its own thread and reports
   * through `payRetHandler`.
   */
  private void alipay(String payType, String oldOrderInfo, String orderInfo)
  {
    new Thread(new PayRunnable(this, orderInfo, oldOrderInfo, payType)).start();
  }

  private void wxPay(String orderInfo)
  {
  }

  /**
   * Unknown pay types do nothing.
   */
  private void startPay(String payType, String oldOrderInfo, String orderInfo)
  {
    Intent localIntent = new Intent("action.h5.start.pay");
    localIntent.putExtra("pay_type", payType);
    localIntent.putExtra("old_order_info", oldOrderInfo);
    localIntent.putExtra("order_info", orderInfo);
    if (payType.equals(this.TYPE_ALIPAY))
      alipay(payType, oldOrderInfo, orderInfo);
    else if (payType.equals(this.TYPE_WXPAY))
      wxPay(orderInfo); 
  }

  /**
   * The JSON content is ignored; only a parsable argument leads to the broadcast, and parse errors
   * are swallowed.
   */
  public JSONObject sliderChange(String paramString) {
    JSONObject localJSONObject = null;
    try {
      localJSONObject = new JSONObject(paramString);
      Intent localIntent = new Intent("action.h5.slider.unable");
      localIntent.putExtra("isSlider", true);
      this.mContext.sendBroadcast(localIntent);
    }
    catch (Exception localException)
    {
    }
    return localJSONObject;
  }

  /**
   * Forwards "qq" and "android_msg" as broadcast extras; missing keys arrive as empty strings.
   */
  public JSONObject qqChat(String paramString) {
    JSONObject localJSONObject = null;
    try {
      localJSONObject = new JSONObject(paramString);
      String qq = localJSONObject.optString("qq");
      String androidMsg = localJSONObject.optString("android_msg");
      Intent localIntent = new Intent("action.h5.customer");
      localIntent.putExtra("qq", qq);
      localIntent.putExtra("android_msg", androidMsg);
      this.mContext.sendBroadcast(localIntent);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localJSONObject;
  }

  /**
   * "link" maps to url, and "img" fills both image fields. The item is stored on the application
   * before `ShareRunnable` is posted, so it is in place when `ShareActivity` starts.
   */
  public JSONObject popupShareView(String paramString)
  {
    JSONObject localJSONObject = null;
    try {
      localJSONObject = new JSONObject(paramString);
      GoodsItem localGoodsItem = new GoodsItem();
      localGoodsItem.title = localJSONObject.optString("title");
      localGoodsItem.url = localJSONObject.optString("link");
      localGoodsItem.smallImg = localJSONObject.optString("img");
      localGoodsItem.bigImg = localJSONObject.optString("img");
      ((NineApplication)AppManager.context.getApplicationContext()).setConfig(localGoodsItem);
      this.startHandler.post(new ShareRunnable(this));
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
    return localJSONObject;
  }

  private void startToTaoBaoOrder() {
    this.startHandler.post(new BuyRecordLauncher(this));
  }

  private void startToTaoBaoCar() {
    this.startHandler.post(new ShopCartLauncher(this));
  }

  /**
   * The JSON content is unused; any non-empty, parsable argument posts the launch.
   */
  public JSONObject taobaoCart(String paramString) {
    JSONObject localJSONObject = null;
    try {
      if (!CommonHelper.isEmptyOrNull(paramString)) {
        localJSONObject = new JSONObject(paramString);
        startToTaoBaoCar();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localJSONObject;
  }

  /**
   * The JSON content is unused; any non-empty, parsable argument posts the launch.
   */
  public JSONObject taobaoOrder(String paramString) {
    JSONObject localJSONObject = null;
    try {
      if (!CommonHelper.isEmptyOrNull(paramString)) {
        localJSONObject = new JSONObject(paramString);
        startToTaoBaoOrder();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localJSONObject;
  }

  /**
   * The JSON content is unused; parsing decides only whether the broadcast is sent.
   */
  public JSONObject hideNativeNavBar(String paramString) {
    JSONObject localJSONObject = null;
    try {
      localJSONObject = new JSONObject(paramString);
      Intent localIntent = new Intent("action.h5.hide.titlebar");
      this.mContext.sendBroadcast(localIntent);
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
    return localJSONObject;
  }

  /**
   * Used only for `post`; `StartHandler` handles no messages.
   */
  private Handler startHandler = new StartHandler(this);

  /**
   * Package-private so `PayRunnable` can send the payment result to it.
   */
  Handler payRetHandler = new PayResultHandler(this);
}
