/*
 * Receives Mi push callbacks and turns notification content into activity launches. A click reads
 * the message content and picks MainActivity when it is already on top, or SplashActivity
 * otherwise. It tags the intent with a push.type chosen by keyword, then hands the content to
 * PushRouter as well. Command results drive registration follow-up: a successful register sets the
 * device id as the push alias. DoNormalPush and DoMessagePush launch MainActivity directly, the
 * second from message-center JSON decoded by Decode_MsgCenterPushData.
 */
package receiver;

import model.Token;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import common.CommonHelper;
import common.PushRouter;

import entryView.MainActivity;
import entryView.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiMessageReceiver extends PushMessageReceiver  {
	
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    	super.onNotificationMessageArrived(context, message);
    }
    
    /**
     * Never returns null, because the Token is created before parsing. Malformed JSON yields a
     * Token with only its constructor defaults, and a missing "value" object leaves everything but
     * start unset. Example: {"type":1,"value":{"content":"c","title":"t","msgType":2}} gives start
     * 1, value "c", name "t" and end 2; optInt gives 0 for an absent key.
     */
    public Token Decode_MsgCenterPushData(String data) {
		JSONObject jso = null;
		Token sPushToken = null;
		try {
			sPushToken = new Token();
			jso = new JSONObject(data);
			sPushToken.start = jso.optInt("type");
		 
			JSONObject jsoValue = jso.optJSONObject("value");
			if (jsoValue != null) {
				sPushToken.value = jsoValue.optString("content");
				sPushToken.name = jsoValue.optString("title");
				sPushToken.end = jsoValue.optInt("msgType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其它异常时返回已解析的部分
		}
		return sPushToken;
	}
    
    public void DoNormalPush(Context context, String content) {
		if (CommonHelper.isEmptyOrNull(content)) {
			return;
		}
		// Keywords are tested as plain substrings of the raw content in this order, so content
		// holding both "price" and "linkType" opens the brand page, and content matching none
		// starts nothing. NEW_TASK is required because a receiver context is not an activity.
		if (content.contains("price")) {
			Intent tIntent = new Intent(context,
					MainActivity.class);
			tIntent.putExtra("push.data", content);
			tIntent.putExtra("push.type", "push.brand");
			tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(tIntent);
		} else if (content.contains("newCategoryId")) {
			Intent categoryintent = new Intent(context, MainActivity.class);
			categoryintent.putExtra("push.data", content);
			categoryintent.putExtra("push.type", "push.main");
			categoryintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(categoryintent);
		}else if (content.contains("linkType")){
			Intent tIntent = new Intent(context,
					MainActivity.class);
			tIntent.putExtra("push.data", content);
			tIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			tIntent.putExtra("push.type", "push.ad");
			context.startActivity(tIntent);
		}
	}
    
    public void DoMessagePush(Context context, String data) {
		if (CommonHelper.isEmptyOrNull(data)) {
			return;
		}
		Token token = Decode_MsgCenterPushData(data);
		// Only type 1 opens the message center; a parse failure or any other type does nothing,
		// since the decoded token is never null.
		if (token.start == 1) {
			Intent msgCenterIntent = new Intent(context, MainActivity.class);
			// 跳转消息中心
			msgCenterIntent.putExtra("push.type", "push.message.center");
			msgCenterIntent.putExtra("push.data", token);
			msgCenterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(msgCenterIntent);
		}
	}
    
    /**
     * 通知被点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    	super.onNotificationMessageClicked(context, message);
       
        if (message != null) {
        	String content = message.getContent();
        	if (!CommonHelper.isEmptyOrNull(content)) {
        		// Going to MainActivity when it is already in the foreground skips SplashActivity,
        		// and CLEAR_TOP removes any activities above an existing MainActivity.
        		boolean isTopActivityForeground = CommonHelper.isTopActivity(context, MainActivity.class);
				Class<?> activityClass = isTopActivityForeground?MainActivity.class:SplashActivity.class;
				Intent tIntent = new Intent(context,activityClass);
				tIntent.putExtra("push.data", content);
				tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				if (content.contains("price")) {
					tIntent.putExtra("push.type", "push.brand");
					context.startActivity(tIntent);
				} else if (content.contains("newCategoryId")) {
					tIntent.putExtra("push.type", "push.main");
	    			context.startActivity(tIntent);
				}else if(content.contains("linkType")){
					tIntent.putExtra("push.type", "push.ad");
	    			context.startActivity(tIntent);
				}
        	}
        	// 处理消息
            PushRouter.handlePush(context, message.getContent());
        }
    }

    /**
     * 透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    	
    	super.onReceivePassThroughMessage(context, message);
    }

    /**
     * 推送服务向云平台推送注册或者注销信息的结果时会回调该方法
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        
        message.toString();
    }
    
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
    
    public void setXiaoMiUserTag(final Context context){
    	
    	String deviceId = CommonHelper.getDeviceId(context);
    	// Registers the device id as this device's push alias; the null third argument supplies no
    	// category.
    	MiPushClient.setAlias(context, deviceId, null);
    }

    @Override
	public void onCommandResult(final Context context, MiPushCommandMessage message) {
    	new StringBuilder("xiao mi push onReceiveMessage,message content=").append(message.toString());
		String command = message.getCommand();
		if ("register".equals(command)) {
			// Only a successful registration (result code 0) leads to setting the alias; the
			// results of other commands are not acted on.
			if (message.getResultCode() == 0L) {
				// 注册成功后设置别名
				setXiaoMiUserTag(context);
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() != 0L) {
				// 设置别名失败时不做处理
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() != 0L) {
				// 订阅主题失败时不做处理
			}
		} else {
			String content = message.getReason();
		}
	}
    
}
