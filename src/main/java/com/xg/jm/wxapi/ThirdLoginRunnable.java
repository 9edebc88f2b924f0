/*
 * Signs the WeChat user in to the shop backend. It builds a thirdLogin GET URL from the signed
 * params, the openid, oauth_id 5 and the nickname, then fetches it. A non-empty response goes to
 * UserInfoHandler.dispatchResponse along with the activity's loginResultHandler; an empty response
 * sends message 22.
 */
package com.xg.jm.wxapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.user.UserActions;
import app.user.UserInfoHandler;
import common.CommonHelper;
import network.HttpFetcher;

final class ThirdLoginRunnable implements Runnable {
	final WXEntryActivity activity;
	final String openId,nickname;
	
	ThirdLoginRunnable(WXEntryActivity activity,String openId,String nickname) {
		this.activity=activity;
		this.openId=openId;
		this.nickname=nickname;
	}
	
	@Override
	public final void run() {
		StringBuffer urlNameStr=new StringBuffer();
    	String url;
    	String signParams=CommonHelper.buildQqLoginParams(openId, "", nickname);
    	urlNameStr.append("http://api.shop.example/user/thirdLogin?");
    	urlNameStr.append(signParams);
    	urlNameStr.append("&oauth_user_id=");
    	urlNameStr.append(openId);
    	urlNameStr.append("&oauth_id=");
    	urlNameStr.append("5");
    	// A blank nickname falls back to the literal username 'user'; a real one is form-encoded
    	// as UTF-8, e.g. "Tom Lee" becomes Tom+Lee.
    	if(!CommonHelper.isEmptyOrNull(nickname)){
    		urlNameStr.append("&username=");
        	try {
        		urlNameStr.append(URLEncoder.encode(nickname, "UTF-8"));
        	} catch (UnsupportedEncodingException e) {
        		e.printStackTrace();
        	}
    	}else{
    		urlNameStr.append("&username=");
        	urlNameStr.append("user");
    	}
    	url=urlNameStr.toString();
    	
    	HttpFetcher httpFetcher = new HttpFetcher();
    	String response=httpFetcher.fetch(url);
    	
    	if(!CommonHelper.isEmptyOrNull(response)){
    		UserInfoHandler.dispatchResponse(activity,activity.loginResultHandler,
    				response, UserActions.ActionType.THIRD_LOGIN);
    	}else{
    		activity.loginResultHandler.sendEmptyMessage(22);
    	}
	}
}
