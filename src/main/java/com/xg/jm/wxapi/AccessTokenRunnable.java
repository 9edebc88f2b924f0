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
				    JSONObject users = new JSONObject(response);//封装到json对象中
				    token = users.optString("access_token");
				    openId = users.optString("openid");
				}
				if(CommonHelper.isEmptyOrNull(token)||CommonHelper.isEmptyOrNull(openId)){
					activity.handler2.sendEmptyMessage(22);
				}else{
					new StringBuilder("XG---decodeTokenResult,token=").append(token).append(",openId=").append(openId);
					if(!CommonHelper.isEmptyOrNull(token)
							&&!CommonHelper.isEmptyOrNull(openId)){
						StringBuffer userInfoUrlBuilder = new StringBuffer(activity.userInfoUrl);
		            	userInfoUrlBuilder.append("access_token=");
		            	userInfoUrlBuilder.append(token);
		            	userInfoUrlBuilder.append("&openid=");
		            	userInfoUrlBuilder.append(openId);
		            	String userInfoUrl = userInfoUrlBuilder.toString();
		            	
		            	HttpFetcher httpFetcher2 = new HttpFetcher();
		            	String userInfoReponses = httpFetcher2.fetch(userInfoUrl);
		            	if(!CommonHelper.isEmptyOrNull(userInfoReponses)){
							String nickname = null;
							if(!CommonHelper.isEmptyOrNull(userInfoReponses)){
				    		    JSONObject jsonObj = new JSONObject(userInfoReponses);//封装到json对象中
				    		    nickname=jsonObj.optString("nickname");
							}
							if(!CommonHelper.isEmptyOrNull(nickname)){
								new Thread(new ThirdLoginRunnable(activity,
				    					openId,nickname)).start();
							}else{
								activity.handler2.sendEmptyMessage(22);
							}
						}else{
							activity.handler2.sendEmptyMessage(22);
						}
					}
				}
			} catch (JSONException e) {
    	    	e.printStackTrace();
    	    	activity.handler2.sendEmptyMessage(22);
    	   	}
		}else{
			activity.handler2.sendEmptyMessage(22);
		}
	}
}
