/*
 * Receives the result of AlibabaSDK.asyncInit started in NineApplication.onCreate(); on success it
 * fetches the login service through TradeHelper, and on failure it does nothing.
 */
package manage;

import com.alibaba.sdk.android.callback.InitResultCallback;

import common.TradeHelper;

final class SdkInitListener implements InitResultCallback {
	final NineApplication app;

	SdkInitListener(NineApplication app) {
		this.app = app;
	}

	@Override
	public final void onFailure(int code, String msg) {
	}

	@Override
	public final void onSuccess() {
		TradeHelper.getLoginService();
	}
}
