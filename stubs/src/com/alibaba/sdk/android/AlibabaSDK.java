// Stand-in for the Alibaba trade and sign-in SDK (AlibabaSDK): not the real SDK. Init answers at once;
// getService hands out the stand-in LoginService and TradeService.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.TradeService;

public final class AlibabaSDK {
	private static final LoginService loginService = new LoginService();
	private static final TradeService tradeService = new TradeService();

	private AlibabaSDK() {
	}

	/**
	 * The context is ignored and nothing is set up, and onFailure is never called here, whereas
	 * the real SDK does its setup before answering.
	 */
	public static void asyncInit(Context context, InitResultCallback callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public static <T> T getService(Class<T> type) {
		if (type == LoginService.class) {
			return type.cast(loginService);
		}
		if (type == TradeService.class) {
			return type.cast(tradeService);
		}
		return null;
	}
}
