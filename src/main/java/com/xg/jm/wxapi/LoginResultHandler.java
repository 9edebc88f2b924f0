/*
 * Runs on the main thread and turns the sign-in outcome posted by the worker runnables into UI: 21
 * shows a success toast and sends a broadcast, 22 shows a failure toast, and both then notify the
 * caller's handler and close the activity.
 */
package com.xg.jm.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.xg.jm.R;

import common.CommonHelper;

@SuppressLint("HandlerLeak")
final class LoginResultHandler extends Handler {
	final WXEntryActivity activity;
	
	LoginResultHandler(WXEntryActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		Message msgPost;
		String errorMsg = null;
		switch (msg.what) {
			case 21:
				// The caller's handler is told once with 34 and then cleared, so a later message
				// cannot notify it again.
				if(WXEntryActivity.loginCallback!=null){
	        		System.out.println("XG--->LoginFragment,third login success,wxHandler is ok");
	        		msgPost=new Message();
	    			msgPost.what=34;
	    			WXEntryActivity.loginCallback.sendMessage(msgPost);
	    			WXEntryActivity.loginCallback=null;
	        	}
				Toast.makeText(activity, 
						activity.getText(R.string.str_login_success),
						1000).show();
				// Besides the caller's handler, any receiver registered for this action also
				// learns of the login.
				Intent loginIntent = new Intent("action.extra.login");// 广播登录成功
				activity.sendBroadcast(loginIntent);
	        	break;	
			case 22:
				if(WXEntryActivity.loginCallback!=null){
	        		System.out.println("XG--->LoginFragment,third login success,wxHandler is ok");
	        		msgPost=new Message();
	    			msgPost.what=35;
	    			WXEntryActivity.loginCallback.sendMessage(msgPost);
	    			WXEntryActivity.loginCallback=null;
	        	}
				// A failure may carry its own text in obj; the string resource is used when obj is
				// null or empty.
				errorMsg = (String)msg.obj;
				if(!CommonHelper.isEmptyOrNull(errorMsg))
					Toast.makeText(activity, errorMsg,
							1000).show();
				else{
					Toast.makeText(activity, activity.getText(R.string.str_login_fail),
							1000).show();
				}
				break;
			// Any other code returns here, so the activity stays open; only 21 and 22 reach
			// finish().
			default:
				return;
		}
		activity.finish();
	};
}
