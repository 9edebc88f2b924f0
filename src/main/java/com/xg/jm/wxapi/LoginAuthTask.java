/*
 * Asks WeChat on a background thread to authorize a sign-in with the user-info scope; WeChat's
 * answer arrives later in WXEntryActivity.onResp.
 */
package com.xg.jm.wxapi;

import android.os.AsyncTask;

import com.tencent.mm.sdk.modelmsg.SendAuth;

final class LoginAuthTask extends AsyncTask<Object, Object, String> {
	final WXEntryActivity activity;
	
	LoginAuthTask(WXEntryActivity activity) {
		this.activity=activity;
	}
	
	@Override
	protected final String doInBackground(Object[] params) {
		requestAuth();
		return null;
	}

	/**
     * 启动微信授权
     */
	private String requestAuth() {
		// Without a registered api or a caller's handler there is no one to report to, so the
		// activity just closes.
		if (WXEntryActivity.api == null || WXEntryActivity.loginCallback == null){
			activity.finish();
			return null;
        }
        
        // It is reset before sending so that only onResp's answer can set it; the two fields set
        // after sendReq tell onResume and onResp that a login is pending.
        WXEntryActivity.loginSucceeded = false;
        try {
            SendAuth.Req sendAuth = new SendAuth.Req();
            sendAuth.scope = "snsapi_userinfo";
            sendAuth.state = "wechat_sdk_demo_test";
            WXEntryActivity.api.sendReq(sendAuth);
            activity.waitingLoginResult=true;
            activity.pendingAction="login";
        } catch(final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
