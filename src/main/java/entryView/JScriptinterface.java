/*
 * Bridge object exposed to a WebView's JavaScript. Page scripts call funcMain with a JSON string,
 * and a getCoupon message with a non-zero couponType is turned into a Task plus share texts.
 * shareCoupon stores that Task on the application through setSession and starts ShareActivity for
 * a result, passing the texts as extras. Only an instance built with an Activity gets past
 * shareCoupon's first check.
 */
package entryView;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import common.CommonHelper;
import manage.NineApplication;
import model.Task;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JScriptinterface  
{
  /**
   * Value of the name field that selects the coupon share path.
   */
  private final String XG_SHARE = "getCoupon";

  /**
   * Any message containing this text anywhere, even inside a value, is dropped.
   */
  private final String JS_ERROR = "undefined";

  private Activity mActivity = null;

  public JScriptinterface()
  {
  }

  public JScriptinterface(Activity activity)
  {
    mActivity = activity;
  }

  /**xg js 向安卓发送消息
   * @param message  消息主体
   */
  @JavascriptInterface
  public void funcMain(String message)
  {

    // Malformed JSON is swallowed without effect, and missing fields read as 0 or an empty string
    // through the opt getters.
    if (CommonHelper.isEmptyOrNull(message) || message.contains(JS_ERROR))
      return;

    JSONTokener jsonParser = new JSONTokener(message);
    try
    {
      JSONObject jsonResult = new JSONObject(jsonParser);

      String invokeType = jsonResult.optString("name");
      if (CommonHelper.isEmptyOrNull(invokeType))
      {
        return;
      }

      int couponType = jsonResult.optInt("couponType");
      // couponType 1 keeps kind as pid and sets flags 1. Type 2 sets flags 2 and kind 0. Any other
      // non-zero value keeps kind as pid and leaves flags unassigned.
      if (invokeType.equals(XG_SHARE) && couponType != 0)
      {
        Task task = new Task();
        task.kind = jsonResult.optInt("pid");

        if (couponType == 0)
        {
          task.flags = 0;
        }
        else if (couponType == 1)
        {
          task.flags = 1;
        }
        else if (couponType == 2)
        {
          task.flags = 2;
          task.kind = 0;
        }

        // time arrives in seconds and is multiplied by 1000 into milliseconds; for example, 1700
        // becomes 1700000.
        task.timestamp = jsonResult.optLong("time") * 1000;

        // The display and share texts are URL-decoded; the icon and link are passed through
        // unchanged.
        String showTitle = CommonHelper.decodeUrl(jsonResult.optString("shareTip"));
        String showNotice = CommonHelper.decodeUrl(jsonResult.optString("shareTipContent"));
        String shareTitle = CommonHelper.decodeUrl(jsonResult.optString("shareTitle"));
        String shareContent = CommonHelper.decodeUrl(jsonResult.optString("shareText"));
        String shareImg = jsonResult.optString("shareIcon");
        String shareUrl = jsonResult.optString("shareUrl");

        shareCoupon(task, showTitle, showNotice, shareTitle, shareContent, shareImg, shareUrl);
      }
    }
    catch (JSONException ex)
    {
    }
  }

  /**
   * Returns without effect if no activity was given or any value is null. The Task is placed in
   * the application session before the intent starts, and request code 100 identifies the result
   * when it returns to the activity.
   */
  private void shareCoupon(Task task, String showTitle, String showNotice, String shareTitle, String shareContent, String shareImg, String shareUrl)
  {

    if (mActivity == null || task == null || showTitle == null || showNotice == null || 
    		shareTitle == null || shareContent == null || shareImg == null || shareUrl == null)
    {
      return;
    }

    NineApplication app = (NineApplication) mActivity.getApplicationContext();
    app.setSession(task);

    Intent intent = new Intent(mActivity, ShareActivity.class);

    intent.putExtra("KEY_SHARE_ACT", true);
    intent.putExtra("KEY_SHOW_TITLE", showTitle);
    intent.putExtra("KEY_SHOW_NOTICE", showNotice);
    intent.putExtra("KEY_SHARE_TITLE", shareTitle);
    intent.putExtra("KEY_SHARE_CONTENT", shareContent);
    intent.putExtra("KEY_SHARE_IMG", shareImg);
    intent.putExtra("KEY_SHARE_URL", shareUrl);

    mActivity.startActivityForResult(intent, 100);
  }

}
