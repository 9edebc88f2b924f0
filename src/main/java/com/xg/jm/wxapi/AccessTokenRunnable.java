/*
 * Runs on a worker thread and turns the token-endpoint URL built in WXEntryActivity.onResp into an
 * access token and openid, then fetches the user profile with them to read the nickname. When each
 * step yields a non-empty value, the openid and nickname go to a new ThirdLoginRunnable thread.
 * Every other outcome (an empty response, a missing field, an empty nickname or unparseable JSON)
 * ends in message 22 on the activity's loginResultHandler, which shows a failure toast and
 * finishes the activity.
 */
package com.xg.jm.wxapi;

import org.json.JSONException;
import org.json.JSONObject;

import common.CommonHelper;
import network.HttpFetcher;

final class AccessTokenRunnable implements Runnable {
	final WXEntryActivity activity;
	final String url;
	
	AccessTokenRunnable(WXEntryActivity activity,String url) {
		this.activity=activity;
		this.url=url;
	}

	@Override
	public final void run() {
		HttpFetcher httpFetcher = new HttpFetcher();
    	String response = httpFetcher.fetch(url);
    	if(!CommonHelper.isEmptyOrNull(response)){
			try {
				String token = null,openId = null;
				if(!CommonHelper.isEmptyOrNull(response)){
				    JSONObject tokenJson = new JSONObject(response);//封装到json对象中
				    token = tokenJson.optString("access_token");
				    openId = tokenJson.optString("openid");
				}
				// optString returns an empty string rather than null for a missing key, so an
				// absent field and a blank one both end up here.
				if(CommonHelper.isEmptyOrNull(token)||CommonHelper.isEmptyOrNull(openId)){
					activity.loginResultHandler.sendEmptyMessage(22);
				}else{
					new StringBuilder("XG---decodeTokenResult,token=").append(token).append(",openId=").append(openId);
					if(!CommonHelper.isEmptyOrNull(token)
							&&!CommonHelper.isEmptyOrNull(openId)){
						// The base userInfoUrl ends in '?', so the token becomes the first query
						// parameter, e.g. ...userinfo?access_token=T&openid=O.
						StringBuffer userInfoUrlBuilder = new StringBuffer(activity.userInfoUrl);
		            	userInfoUrlBuilder.append("access_token=");
		            	userInfoUrlBuilder.append(token);
		            	userInfoUrlBuilder.append("&openid=");
		            	userInfoUrlBuilder.append(openId);
		            	String userInfoUrl = userInfoUrlBuilder.toString();
		            	
		            	HttpFetcher userInfoFetcher = new HttpFetcher();
		            	String userInfoReponses = userInfoFetcher.fetch(userInfoUrl);
		            	if(!CommonHelper.isEmptyOrNull(userInfoReponses)){
							String nickname = null;
							if(!CommonHelper.isEmptyOrNull(userInfoReponses)){
				    		    JSONObject userInfoJson = new JSONObject(userInfoReponses);//封装到json对象中
				    		    nickname=userInfoJson.optString("nickname");
							}
							if(!CommonHelper.isEmptyOrNull(nickname)){
								new Thread(new ThirdLoginRunnable(activity,
				    					openId,nickname)).start();
							}else{
								activity.loginResultHandler.sendEmptyMessage(22);
							}
						}else{
							activity.loginResultHandler.sendEmptyMessage(22);
						}
					}
				}
			} catch (JSONException e) {
    	    	e.printStackTrace();
    	    	activity.loginResultHandler.sendEmptyMessage(22);
    	   	}
		}else{
			activity.loginResultHandler.sendEmptyMessage(22);
		}
	}
}
