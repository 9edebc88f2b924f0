// Stand-in for the Alibaba sign-in SDK's LoginCallback.
package com.alibaba.sdk.android.login.callback;

public interface LoginCallback {
	void onSuccess(String userId, String nick);

	void onFailure(int code, String msg);
}
