// Stand-in for the Alibaba sign-in SDK's SessionListener.
package com.alibaba.sdk.android.session;

public interface SessionListener {
	void notifySessionChanged(boolean login);
}
