/*
 * Acts as the one WeChat bridge for both sharing and sign-in. Callers fill static fields through
 * startShare or startCircleShare, which set mode 2, or they launch it with an "action" extra for
 * login. onCreate then registers the api and starts ShareTask or LoginAuthTask. WeChat's answer
 * arrives in onResp, which records loginSucceeded and, for an approved login, starts the token
 * exchange. When the user comes back, onResume reads the waiting flags the tasks set and reports
 * to the callers' handlers before finishing.
 */
package com.xg.jm.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xg.jm.R;

import common.CommonHelper;
import entryView.CommonActivity;
import entryView.ShareMenuItems;

import app.user.UserActions;

public class WXEntryActivity extends CommonActivity
implements UserActions, IWXAPIEventHandler, ShareMenuItems {
	/**
	 * These are static because startShare fills them before the activity exists; ShareTask reads
	 * them, and onDestroy clears the title, description and webpage URL.
	 */
	static String shareTitle=null;
	static String shareDescription=null;
	static String shareThumbUrl=null;
	static String shareWebpageUrl=null;
	static boolean circleShare=false;//是否微信朋友圈分享
	private static int contentType=-1;
	/**
	 * onResp sets this for every response type, so after a share it stands for share success;
	 * onResume maps it to arg1 1 or 0.
	 */
	static boolean loginSucceeded=false;
	private static int mode=1;//2为分享
	/**
	 * api and the two callbacks are shared by all instances; onDestroy unregisters and nulls api,
	 * and each callback is nulled after it has reported once.
	 */
	static IWXAPI api = null;
	static Handler shareCallback = null;
	static Handler loginCallback=null;
	boolean waitingShareResult=false;//是否分享任务中等待返回分享结果
	boolean waitingLoginResult=false;//是否登录任务中等待返回登录结果
	
	private String accessTokenUrl="https://api.weixin.qq.com/sns/oauth2/access_token?";
	String userInfoUrl="https://api.weixin.qq.com/sns/userinfo?";
	
	//登录请求action工作模式
	private String action=null;
		
	String pendingAction = null;//pendingAction用来保存正在进行的请求
	
	/**
	 * Created during construction on the main thread, so messages posted by the worker threads are
	 * handled on that thread.
	 */
	Handler loginResultHandler=new LoginResultHandler(this);
	
    /**
     * @Description 初始化IWXAPI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 注册第三方应用到微信
        waitingShareResult=false;
        waitingLoginResult=false;
        api = WXAPIFactory.createWXAPI(this,"");
        api.registerApp("");
        Intent intent=getIntent();
        // 自动启动分享
        String packageName = intent.getStringExtra("_mmessage_appPackage");
    	action=intent.getStringExtra("action");
        if(packageName==null) {// 不是来自微信的消息
        	int wxSdkVersion = api.getWXAppSupportAPI();
            // For a timeline share on a WeChat below this API level, only a toast is shown and no
            // ShareTask starts.
            if (circleShare
            		&& wxSdkVersion < 553779201) {//是否支持微信朋友圈API
                Toast.makeText(
                        this,
                        R.string.str_wx_not_support_circle,
                        Toast.LENGTH_LONG)
                  .show();
            }else{
            	switch(mode){
	            	case 2:
	            		mode = 1;//分享只执行一次,之后的启动(如登录)不再分享
	            		new ShareTask(this).execute();//分享内容到微信
	            		break;
	            	default:
	            		break;
            	}
            }
        }
        //微信好友登录
        if(action!=null){
        	new LoginAuthTask(this).execute();
        }
        // This hands any WeChat request or response carried by the launching intent to onReq or
        // onResp.
        api.handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the result WeChat delivers here is
        // what gets handled.
        setIntent(intent);
        intent = getIntent();
        if (this.api != null) api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
    	new StringBuilder("XG--->wx,WXEntryActivity,onDestroy,this=").append(this);
    	super.onDestroy();
    	// api is static, so this unregisters and drops it for all instances; onNewIntent checks
    	// for null and onCreate creates it again.
    	if(this.api != null) {
    		api.unregisterApp();
    		api = null;
        }
    	shareTitle=null;
    	shareDescription=null;
    	shareWebpageUrl=null;
    	action=null;
    }

    /**
     * @Description 在resume时按分享结果callback
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	new StringBuilder("XG--->WXEntryActivity,mIsWaittingResult=").append(waitingShareResult);
    	if(waitingShareResult){//分享任务中时走这里
    		waitingShareResult=false;
    		// This reports one share result: arg1 is 1 when onResp saw ERR_OK and 0 otherwise, and
    		// the bundle carries the scene flag and the caller's content id.
    		int shareResult = loginSucceeded? 1 :0;
    		if (WXEntryActivity.shareCallback != null) {
        		Message msg = new Message();
        		msg.what = 57;
        		msg.arg1 = shareResult;
        		Bundle shareData=new Bundle();
            	shareData.putBoolean("share_type", circleShare);
            	shareData.putInt("content_type", contentType);
        		msg.setData(shareData);
        		WXEntryActivity.shareCallback.sendMessage(msg);
        		WXEntryActivity.shareCallback = null;
            }
    		finish();
    	}
    	if(waitingLoginResult){//登录第三方账号任务中时走这里
    		waitingLoginResult=false;
    		// an approved sign-in goes on with the token exchange, whose end loginResultHandler reports
    		if(loginCallback!=null && !loginSucceeded){
    			System.out.println("XG--->WXEntryActivity,onResume,login failed");
    			Message msg=new Message();
    			msg.what=35;
    			loginCallback.sendMessage(msg);
    			loginCallback = null;
    		}
    		finish();
    	}
    }
    
    /**
     * Stores the share content in static fields for ShareTask and resets loginSucceeded so an old
     * result cannot read as success. It then launches the activity, and mode 2 makes onCreate
     * start the share.
     */
    public static void startShare(Context context,int contentId,String title
            ,String description,String thumbUrl,String linkUrl, Handler callback){
    	mode = 2;
        circleShare=false;
        shareTitle=title;
    	shareDescription=description;
        shareThumbUrl=thumbUrl;
        shareWebpageUrl=linkUrl;
        shareCallback=callback;
        loginSucceeded=false;
        WXEntryActivity.contentType=contentId;
    	Intent intent=new Intent(context, WXEntryActivity.class);
    	context.startActivity(intent);
    }
    
    /**
     * @Description 朋友圈分享具体操作
     * 
     * @param title 标题
     * @param description 描述
	 * @param thumbUrl 图片地址
	 * @param linkUrl 链接
     * @param callback 分享结果回调
     */
    public static void startCircleShare(Context context,int contentId,String title
            ,String description,String thumbUrl,String linkUrl, Handler callback){
    	// startShare resets circleShare to false, so the timeline flag has to be set after the
    	// call.
    	startShare(context,contentId,title,description,thumbUrl,linkUrl,callback);
    	circleShare=true;
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    /**
     * 获得微信登录得到code，再请求access_token，里面包括openid，用来获取user info
     *
     */
	@Override
	public void onResp(BaseResp resp) {
		loginSucceeded = resp.errCode==BaseResp.ErrCode.ERR_OK;
		try {
			int errCode = resp.errCode;
			if(BaseResp.ErrCode.ERR_OK == errCode){
				// Only an auth response carries a code; a successful share has none and falls
				// through to finish().
				String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;//分享的返回没有code
				if(!CommonHelper.isEmptyOrNull(code)){
					// The token request appends the code from WeChat and
					// grant_type=authorization_code to the fixed endpoint. The exchange runs on
					// its own thread because it does network I/O.
					StringBuffer accessTokenUrlBuilder = new StringBuffer(accessTokenUrl);
	            	accessTokenUrlBuilder.append("appid=");//网站应用的唯一标识
	            	accessTokenUrlBuilder.append("");
	            	accessTokenUrlBuilder.append("&secret=");//应用密钥AppSecret
	            	accessTokenUrlBuilder.append("");
	            	accessTokenUrlBuilder.append("&code=");
	            	accessTokenUrlBuilder.append(code);
	            	accessTokenUrlBuilder.append("&grant_type=authorization_code");
	            	String url = accessTokenUrlBuilder.toString();
            		new Thread(new AccessTokenRunnable(this,url)).start();
				}
			}else{
				if(loginResultHandler!=null){
					String errString = resp.errStr;
					new StringBuilder("XG--->wx,WXEntryActivity,code=").append(errCode).append("errString=").append(errString);
					//登录失败
					if(!CommonHelper.isEmptyOrNull(pendingAction)
							&&pendingAction.equals("login"))
						loginResultHandler.sendEmptyMessage(22);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// finish() runs on every path; a token thread started above still holds this activity and
		// reports through loginResultHandler.
		finish();
	}
}
